/*
 * Carries a musicControl band notification, with its payload converted to text.
 */
package com.ixdevia.base.framework.bluetooth.eventbustype;

public class EventMusicControl {
    public String action;
    public EventMusicControl(String action) {
        this.action = action;
    }
}
