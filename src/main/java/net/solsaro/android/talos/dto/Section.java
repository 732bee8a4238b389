/*
 * A mutable record of one section with its id, text and url and the list of Line objects under it;
 * flag has a setter only.
 */
package net.solsaro.android.talos.dto;

import java.util.List;

/**
 * 区间，含左右线
 */
public class Section {
    private String id;
    private String flag;
    private String text;
    private String url;
    private List<Line> line;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    /**
     * Returns the stored list itself, which is null until setLine is called.
     */
    public List<Line> getLine() {
        return line;
    }

    public void setLine(List<Line> line) {
        this.line = line;
    }
}
