/*
 * A holder of one ring number and its two correction values, all kept as strings exactly as set,
 * with no parsing or checks.
 */
package net.solsaro.android.talos.dto;

/**
 * The correction amounts of one ring: horizontal and vertical.
 */
public class Offset {
    /**
     * Kept as text, so any numeric use must parse it first.
     */
    private String ringNum;
    private String horizontal;
    private String vertical;

    public String getRingNum() {
        return ringNum;
    }

    public void setRingNum(String ringNum) {
        this.ringNum = ringNum;
    }

    public String getHorizontal() {
        return horizontal;
    }

    public void setHorizontal(String horizontal) {
        this.horizontal = horizontal;
    }

    public String getVertical() {
        return vertical;
    }

    public void setVertical(String vertical) {
        this.vertical = vertical;
    }
}
