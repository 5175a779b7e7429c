/*
 * Carries a checkHR band notification, with its payload converted to text.
 */
package com.ixdevia.base.framework.bluetooth.eventbustype;

public class EventMeasurHeartResult {
    public String value;

    public EventMeasurHeartResult(String body) {
        this.value = body;
    }
}
