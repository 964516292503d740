/*
 * Stand-in for libcloudnative.so, the VisionC cloud/talk engine, together with the door stations
 * and cameras it reaches (neither can be had here). It implements the natives of Libcloud,
 * LibMonitor and LibHVTalk and answers from what the app handed it, calling back into Java
 * the way the engine does: through Libcloud's public methods (SendUIMsg with the ids of UIMsg,
 * Nativetojs, startCaptureAudio / stopCaptureAudio, playAudioWithTime / stopPlayAudio).
 * What reaches it is reported in the Android log under the tag "cloudnative".
 *
 * Devices: the list from MonitorSetDevices serves both the public and the private count; each
 * door station (CameraInfo.MON_DEV_TYPE_HDB) in it is one door, whose id is its list index.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include <time.h>

#define MXMSG_TALKING_PICKUP 988160
#define MXMSG_TALKING_CALLOUT 988162
#define MXMSG_TALKING_CALLEND 988167
#define MXMSG_TALKING_UNLOCK_OK 988171
#define MXMSG_TALKING_UNLOCK_FAILD 988172
#define MSG_MONITOR_NTY_PREPARED 988672
#define MSG_MONITOR_NTY_REFUSED 988673
#define MSG_MONITOR_UNLOCK_OK 988679
#define MSG_MONITOR_UNLOCK_FAILD 988680

#define MON_DEV_TYPE_HDB 100
#define DOOR_TYPE 2
#define STREAM_RING 2
#define RING_NAME "ring"
#define RING_MS 30000
#define TALK_SECONDS 120
#define MAX_DEVICES 64

static char account[128], server[256], key[256];
static int inited;

struct device {
    char name[128];
    char url[512];
    char did[32];
    int type;
};
static struct device devices[MAX_DEVICES];
static int device_count;
static int monitor_index = -1, monitor_status;

enum { TALK_IDLE, TALK_RINGING, TALK_TALKING };
static int talk_state, talk_callout;
static char talk_name[128];
static time_t talk_start;
static long audio_bytes;

static void logi(JNIEnv *env, const char *fmt, ...)
{
    char text[768];
    va_list args;
    va_start(args, fmt);
    vsnprintf(text, sizeof text, fmt, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cloudnative"),
                                (*env)->NewStringUTF(env, text));
}

static void copy_string(JNIEnv *env, jstring from, char *to, size_t size)
{
    to[0] = 0;
    if (from == NULL)
        return;
    const char *chars = (*env)->GetStringUTFChars(env, from, NULL);
    snprintf(to, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, from, chars);
}

/* Libcloud.getInstance().<name>(signature, ...) */
static void call_libcloud(JNIEnv *env, const char *name, const char *signature, ...)
{
    jclass cls = (*env)->FindClass(env, "com/pribedor/VisionC/Libcloud");
    jmethodID get = (*env)->GetStaticMethodID(env, cls, "getInstance", "()Lcom/pribedor/VisionC/Libcloud;");
    jobject cloud = (*env)->CallStaticObjectMethod(env, cls, get);
    jmethodID method = (*env)->GetMethodID(env, cls, name, signature);
    va_list args;
    va_start(args, signature);
    (*env)->CallVoidMethodV(env, cloud, method, args);
    va_end(args);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static void send_ui(JNIEnv *env, int id)
{
    call_libcloud(env, "SendUIMsg", "(III)V", id, 0, 0);
}

static void to_js(JNIEnv *env, const char *json)
{
    call_libcloud(env, "Nativetojs", "(ILjava/lang/String;)V", 0, (*env)->NewStringUTF(env, json));
}

static int is_door(int id)
{
    return id >= 0 && id < device_count && devices[id].type == MON_DEV_TYPE_HDB;
}

static jobject door_list(JNIEnv *env)
{
    jclass list_class = (*env)->FindClass(env, "java/util/ArrayList");
    jobject list = (*env)->NewObject(env, list_class, (*env)->GetMethodID(env, list_class, "<init>", "()V"));
    jmethodID add = (*env)->GetMethodID(env, list_class, "add", "(Ljava/lang/Object;)Z");
    jclass door_class = (*env)->FindClass(env, "com/pribedor/VisionC/bean/DoorInfo");
    jmethodID init = (*env)->GetMethodID(env, door_class, "<init>", "()V");
    for (int i = 0; i < device_count; i++) {
        if (!is_door(i))
            continue;
        jobject door = (*env)->NewObject(env, door_class, init);
        (*env)->SetIntField(env, door, (*env)->GetFieldID(env, door_class, "mID", "I"), i);
        (*env)->SetIntField(env, door, (*env)->GetFieldID(env, door_class, "mType", "I"), DOOR_TYPE);
        (*env)->SetObjectField(env, door, (*env)->GetFieldID(env, door_class, "mName", "Ljava/lang/String;"),
                               (*env)->NewStringUTF(env, devices[i].name));
        (*env)->CallBooleanMethod(env, list, add, door);
    }
    return list;
}

/* ------------------------------- Libcloud ------------------------------- */

JNIEXPORT void JNICALL Java_com_pribedor_VisionC_Libcloud_MoxHVInit(JNIEnv *env, jobject thiz)
{
    inited = 1;
    logi(env, "MoxHVInit");
}

JNIEXPORT void JNICALL Java_com_pribedor_VisionC_Libcloud_MoxHVExit(JNIEnv *env, jobject thiz)
{
    inited = 0;
    logi(env, "MoxHVExit");
}

JNIEXPORT void JNICALL Java_com_pribedor_VisionC_Libcloud_setAccount(JNIEnv *env, jobject thiz, jstring value)
{
    copy_string(env, value, account, sizeof account);
    logi(env, "setAccount %s", account);
}

JNIEXPORT void JNICALL Java_com_pribedor_VisionC_Libcloud_setKey(JNIEnv *env, jobject thiz, jstring value)
{
    copy_string(env, value, key, sizeof key);
    logi(env, "setKey %s", key);
}

JNIEXPORT void JNICALL Java_com_pribedor_VisionC_Libcloud_setServer(JNIEnv *env, jobject thiz, jstring value)
{
    copy_string(env, value, server, sizeof server);
    logi(env, "setServer %s", server);
}

JNIEXPORT void JNICALL Java_com_pribedor_VisionC_Libcloud_sendInBack(JNIEnv *env, jobject thiz, jint pass)
{
    logi(env, "sendInBack %d", pass);
}

/* answers a page's message with its "cmd" and a result */
JNIEXPORT void JNICALL Java_com_pribedor_VisionC_Libcloud_sendTcpmsg(JNIEnv *env, jobject thiz, jstring value)
{
    char msg[2048], cmd[64] = "", answer[256];
    copy_string(env, value, msg, sizeof msg);
    logi(env, "sendTcpmsg %s", msg);
    const char *at = strstr(msg, "\"cmd\"");
    if (at && (at = strchr(at + 5, '"')) != NULL)
        sscanf(at + 1, "%63[^\"]", cmd);
    snprintf(answer, sizeof answer, "{\"cmd\":\"%s\",\"result\":\"%s\"}", cmd,
             inited && account[0] ? "ok" : "failed");
    to_js(env, answer);
}

/* ------------------------------- LibMonitor ------------------------------- */

JNIEXPORT void JNICALL Java_com_pribedor_VisionC_LibMonitor_MonitorSetDevices(JNIEnv *env, jobject thiz, jobject list)
{
    jclass list_class = (*env)->GetObjectClass(env, list);
    jint size = (*env)->CallIntMethod(env, list, (*env)->GetMethodID(env, list_class, "size", "()I"));
    jmethodID get = (*env)->GetMethodID(env, list_class, "get", "(I)Ljava/lang/Object;");
    device_count = 0;
    for (int i = 0; i < size && i < MAX_DEVICES; i++) {
        jobject camera = (*env)->CallObjectMethod(env, list, get, i);
        jclass cls = (*env)->GetObjectClass(env, camera);
        struct device *d = &devices[device_count++];
        copy_string(env, (*env)->GetObjectField(env, camera, (*env)->GetFieldID(env, cls, "mDevName", "Ljava/lang/String;")),
                    d->name, sizeof d->name);
        copy_string(env, (*env)->GetObjectField(env, camera, (*env)->GetFieldID(env, cls, "mURL", "Ljava/lang/String;")),
                    d->url, sizeof d->url);
        snprintf(d->did, sizeof d->did, "%lld",
                 (long long) (*env)->GetLongField(env, camera, (*env)->GetFieldID(env, cls, "mDevID", "J")));
        d->type = (*env)->GetIntField(env, camera, (*env)->GetFieldID(env, cls, "mMonitorDevType", "I"));
    }
    logi(env, "MonitorSetDevices %d", device_count);
}

JNIEXPORT void JNICALL Java_com_pribedor_VisionC_LibMonitor_ACOpenDoor(JNIEnv *env, jobject thiz, jstring did, jint gatenum)
{
    char id[32], answer[256];
    int found = 0;
    copy_string(env, did, id, sizeof id);
    for (int i = 0; i < device_count; i++)
        found |= strcmp(devices[i].did, id) == 0;
    logi(env, "ACOpenDoor %s %d", id, gatenum);
    snprintf(answer, sizeof answer, "{\"cmd\":\"opengate\",\"did\":\"%s\",\"gatenum\":%d,\"result\":\"%s\"}",
             id, gatenum, found ? "ok" : "failed");
    to_js(env, answer);
}

JNIEXPORT void JNICALL Java_com_pribedor_VisionC_LibMonitor_MonitorStart(JNIEnv *env, jobject thiz, jint type, jint index)
{
    logi(env, "MonitorStart %d %d", type, index);
    if (index >= 0 && index < device_count) {
        monitor_index = index;
        monitor_status = 2;
        send_ui(env, MSG_MONITOR_NTY_PREPARED);
    } else {
        monitor_status = 0;
        send_ui(env, MSG_MONITOR_NTY_REFUSED);
    }
}

JNIEXPORT void JNICALL Java_com_pribedor_VisionC_LibMonitor_MonitorEnd(JNIEnv *env, jobject thiz)
{
    logi(env, "MonitorEnd");
    monitor_status = 0;
}

JNIEXPORT void JNICALL Java_com_pribedor_VisionC_LibMonitor_MonitorReset(JNIEnv *env, jobject thiz)
{
    logi(env, "MonitorReset");
    monitor_status = 0;
    monitor_index = -1;
}

JNIEXPORT jint JNICALL Java_com_pribedor_VisionC_LibMonitor_MonitorGetStatus(JNIEnv *env, jobject thiz)
{
    return monitor_status;
}

JNIEXPORT jint JNICALL Java_com_pribedor_VisionC_LibMonitor_MonitorGetTipBarShowTime(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_pribedor_VisionC_LibMonitor_MonitorGetDevName(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, monitor_index >= 0 ? devices[monitor_index].name : "");
}

JNIEXPORT jint JNICALL Java_com_pribedor_VisionC_LibMonitor_MonitorGetPublicDevCnt(JNIEnv *env, jobject thiz)
{
    return device_count;
}

JNIEXPORT jint JNICALL Java_com_pribedor_VisionC_LibMonitor_MonitorGetPrivateDevCnt(JNIEnv *env, jobject thiz)
{
    return device_count;
}

JNIEXPORT jstring JNICALL Java_com_pribedor_VisionC_LibMonitor_MonitorGetRtspUrl(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, monitor_index >= 0 ? devices[monitor_index].url : "");
}

