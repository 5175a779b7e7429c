// Stand-in for the Baidu location SDK's LocationClientOption (not served by any registry): which
// providers to ask and how often.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    boolean openGps;
    int scanSpan;

    /** Both GPS (when opened) and the network provider are asked in every mode. */
    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Positions are handed on in Android's WGS-84 coordinates, whatever type is asked for. */
    public void setCoorType(String coorType) {
    }

    /** The interval between fixes in ms; below 1000 a single fix is asked for. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** Mock locations reach the client like any other. */
    public void setEnableSimulateGps(boolean enable) {
    }
}
