// Stand-in for the Baidu map SDK (not served by any registry): the overlay a PolylineOptions makes
// (named by the polyline click listener).
package com.baidu.mapapi.map;

public class Polyline extends Overlay {

    Polyline(PolylineOptions options) {
        super(options);
    }
}
