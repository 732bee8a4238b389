package net.solsaro.android.talos.dto;

import java.io.Serializable;

/**
 * 作为 Intent extra 传递的 JSON 文本
 */
public class JsonData implements Serializable {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
