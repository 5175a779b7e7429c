/*
 * Carries a sportHR band notification, with its payload converted to text.
 */
package com.ixdevia.base.framework.bluetooth.eventbustype;

public class EventSportHeart {

    public String  heartValue;

    public EventSportHeart(String  heartvalue) {

        this.heartValue = heartvalue;

    }
}
