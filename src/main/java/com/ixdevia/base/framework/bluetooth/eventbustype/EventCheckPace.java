/*
 * EventBus message carrying one int step value, stored unchecked.
 */
package com.ixdevia.base.framework.bluetooth.eventbustype;

public class EventCheckPace {
    public int step;

    public EventCheckPace(int step) {
        this.step = step;
    }
}
