// Stand-in for the JsBridge library (not served by any registry): a WebView that calls named
// handlers of the loaded page. callHandler runs bridgeCall(handlerName, data) in the page once it
// has finished loading, and hands the handler's return value to the CallBackFunction. The page
// sends a message of its own through the "bridge" interface's send(data) to the default handler.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BridgeWebView extends WebView {

    private final List<Runnable> waiting = new ArrayList<Runnable>();
    private boolean loaded;
    private BridgeHandler defaultHandler;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loaded = true;
                for (Runnable call : waiting) {
                    call.run();
                }
                waiting.clear();
            }
        });
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void send(final String data) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (defaultHandler != null) {
                            defaultHandler.handler(data, null);
                        }
                    }
                });
            }
        }, "bridge");
    }

    @Override
    public void loadUrl(String url) {
        loaded = false;
        super.loadUrl(url);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void callHandler(String handlerName, String data, final CallBackFunction callBack) {
        final String script = "bridgeCall(" + JSONObject.quote(handlerName) + "," + JSONObject.quote(data) + ")";
        Runnable call = new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, callBack == null ? null : new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // the page's return value arrives as JSON: a string comes quoted
                        try {
                            callBack.onCallBack(value != null && value.startsWith("\"") ? new JSONArray("[" + value + "]").getString(0) : value);
                        } catch (JSONException e) {
                            callBack.onCallBack(value);
                        }
                    }
                });
            }
        };
        if (loaded) {
            call.run();
        } else {
            waiting.add(call);
        }
    }
}
