/*
 * Holds id, display text, a color string and an int hasData flag, all readable through getters;
 * flag and state can be set but have no getters.
 */
package net.solsaro.android.talos.dto;

/**
 * 线路。color 缺省为灰色（无线路时的颜色），hasData 缺省为 0（无数据）。
 */
public class Line {
    private String id;
    private String text;
    private String flag;
    /**
     * A hex color string, which stays in place when setColor is never called.
     */
    private String color = "#CCCCCC";
    private String state;
    private int hasData = 0;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getHasData() {
        return hasData;
    }

    public void setHasData(int hasData) {
        this.hasData = hasData;
    }
}
