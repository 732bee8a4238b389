// Stand-in for the Baidu map SDK (not served by any registry): options of a text label on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Font size, colours and position are only stored and never drawn, unlike the Baidu SDK, which
 * renders the label on the map.
 */
public class TextOptions extends OverlayOptions {

    private String text;
    private LatLng position;
    private int bgColor;
    private int fontSize;
    private int fontColor;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions bgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TextOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public String getText() {
        return text;
    }
}
