// Stand-in for the JsBridge library (not served by any registry): a WebView that calls named
// handlers in the loaded page. callHandler hands {handlerName, data, callbackId} to the page as
// javascript:WebViewJavascriptBridge._handleMessageFromNative('<json>') and keeps the callback by id.
// The page talks back by loading yy://<url-encoded json>: {responseId, responseData} answers a call;
// {data, callbackId} is a message for the default handler, whose reply goes back as
// {responseId, responseData}.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    private static final String REPLY_SCHEME = "yy://";

    private final Map<String, CallBackFunction> callbacks = new HashMap<String, CallBackFunction>();
    private BridgeHandler defaultHandler;
    private int nextId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(REPLY_SCHEME)) {
                    receive(url.substring(REPLY_SCHEME.length()));
                    return true;
                }
                return false;
            }
        });
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String id = "native_cb_" + (++nextId);
                callbacks.put(id, callBack);
                message.put("callbackId", id);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        send(message);
    }

    private void send(JSONObject message) {
        String js = message.toString().replace("\\", "\\\\").replace("'", "\\'");
        loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative('" + js + "');");
    }

    private void receive(String encoded) {
        try {
            JSONObject message = new JSONObject(URLDecoder.decode(encoded, "UTF-8"));
            if (message.has("responseId")) {
                CallBackFunction callBack = callbacks.remove(message.getString("responseId"));
                if (callBack != null) {
                    callBack.onCallBack(message.optString("responseData", null));
                }
            } else if (defaultHandler != null) {
                final String callbackId = message.optString("callbackId", null);
                defaultHandler.handler(message.optString("data", null), callbackId == null ? null : new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        JSONObject reply = new JSONObject();
                        try {
                            reply.put("responseId", callbackId);
                            reply.put("responseData", data);
                        } catch (JSONException e) {
                            return;
                        }
                        send(reply);
                    }
                });
            }
        } catch (Exception e) {
            // 无法解析的页面消息被忽略
        }
    }
}
