// Stand-in for the Baidu map SDK (not served by any registry): options of a line (points, colour,
// width).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {

    private List<LatLng> points;
    private int color;
    private int width;

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public int getColor() {
        return color;
    }

    @Override
    Overlay createOverlay() {
        return new Polyline(this);
    }
}
