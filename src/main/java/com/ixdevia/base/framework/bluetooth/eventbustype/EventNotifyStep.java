/*
 * Carries a step band notification, with its payload converted to text.
 */
package com.ixdevia.base.framework.bluetooth.eventbustype;

public class EventNotifyStep {
    public String step;

    public EventNotifyStep(String  step) {
        this.step = step;
    }
}
