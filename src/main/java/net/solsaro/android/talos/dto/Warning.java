/*
 * Every field is a string kept exactly as set, with no parsing or checks, so the value and the
 * limits must be parsed before any comparison. The four limit fields rMin, rMax, yMin and yMax
 * have getters and setters that keep the lower-case prefix, such as getrMax and setyMin.
 */
package net.solsaro.android.talos.dto;

/**
 * One warning row: parameter name, value, time, ring and its yellow and red limits.
 */
public class Warning {
    private String name;
    private String value;
    private String dateTime;
    private String ring;
    /**
     * rMax is declared before rMin, but yMin before yMax; the accessors are matched by name, not
     * by position.
     */
    private String rMax;
    private String rMin;
    private String yMin;
    private String yMax;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getRing() {
        return ring;
    }

    public void setRing(String ring) {
        this.ring = ring;
    }

    public String getrMax() {
        return rMax;
    }

    public void setrMax(String rMax) {
        this.rMax = rMax;
    }

    public String getrMin() {
        return rMin;
    }

    public void setrMin(String rMin) {
        this.rMin = rMin;
    }

    public String getyMin() {
        return yMin;
    }

    public void setyMin(String yMin) {
        this.yMin = yMin;
    }

    public String getyMax() {
        return yMax;
    }

    public void setyMax(String yMax) {
        this.yMax = yMax;
    }
}
