// Stand-in for jsbridge's BridgeWebView (not served by any registry): a WebView that gives each
// loaded page a window.WebViewJavascriptBridge (registerHandler, callHandler, init) written here,
// calls the page's registered handlers with callHandler, and hands the page's calls to the default
// handler. Calls made before the page has loaded wait for it.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {

    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},seq=0;"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,f){handlers[n]=f;},"
            + "init:function(f){handlers['']=f;},"
            + "callHandler:function(n,d,cb){var id='';if(cb){id='js_'+(++seq);callbacks[id]=cb;}"
            + "BridgeNative.send(n==null?'':String(n),d==null?null:String(d),id);},"
            + "_fromNative:function(n,d,id){var h=handlers[n]||handlers[''];"
            + "var reply=function(r){if(id)BridgeNative.reply(id,r==null?null:String(r));};"
            + "if(h){h(d,reply);}else{reply(null);}},"
            + "_reply:function(id,d){var cb=callbacks[id];delete callbacks[id];if(cb)cb(d);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final List<String> waiting = new ArrayList<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private boolean loaded;
    private int seq;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Native(), "BridgeNative");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loaded = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                evaluateJavascript(BRIDGE_JS, null);
                loaded = true;
                for (String script : waiting) {
                    evaluateJavascript(script, null);
                }
                waiting.clear();
            }
        });
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Calls the page's handler registered under name with data; its reply goes to callback. */
    public void callHandler(String name, String data, CallBackFunction callback) {
        String id = "";
        if (callback != null) {
            id = "java_" + (++seq);
            callbacks.put(id, callback);
        }
        String script = "WebViewJavascriptBridge._fromNative(" + JSONObject.quote(name) + ","
                + (data == null ? "null" : JSONObject.quote(data)) + "," + JSONObject.quote(id) + ")";
        if (loaded) {
            evaluateJavascript(script, null);
        } else {
            waiting.add(script);
        }
    }

    private class Native {

        @JavascriptInterface
        public void send(final String name, final String data, final String id) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    defaultHandler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String reply) {
                            if (!id.isEmpty()) {
                                evaluateJavascript("WebViewJavascriptBridge._reply(" + JSONObject.quote(id)
                                        + "," + (reply == null ? "null" : JSONObject.quote(reply)) + ")", null);
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void reply(final String id, final String data) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callback = callbacks.remove(id);
                    if (callback != null) {
                        callback.onCallBack(data);
                    }
                }
            });
        }
    }
}
