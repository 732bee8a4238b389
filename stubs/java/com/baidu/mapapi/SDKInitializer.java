// Stand-in for the Baidu map SDK (not served by any registry): the start-up call the application
// makes. Nothing is loaded, so it does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
