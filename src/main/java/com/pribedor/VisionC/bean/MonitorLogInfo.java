package com.pribedor.VisionC.bean;

import java.util.Date;

/**
 * 记录门口机呼叫记录
 */

public class MonitorLogInfo {
    public int mId = 0;                // 设备ID
    public String mName = "";   //名称
    public Date mDate;                //呼入时间
    public int mAttachType = 0;     //附件类型
    public String mAttachUrl = ""; //附件url
}
