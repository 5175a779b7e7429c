/*
 * Carries a calorie band notification, with its payload converted to text.
 */
package com.ixdevia.base.framework.bluetooth.eventbustype;

public class EventNotifyCalorie {
    public String calorie;

    public EventNotifyCalorie(String data) {
        this.calorie = data;
    }
}
