package com.ixdevia.base.framework.bluetooth.scaleeventbustype;

/**
 * Pregnant mode of the scale. The settings screen posts the switch with result false, so the
 * setting is still to be sent; the scale's reply is posted with result true.
 */
public class EventScalePregnant {
    public boolean swith;
    public boolean result;

    public EventScalePregnant(boolean swith, boolean result) {
        this.swith = swith;
        this.result = result;
    }
}
