/*
 * Keeps one process-wide line id, null until set; the single instance is created when the class
 * loads.
 */
package net.solsaro.android.talos.singleton;

/**
 * 全局数据：当前查看的线路 id（UpdateLastDataService 用它取最新数据）
 */
public class Global {
    private static Global instance = new Global();

    public static Global getInstance() {
        return instance;
    }

    private Global() {
    }

    private String lineId;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }
}
