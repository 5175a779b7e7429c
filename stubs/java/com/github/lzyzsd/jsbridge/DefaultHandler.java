// Stand-in for jsbridge's DefaultHandler (not served by any registry): answers every call from
// the page that no other handler takes with an empty reply.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack(null);
        }
    }
}
