/*
 * Plain data holder for one monitoring device, with public mutable fields and defaults, plus three
 * device-type constants numbered 100 to 102.
 */
package com.pribedor.VisionC.bean;

public class CameraInfo {

    public static final int MON_DEV_TYPE_HDB = 100;
    public static final int MON_DEV_TYPE_IP_CAMERA = 101;
    public static final int MON_DEV_TYPE_HGM = 102;

    public int mMonitorClass = 0; // 类别
    public int mMonitorType = 0;
    public int mMonitorDevType = 0; //型号
    public int mDevIp = 0; // IP 地址
    public String mDevName = "";//名称
    public String mURL = "";    // URL 地址
    public String mDevAliasName = "";
    /**
     * No initializer, so a new instance starts at 0.
     */
    public long mDevID;    // 设备id
    public int mReserved = 0; // 保留

}
