/*
 * Exposes the native intercom engine through one lazily created shared instance. The Java class
 * keeps nothing else, so call, talk and door state live natively and are read back through queries
 * such as TalkIsTalking, TalkIsCallout and TalkGetLeftTalkingTime.
 */
package com.pribedor.VisionC;

import com.pribedor.VisionC.bean.DoorInfo;

import java.util.List;

// 对讲：呼叫、接听、挂断、开门及音频上传，由 cloudnative 引擎实现
public class LibHVTalk {
    static private LibHVTalk sInstance = null;

    /**
     * 获取自身实例
     */
    public static LibHVTalk getInstance() {
        if (sInstance == null) {
            sInstance = new LibHVTalk();
        }
        return sInstance;
    }

    public native void TalkCallOutByCode(String code);
    public native void TalkPickup();
    public native void TalkHangUP();
    public native void TalkOpenDoor(int id, int type);
    public native List<DoorInfo> TalkGetOpenDoorList();
    public native String TalkGetName();
    public native boolean TalkIsTalking();
    public native boolean TalkIsCallout();
    public native int TalkGetLeftTalkingTime();
    // 通话界面 1 显示, 0 关闭
    public native void TalkSetUIStatus(int status);
    public native void HVMediaWriteAudioData(byte[] data, int size);
}
