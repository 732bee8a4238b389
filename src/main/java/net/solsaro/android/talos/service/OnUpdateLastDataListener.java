package net.solsaro.android.talos.service;

/**
 * 刷新最新掘进数据事件
 */
public interface OnUpdateLastDataListener {
    /**
     * 更新数据后在此接收数据
     * @param data 最新数据的JSON字符串
     */
    void OnUpdateLastData(String data);
}
