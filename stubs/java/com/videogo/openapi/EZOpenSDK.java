// Stand-in for the EZ Open SDK (Ezviz camera cloud, not served by any registry): the entry point
// the app reaches through TalosApplication. The log and P2P switches are accepted and change
// nothing; the device list is a fixed short list of cameras held here, paged as the cloud pages it.
package com.videogo.openapi;

import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EZOpenSDK {

    private static final EZOpenSDK instance = new EZOpenSDK();

    private final List<EZDeviceInfo> devices = Arrays.asList(
            new EZDeviceInfo("1号盾构机 主控室", EZDeviceInfo.STATUS_ONLINE),
            new EZDeviceInfo("1号盾构机 管片拼装", EZDeviceInfo.STATUS_ONLINE),
            new EZDeviceInfo("始发井 门口", EZDeviceInfo.STATUS_OFFLINE));

    private EZOpenSDK() {
    }

    public static EZOpenSDK getInstance() {
        return instance;
    }

    public static void showSDKLog(boolean show) {
    }

    public static void enableP2P(boolean enable) {
    }

    /** One page of the account's cameras; pageIndex counts from 0. */
    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) {
        int from = Math.min(pageIndex * pageSize, devices.size());
        return new ArrayList<>(devices.subList(from, Math.min(from + pageSize, devices.size())));
    }
}