JNIEXPORT jobject JNICALL Java_com_pribedor_VisionC_LibMonitor_MonitorGetOpenDoorList(JNIEnv *env, jobject thiz)
{
    return door_list(env);
}

JNIEXPORT void JNICALL Java_com_pribedor_VisionC_LibMonitor_MonitorOpenDoor(JNIEnv *env, jobject thiz, jint id, jint type)
{
    logi(env, "MonitorOpenDoor %d %d", id, type);
    send_ui(env, is_door(id) ? MSG_MONITOR_UNLOCK_OK : MSG_MONITOR_UNLOCK_FAILD);
}

/* ------------------------------- LibHVTalk ------------------------------- */

JNIEXPORT void JNICALL Java_com_pribedor_VisionC_LibHVTalk_TalkCallOutByCode(JNIEnv *env, jobject thiz, jstring code)
{
    copy_string(env, code, talk_name, sizeof talk_name);
    logi(env, "TalkCallOutByCode %s", talk_name);
    talk_state = TALK_RINGING;
    talk_callout = 1;
    call_libcloud(env, "playAudioWithTime", "(ILjava/lang/String;I)V", STREAM_RING,
                  (*env)->NewStringUTF(env, RING_NAME), RING_MS);
    send_ui(env, MXMSG_TALKING_CALLOUT);
}

