// Stand-in for the Baidu map SDK (not served by any registry): the base of the options an overlay
// is made from. It keeps whether the overlay starts visible.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    boolean visible = true;

    Overlay createOverlay() {
        return new Overlay(this);
    }
}
