/*
 * Pairs an ADData object with a boolean result flag in two public mutable fields.
 */
package com.ixdevia.base.framework.network.event;

import ixdevia.desaypatterns.patterns.ADData;

public class EventAD {

    public ADData adData;
    public boolean result;

    public EventAD(ADData adData, boolean result) {
        this.adData = adData;
        this.result = result;
    }

}
