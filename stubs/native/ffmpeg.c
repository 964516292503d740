/*
 * Stand-in for libffmpeg.so, the decoder of the camera / call stream (no stream can be had here).
 * FFmpegInit opens a "stream" for any non-empty url; while it is open, every FFmpegH264ToRGB gives
 * a frame of WIDTH x HEIGHT whose ARGB pixels are derived from the url and the frame number, and
 * every HasAudioData gives a block of 8 kHz 16-bit stereo PCM (a tone whose pitch comes from the url).
 */
#include <jni.h>
#include <string.h>

#define WIDTH 64
#define HEIGHT 48
#define AUDIO_BLOCK 640

static int opened;
static unsigned int seed, frame, audio_phase;

JNIEXPORT jint JNICALL Java_com_pribedor_VisionC_LibFFmpeg_FFmpegInit(JNIEnv *env, jobject thiz, jint mode, jstring url)
{
    if (url == NULL || (*env)->GetStringUTFLength(env, url) == 0)
        return -1;
    const char *chars = (*env)->GetStringUTFChars(env, url, NULL);
    seed = 2166136261u;
    for (const char *c = chars; *c; c++)
        seed = (seed ^ (unsigned char) *c) * 16777619u;
    (*env)->ReleaseStringUTFChars(env, url, chars);
    frame = 0;
    opened = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pribedor_VisionC_LibFFmpeg_FFmpegH264ToRGB(JNIEnv *env, jobject thiz, jint mode)
{
    if (!opened)
        return 0;
    frame++;
    return 1;
}

JNIEXPORT jint JNICALL Java_com_pribedor_VisionC_LibFFmpeg_getVideoSize(JNIEnv *env, jobject thiz, jint which)
{
    return which == 1 ? WIDTH : which == 2 ? HEIGHT : 0;
}

JNIEXPORT jintArray JNICALL Java_com_pribedor_VisionC_LibFFmpeg_getRGBData(JNIEnv *env, jobject thiz)
{
    static jint pixels[WIDTH * HEIGHT];
    for (int y = 0; y < HEIGHT; y++)
        for (int x = 0; x < WIDTH; x++)
            pixels[y * WIDTH + x] = (jint) (0xFF000000u
                                            | ((seed + x * 4 + frame) & 0xFF) << 16
                                            | (((seed >> 8) + y * 5) & 0xFF) << 8
                                            | ((seed >> 16) & 0xFF));
    jintArray data = (*env)->NewIntArray(env, WIDTH * HEIGHT);
    (*env)->SetIntArrayRegion(env, data, 0, WIDTH * HEIGHT, pixels);
    return data;
}

JNIEXPORT void JNICALL Java_com_pribedor_VisionC_LibFFmpeg_FFmpegRelease(JNIEnv *env, jobject thiz)
{
    opened = 0;
}

JNIEXPORT jboolean JNICALL Java_com_pribedor_VisionC_LibFFmpeg_HasAudioData(JNIEnv *env, jobject thiz, jint mode)
{
    return opened;
}

/* a square wave of 8 to 39 samples a period, 16-bit little endian, both channels alike */
JNIEXPORT jbyteArray JNICALL Java_com_pribedor_VisionC_LibFFmpeg_getAudioData(JNIEnv *env, jobject thiz)
{
    jbyte pcm[AUDIO_BLOCK];
    unsigned int period = 8 + seed % 32;
    for (int i = 0; i < AUDIO_BLOCK; i += 4) {
        short sample = (audio_phase++ % period) < period / 2 ? 3000 : -3000;
        pcm[i] = pcm[i + 2] = (jbyte) (sample & 0xFF);
        pcm[i + 1] = pcm[i + 3] = (jbyte) (sample >> 8);
    }
    jbyteArray data = (*env)->NewByteArray(env, AUDIO_BLOCK);
    (*env)->SetByteArrayRegion(env, data, 0, AUDIO_BLOCK, pcm);
    return data;
}
