// Stand-in for the JsBridge library (not served by any registry): takes the page's messages that no
// named handler asked for, and leaves them.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
    }
}
