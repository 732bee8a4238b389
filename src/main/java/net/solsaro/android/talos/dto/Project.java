/*
 * A mutable record whose id, text, color and url are read through getters; flag can be set but has
 * no getter, and no field has a default.
 */
package net.solsaro.android.talos.dto;

/**
 * 工程
 */
public class Project {
    private String id;
    private String color;
    private String flag;
    private String text;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
