// Stand-in for jsbridge's BridgeHandler (not served by any registry): answers a call from the page.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
