package net.solsaro.android.talos.service;

import java.util.List;

import net.solsaro.android.talos.dto.TbmOverviewSY;

/**
 * 刷新总览事件
 */
public interface OnUpdateOverviewListener {
    /**
     * 更新数据后在此接收数据
     * @param datas 盾构集合
     */
    void OnUpdateOverview(List<TbmOverviewSY> datas);
}
