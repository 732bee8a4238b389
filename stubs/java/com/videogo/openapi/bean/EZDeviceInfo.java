// Stand-in for the EZ Open SDK's device record (Ezviz camera cloud): a camera's name and online
// status, as the device list returns it.
package com.videogo.openapi.bean;

public class EZDeviceInfo {

    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_OFFLINE = 2;

    private final String deviceName;
    private final int status;

    public EZDeviceInfo(String deviceName, int status) {
        this.deviceName = deviceName;
        this.status = status;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getStatus() {
        return status;
    }
}
