/*
 * Posted when a ready band pushes a findPhone notification; carries no data.
 */
package com.ixdevia.base.framework.bluetooth.eventbustype;

public class EventFindPhone {

    public EventFindPhone() {

    }
}
