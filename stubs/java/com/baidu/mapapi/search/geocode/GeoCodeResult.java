// Stand-in for the Baidu map SDK's GeoCodeResult (not served by any registry): the answer to an
// address search. The stand-in GeoCoder makes no address searches, so none is ever produced.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    public String getAddress() {
        return null;
    }
}
