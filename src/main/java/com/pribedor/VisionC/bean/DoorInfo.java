/*
 * Plain mutable data holder for a door device's ID, type and name.
 */
package com.pribedor.VisionC.bean;

public class DoorInfo {
    public int mID = 0;        // 设备ID
    public int mType = 0; // 类别
    public String mName = "";  //名称
}
