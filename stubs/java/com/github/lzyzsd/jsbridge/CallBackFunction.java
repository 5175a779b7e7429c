// Stand-in for jsbridge's CallBackFunction (not served by any registry): receives a reply.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
