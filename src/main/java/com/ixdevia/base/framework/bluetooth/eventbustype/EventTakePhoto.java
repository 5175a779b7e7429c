/*
 * Posted when a ready band pushes a camera notification; carries no data.
 */
package com.ixdevia.base.framework.bluetooth.eventbustype;

public class EventTakePhoto {

    public EventTakePhoto() {
    }
}
