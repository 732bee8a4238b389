// Stand-in for the Baidu map SDK (not served by any registry): a view to show above a point on the
// map. The stand-in draws nothing, so it is never shown.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    public InfoWindow(View view, LatLng position, int yOffset) {
    }
}
