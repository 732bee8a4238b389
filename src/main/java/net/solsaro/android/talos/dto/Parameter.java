/*
 * A mutable list item: id and text are set after construction, and checked stays false until
 * setChecked changes it.
 */
package net.solsaro.android.talos.dto;

/**
 * One analysis parameter in the picker list, with its checked state.
 */
public class Parameter {
    private String id;
    private String text;
    private boolean checked;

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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
