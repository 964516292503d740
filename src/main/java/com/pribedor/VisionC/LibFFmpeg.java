/*
 * Single shared entry point to native audio and video decoding; the Java object holds no state
 * beyond its instance, so all decoder state lives on the native side.
 */
package com.pribedor.VisionC;

// 视频/音频解码，由 ffmpeg 库实现
public class LibFFmpeg {
    static private LibFFmpeg sInstance = null;

    /**
     * 获取自身实例
     */
    public static LibFFmpeg getInstance() {
        if (sInstance == null) {
            sInstance = new LibFFmpeg();
        }
        return sInstance;
    }

    // 0 成功
    public native int FFmpegInit(int mode, String url);
    // 1 有一帧图像
    public native int FFmpegH264ToRGB(int mode);
    // 1 宽, 2 高
    public native int getVideoSize(int which);
    public native int[] getRGBData();
    public native void FFmpegRelease();
    public native boolean HasAudioData(int mode);
    public native byte[] getAudioData();
}
