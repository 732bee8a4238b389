/*
 * An immutable value and text pair: code reads the value back through getValue, while the list
 * shows the text.
 */
package net.solsaro.android.talos.dto;

/**
 * 下拉框的一项：值与显示文字
 */
public class SpinnerData {
    private String value;
    private String text;

    public SpinnerData(String value, String text) {
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    /**
     * ArrayAdapter 显示 toString()，所以返回显示文字
     */
    @Override
    public String toString() {
        return text;
    }
}
