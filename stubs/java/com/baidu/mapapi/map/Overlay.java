// Stand-in for the Baidu map SDK (not served by any registry): something drawn on the map, made by
// BaiduMap.addOverlay from its options; remove() takes it off the map.
package com.baidu.mapapi.map;

public class Overlay {

    BaiduMap map;
    private final OverlayOptions options;
    private boolean visible;

    Overlay(OverlayOptions options) {
        this.options = options;
        this.visible = options.visible;
    }

    /** For the host and tests: the options this overlay was made from. */
    public OverlayOptions getOptions() {
        return options;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
