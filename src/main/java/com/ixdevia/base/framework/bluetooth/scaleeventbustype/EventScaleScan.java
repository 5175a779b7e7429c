package com.ixdevia.base.framework.bluetooth.scaleeventbustype;

/**
 * Turns the repeating scale scan on (true) or off (false).
 */
public class EventScaleScan {
    public boolean swith;

    public EventScaleScan(boolean swith) {
        this.swith = swith;
    }
}
