// Stand-in for the Baidu map SDK's MyLocationConfiguration (not served by any registry): only its
// location modes are used.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }
}
