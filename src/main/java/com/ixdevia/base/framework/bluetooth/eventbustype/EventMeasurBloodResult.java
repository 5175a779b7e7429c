package com.ixdevia.base.framework.bluetooth.eventbustype;

import com.ixdevia.dsbluetooth.data.model.DSBLEBloodPressure;

/**
 * A blood pressure or blood oxygen reading that the band measured (the bloodPressure and oxygen
 * notifies). pressure is null for an oxygen reading.
 */
public class EventMeasurBloodResult {
    public DSBLEBloodPressure pressure;
    public int oxygen;

    public EventMeasurBloodResult(DSBLEBloodPressure pressure) {
        this.pressure = pressure;
    }

    public EventMeasurBloodResult(int oxygen) {
        this.oxygen = oxygen;
    }
}
