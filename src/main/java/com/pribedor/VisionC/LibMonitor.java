/*
 * Gives Java access to the native monitoring engine through one lazily created shared instance.
 * The camera list is handed in with MonitorSetDevices, monitoring is driven with start, end and
 * reset, and status, device name and counts, the RTSP address and the door list are read back from
 * native state; the class itself holds nothing besides its instance.
 */
package com.pribedor.VisionC;

import com.pribedor.VisionC.bean.CameraInfo;
import com.pribedor.VisionC.bean.DoorInfo;

import java.util.List;

// 监视：设备列表、监视控制及开门，由 cloudnative 引擎实现
public class LibMonitor {
    static private LibMonitor sInstance = null;

    /**
     * 获取自身实例
     */
    public static LibMonitor getInstance() {
        if (sInstance == null) {
            sInstance = new LibMonitor();
        }
        return sInstance;
    }

    public native void MonitorSetDevices(List<CameraInfo> devices);
    public native void ACOpenDoor(String did, int gatenum);
    public native void MonitorStart(int type, int index);
    public native void MonitorEnd();
    public native void MonitorReset();
    // 0 空闲, 2 正在监视
    public native int MonitorGetStatus();
    // 提示栏显示秒数, 0 为一直显示
    public native int MonitorGetTipBarShowTime();
    public native String MonitorGetDevName();
    public native int MonitorGetPublicDevCnt();
    public native int MonitorGetPrivateDevCnt();
    public native String MonitorGetRtspUrl();
    public native List<DoorInfo> MonitorGetOpenDoorList();
    public native void MonitorOpenDoor(int id, int type);
}