JNIEXPORT void JNICALL Java_com_pribedor_VisionC_LibHVTalk_TalkPickup(JNIEnv *env, jobject thiz)
{
    logi(env, "TalkPickup");
    if (talk_state == TALK_TALKING)
        return;
    call_libcloud(env, "stopPlayAudio", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, RING_NAME));
    talk_state = TALK_TALKING;
    talk_start = time(NULL);
    call_libcloud(env, "startCaptureAudio", "()V");
    send_ui(env, MXMSG_TALKING_PICKUP);
}

JNIEXPORT void JNICALL Java_com_pribedor_VisionC_LibHVTalk_TalkHangUP(JNIEnv *env, jobject thiz)
{
    if (talk_state == TALK_RINGING)
        call_libcloud(env, "stopPlayAudio", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, RING_NAME));
    if (talk_state == TALK_TALKING)
        call_libcloud(env, "stopCaptureAudio", "()V");
    logi(env, "TalkHangUP, %ld bytes of audio", audio_bytes);
    audio_bytes = 0;
    talk_state = TALK_IDLE;
    talk_callout = 0;
    talk_name[0] = 0;
    send_ui(env, MXMSG_TALKING_CALLEND);
}

JNIEXPORT void JNICALL Java_com_pribedor_VisionC_LibHVTalk_TalkOpenDoor(JNIEnv *env, jobject thiz, jint id, jint type)
{
    logi(env, "TalkOpenDoor %d %d", id, type);
    send_ui(env, is_door(id) ? MXMSG_TALKING_UNLOCK_OK : MXMSG_TALKING_UNLOCK_FAILD);
}

JNIEXPORT jobject JNICALL Java_com_pribedor_VisionC_LibHVTalk_TalkGetOpenDoorList(JNIEnv *env, jobject thiz)
{
    return door_list(env);
}

JNIEXPORT jstring JNICALL Java_com_pribedor_VisionC_LibHVTalk_TalkGetName(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, talk_state == TALK_IDLE ? "" : talk_name);
}

JNIEXPORT jboolean JNICALL Java_com_pribedor_VisionC_LibHVTalk_TalkIsTalking(JNIEnv *env, jobject thiz)
{
    return talk_state == TALK_TALKING;
}

JNIEXPORT jboolean JNICALL Java_com_pribedor_VisionC_LibHVTalk_TalkIsCallout(JNIEnv *env, jobject thiz)
{
    return talk_state != TALK_IDLE && talk_callout;
}

JNIEXPORT jint JNICALL Java_com_pribedor_VisionC_LibHVTalk_TalkGetLeftTalkingTime(JNIEnv *env, jobject thiz)
{
    if (talk_state != TALK_TALKING)
        return TALK_SECONDS;
    long left = TALK_SECONDS - (long) (time(NULL) - talk_start);
    return left > 0 ? (jint) left : 0;
}

JNIEXPORT void JNICALL Java_com_pribedor_VisionC_LibHVTalk_TalkSetUIStatus(JNIEnv *env, jobject thiz, jint status)
{
    logi(env, "TalkSetUIStatus %d", status);
}

JNIEXPORT void JNICALL Java_com_pribedor_VisionC_LibHVTalk_HVMediaWriteAudioData(JNIEnv *env, jobject thiz, jbyteArray data, jint size)
{
    long before = audio_bytes;
    audio_bytes += size;
    if (before == 0 || before / 100000 != audio_bytes / 100000)
        logi(env, "HVMediaWriteAudioData %d bytes, %ld in this call", size, audio_bytes);
}
