/*
 * Holds the integer message codes and Android intent action strings for UI events, along with
 * module IDs and record-update action codes. Each code is a base value plus a small offset, so
 * each group of events (public, Ethernet, talk, monitor, security, access) gets its own numeric
 * bank at or above MXMSG_PUBLIC. The nested UIIntent class holds only string constants, and
 * VisioncloudReceiver compares an incoming broadcast's action with one of them. Every member is a
 * compile-time constant, so the class keeps no state and needs no call order.
 */
package com.pribedor.VisionC;

public class UIMsg {
    // UI消息层定义
    public static final int MXMSG_TALK_START = 0x000f1400;
    /**
     * The talk, monitor and security banks are written as absolute values, not as MXMSG_PUBLIC
     * plus an offset. 0x000f1400 equals MXMSG_PUBLIC + 0x1400 and this one equals MXMSG_PUBLIC +
     * 0x1600, so these banks fall between MXMSG_SMG_START (0x000f1000) and MXMSG_BROADCAST_START
     * (0x000f1800).
     */
    public static final int MXMSG_MONITOR_START = 0x000f1600;
    /**
     * 0x000f1200 leaves 0x200 (512) codes before the talk bank at 0x000f1400, and the talk bank
     * has the same room before the monitor bank. A new code must stay below the next bank's start,
     * or it will equal that bank's offset-0 code.
     */
    public static final int MXMSG_SA_START = 0x000f1200;

    /**
     * Base of the derived MXMSG codes. Changing it shifts every code built as MXMSG_PUBLIC plus an
     * offset, but not the three literal bank starts above, which would then no longer line up with
     * it.
     */
    public static final int MXMSG_PUBLIC = 0x000f0000;
    /**
     * Works out to 0x000f1000.
     */
    public static final int MXMSG_SMG_START = (MXMSG_PUBLIC + 0x1000);
    /**
     * Works out to 0x000f0400, far above the highest public offset (23), so the Ethernet codes at
     * +8 and +9 (0x000f0408, 0x000f0409) cannot clash with the public group.
     */
    public static final int MXMSG_ETH_START = (MXMSG_PUBLIC + 0x400);

    /**
     * 0x000f1800 sits directly after the monitor bank's 512-code range.
     */
    public static final int MXMSG_BROADCAST_START = (MXMSG_PUBLIC + 0x1800);

    //!!!!!!!!!!!!!!!!!!!!!!如果新增MXMSG消息，请在此段添加定义
    //以MXMSG开始
    public static final int MXMSG_UI_UPDATE = (MXMSG_PUBLIC + 5);
    /**
     * Codes follow from MXMSG_UI_UPDATE: +5 gives 0x000f0005, +6 gives 0x000f0006, and so on.
     */
    public static final int MXMSG_DEV_ONLINE = (MXMSG_PUBLIC + 6);
    public static final int MXMSG_DEV_OFFLINE = (MXMSG_PUBLIC + 7);

    public static final int MXMSG_DB_CHANGE = (MXMSG_PUBLIC + 8);
    public static final int MXMSG_HV_CHANGE = (MXMSG_PUBLIC + 9);
    public static final int MXMSG_TIME_CHANGE = (MXMSG_PUBLIC + 10);
    public static final int MXMSG_REG_PASSWORD_ERR = (MXMSG_PUBLIC + 11);
    public static final int MXMSG_MOBILE_PSW_UPDATE = (MXMSG_PUBLIC + 13);

    public static final int MXMSG_RESET_DNS_SYNC_STATUS = (MXMSG_PUBLIC + 14);
    public static final int MXMSG_PARAM_CHANGED = (MXMSG_PUBLIC + 15);
    public static final int MXMSG_DEV_NOT_SUPPORT = (MXMSG_PUBLIC + 16);
    /**
     * Offset 12 falls between MXMSG_REG_PASSWORD_ERR (11) and MXMSG_MOBILE_PSW_UPDATE (13) even
     * though it is declared after offset 16, so scan the whole group before choosing a new offset.
     */
    public static final int MXMSG_CONFIG_CHANGE = (MXMSG_PUBLIC + 12);

    public static final int MXMSG_MOBILE_NOT_REG = (MXMSG_PUBLIC + 17);

    public static final int MXMSG_MOBILE_REG_OK = (MXMSG_PUBLIC + 18);
    public static final int MXMSG_MOBILE_EXIT_OK = (MXMSG_PUBLIC + 19);

    public static final int MXMSG_CALL_JAVA_FUNCTION = (MXMSG_PUBLIC + 20);


    public static final int MXMSG_DB_EXCEPTION = (MXMSG_PUBLIC + 23);

    /**
     * Offset 22 is declared after offset 23; both belong to the public group.
     */
    public static final int MXMSG_DOORBELL_TRIG_IPCAMERA = (MXMSG_PUBLIC + 22);

    public static final int MXMSG_ETH1_STATUS_CHANGED = (MXMSG_ETH_START + 8);
    public static final int MXMSG_ETH2_STATUS_CHANGED = (MXMSG_ETH_START + 9);

    /**
     * Talk codes count up from offset 0 of the talk bank; for example, MXMSG_TALKING_CALLIN at +6
     * is 0x000f1406.
     */
    public static final int MXMSG_TALKING_PICKUP = (MXMSG_TALK_START + 0);
    public static final int MXMSG_TALKING_HANGUP = (MXMSG_TALK_START + 1);
    public static final int MXMSG_TALKING_CALLOUT = (MXMSG_TALK_START + 2);
    public static final int MXMSG_TALKING_TIMEOUT = (MXMSG_TALK_START + 5);
    public static final int MXMSG_TALKING_CALLIN = (MXMSG_TALK_START + 6);
    public static final int MXMSG_TALKING_CALLEND = (MXMSG_TALK_START + 7);
    public static final int MXMSG_TALKING_COUNTDOWN = (MXMSG_TALK_START + 8);
    public static final int MXMSG_TALKING_CALLIN_WHILE_ALARM = (MXMSG_TALK_START + 9);

    public static final int MXMSG_TALKING_CALLEND_WHILE_ALARM = (MXMSG_TALK_START + 10);
    public static final int MXMSG_TALKING_UNLOCK_OK = (MXMSG_TALK_START + 11);
    public static final int MXMSG_TALKING_UNLOCK_FAILD = (MXMSG_TALK_START + 12);
    public static final int MXMSG_TALKING_NOBODY_ANSWER = (MXMSG_TALK_START + 13);
    public static final int MXMSG_TALKING_CALLOUTBYCODE = (MXMSG_TALK_START + 14);

    /**
     * Monitor codes use the MSG_ prefix but are still built from MXMSG_MONITOR_START. They run
     * from +0 (0x000f1600) to +10 (0x000f160a).
     */
    public static final int MSG_MONITOR_NTY_PREPARED = (MXMSG_MONITOR_START + 0);
    public static final int MSG_MONITOR_NTY_REFUSED  = (MXMSG_MONITOR_START + 1);
    public static final int MSG_MONITOR_NTY_TIMEOUT  = (MXMSG_MONITOR_START + 2);
    public static final int MSG_MONITOR_HANGUP_PREPARED = (MXMSG_MONITOR_START + 3);
    public static final int MSG_MONITOR_HANGUP_REFUSED = (MXMSG_MONITOR_START + 4);
    public static final int MSG_MONITOR_NTY_SWITCH = (MXMSG_MONITOR_START + 5);

    public static final int MSG_MONITOR_CONNECT_TIMEOUT = (MXMSG_MONITOR_START + 6);
    public static final int MSG_MONITOR_UNLOCK_OK = (MXMSG_MONITOR_START + 7);

    public static final int MSG_MONITOR_UNLOCK_FAILD = (MXMSG_MONITOR_START + 8);
    public static final int MSG_MONITOR_INTERRUPT = (MXMSG_MONITOR_START + 9);
    public static final int MSG_MONITOR_CLOUD_SUPPORT = (MXMSG_MONITOR_START + 10);


    /**
     * Security codes start at offset 0 of the bank at 0x000f1200. The confirm results at +2 to +4
     * come before the UI popup codes, which begin at +5.
     */
    public static final int MXMSG_SA_ARM = (MXMSG_SA_START + 0);
    public static final int MXMSG_SA_ZONESTATUS_CHANGED = (MXMSG_SA_START + 1);

    public static final int MXMSG_SA_ARM_CONFIRM_SUCCEUS = (MXMSG_SA_START + 2);
    public static final int MXMSG_SA_ARM_CONFIRM_PSW_ERROR = (MXMSG_SA_START + 3);
    public static final int MXMSG_SA_ARM_CONFIRM_FAILD = (MXMSG_SA_START + 4);

    //sa的UI界面弹出消息
    //当arm/disarm/alarm成功的时候的UI消息
    public static final int MSG_SA_ALARM_SUCCESS = (MXMSG_SA_START + 5);

    //当arm/disarm失败的时候的UI消息
    public static final int MSG_SA_ALARM_FAILD = (MXMSG_SA_START + 6);
    public static final int MSG_SA_ARM_DISARM_SUCCESS = (MXMSG_SA_START + 7);
    public static final int MSG_SA_DISARM_FAILD = (MXMSG_SA_START + 8);
    public static final int MSG_SA_ARM_FAILD_ZONE = (MXMSG_SA_START + 9);
    public static final int MSG_SA_ARM_FAILD_STATUS = (MXMSG_SA_START + 10);
    public static final int MSG_SA_ARM_DISARM_PSW_ERR = (MXMSG_SA_START + 11);
    public static final int MSG_SA_ALARM_WHILE_TALKING = (MXMSG_SA_START + 12);
    public static final int MSG_SA_ALARM_END = (MXMSG_SA_START + 14);
    public static final int MSG_SA_DO_EMERGY_UI_ALARM = (MXMSG_SA_START + 15);
    /**
     * Offset 13 is declared after offsets 14 and 15. It fills the slot between
     * MSG_SA_ALARM_WHILE_TALKING (+12) and MSG_SA_ALARM_END (+14).
     */
    public static final int MSG_SA_ALARM_END_WHILE_TALKING = (MXMSG_SA_START + 13);

    /**
     * The monitoring variants continue at +17 and +18, which are 0x000f1211 and 0x000f1212.
     */
    public static final int MSG_SA_ALARM_WHILE_MONITORING = (MXMSG_SA_START + 17);
    public static final int MSG_SA_ALARM_END_WHILE_MONITORING = (MXMSG_SA_START + 18);

    /**
     * The access bank starts at MXMSG_PUBLIC + 0x4000 = 0x000f4000, well past the broadcast base.
     * Its first code uses offset 1, not 0, so ACCESS_FACE_NTY_PROGRESS is 0x000f4001.
     */
    public static final int MXMSG_ACCESS_START = (MXMSG_PUBLIC + 0x4000);
    public static final int MXMSG_ACCESS_FACE_NTY_PROGRESS = (MXMSG_ACCESS_START + 1);
    public static final int MXMSG_ACCESS_FACE_RESPOND = (MXMSG_ACCESS_START + 2);

///HC modules

    //! Base
    public static final int CATEGORY_HC_PUBLIC = 0x3100; //!< public
    /**
     * Category bases are numbered separately from the MXMSG codes. They step by 0x100 from 0x3100
     * to 0x3700, though they are declared out of order, and each module ID below adds a small
     * offset to one of them.
     */
    public static final int CATEGORY_HC_TALKING   = 0x3200; //!< talking.
    public static final int CATEGORY_HC_MULTIMEDIA = 0x3400; //!< multimedia.

    public static final int CATEGORY_HC_SA= 0x3300; //!< sa modules.

    public static final int CATEGORY_HC_CONFIG = 0x3500; //!< setting modules.

    public static final int CATEGORY_HC_ACCESS = 0x3700; //!< access modules.

    public static final int CATEGORY_HC_AUTHORIZATION = 0x3600; //!< authorization modules.



    /**
     * Public-category module IDs run from 0x3100 (+0) to 0x3104 (+4).
     */
    public static final int MOUDLE_ID_HC_SMG = CATEGORY_HC_PUBLIC + 0;
    public static final int MOUDLE_ID_HC_DNS = CATEGORY_HC_PUBLIC + 1; //!< dns moudle.
    public static final int MOUDLE_ID_HC_FAVORITE = CATEGORY_HC_PUBLIC + 2; //!< favorite moudle.
    public static final int MOUDLE_ID_HC_SETTING = CATEGORY_HC_PUBLIC + 3; //!< setting moudle.
    public static final int MOUDLE_ID_HC_CM_DEVINFO = CATEGORY_HC_PUBLIC + 4; //!< device info moudle.

    /**
     * Security module IDs are 0x3300 to 0x3302, while MOUDLE_ID_HC_TKLOG belongs to the talking
     * category at 0x3200.
     */
    public static final int MOUDLE_ID_HC_SA_SALOG = CATEGORY_HC_SA + 0;
    public static final int MOUDLE_ID_HC_SA_SASCENE = CATEGORY_HC_SA + 1;
    public static final int MOUDLE_ID_HC_SA_ZONE = CATEGORY_HC_SA + 2;
    public static final int MOUDLE_ID_HC_TKLOG = CATEGORY_HC_TALKING + 0;

    /**
     * Access module IDs start at offset 1, giving 0x3701 through 0x3707. 0x3700 itself has no
     * module ID in this class.
     */
    public static final int MOUDLE_ID_HC_ACCESS_CARDLOG = CATEGORY_HC_ACCESS + 1;
    public static final int MOUDLE_ID_HC_ACCESS_DOORLOG = CATEGORY_HC_ACCESS + 2;
    public static final int MOUDLE_ID_HC_ACCESS_UNLOCKLOG = CATEGORY_HC_ACCESS + 3;
    public static final int MOUDLE_ID_HC_ACCESS_CARDINFO= CATEGORY_HC_ACCESS + 4;

    public static final int MOUDLE_ID_HC_ACCESS_GROUPINFO= CATEGORY_HC_ACCESS + 5;

    public static final int MOUDLE_ID_HC_ACCESS_UNLOCKMETHOD = CATEGORY_HC_ACCESS + 6;
    public static final int MOUDLE_ID_HC_ACCESS_FACECARDINFO = CATEGORY_HC_ACCESS + 7;

    /**
     * This ID is a literal, not a category plus an offset, so it does not move if a category base
     * changes. 0x3900 is above every category base defined here.
     */
    public static final int MOUDLE_ID_HC_MONITORLOG = 0x3900;


    /**
     * Groups the broadcast action strings. As an inner class it may declare these static fields
     * only because each is a compile-time constant, and callers reach them as UIMsg.UIIntent.NAME
     * without creating an instance.
     */
    public class UIIntent {
        /**
         * Actions are matched on the full string, so changing a value here changes which
         * broadcasts a receiver sees. VisioncloudReceiver, for example, compares an incoming
         * action to ACTION_TALKING_CALLIN with equals.
         */
        public final static String ACTION_UI_UPDATE = "com.pribedor.ack.ui.update";
        public final static String ACTION_OFFLINE = "com.pribedor.ack.ui.offline";
        public final static String ACTION_ONLINE = "com.pribedor.ack.ui.online";
        public final static String ACTION_DB_CHANGE = "com.pribedor.ack.db.change";
        public final static String ACTION_HV_CHANGE = "com.pribedor.ack.hv.change";
        /**
         * This is Android's standard time-tick action, which the system broadcasts each minute; it
         * is not an app-defined string.
         */
        public final static String ACTION_TIME_CHANGE = "android.intent.action.TIME_TICK";
        public final static String ACTION_DOWNLOAD_CSV_FILE = "com.pribedor.download.csv.file";
        public final static String ACTION_DOWNLOAD_APK_FILE = "com.pribedor.download.apk.file";
        public final static String ACTION_DOWNLOAD_MD5_FILE = "com.pribedor.download.md5.file";
        public final static String ACTION_DEV_STATUS_CHANGE = "com.pribedor.ack.dev.status.change";
        public final static String ACTION_REG_PSW_ERR = "com.pribedor.ack.reg.psw.err";

        public final static String ACTION_PARAM_CHANGE = "com.pribedor.ack.param.change";
        public final static String ACTION_CONFIG_CHANGE = "android.intent.action.config.change";
        public final static String ACTION_SCADA_CONFIG_CHANGE = "android.intent.action.scada.config.change";
        public final static String ACTION_CONFIG_CHANGE_NOTIFY = "android.intent.action.config.change.notify";//用于初次配置使用
        public final static String ACTION_CONFIG_CHANGE_FAILED = "android.intent.action.config.change.failed";//用于配置执行失败提示
        public final static String ACTION_SCADA_CONFIG_CHANGE_FAILED = "android.intent.action.scada.config.change.failed";//用于配置执行失败提示
        public final static String ACTION_SCADA_CONFIG_CHANGE_NOTIFY = "android.intent.action.scada.config.change.notify";//用于初次配置使用
        public final static String ACTION_CONFIG_CHANGE_TOTAL_CNT = "android.intent.action.config.change.total.cnt";//配置文件总数
        public final static String ACTION_CONFIG_CHANGE_CURRENT_INDEX = "android.intent.action.config.change.current.index";//当前更改配置文件索引
        public final static String ACTION_CONFIG_CHANGE_INS_MODE = "android.intent.action.config.change.ins.mode";//安装模式标志
        public final static String ACTION_DEV_NOT_SUPPORT = "com.pribedor.ack.dev.not.support";
        public final static String ACTION_DEV_EXIT_OK = "com.pribedor.ack.dev.exit";
        public final static String ACTION_DB_EXCEPTION = "com.pribedor.db.exception";
        public final static String ACTION_MOBILE_NOT_REG = "com.pribedor.ack.mobile.not.reg";
        public final static String ACTION_MOBILE_PSW_CHANGE = "com.pribedor.ack.mobile.password.change";

        public final static String ACTION_TALKLOG_UPDATE = "com.pribedor.ack.talklog.update";

        public final static String ACTION_TALKING_PICKUP = "com.pribedor.ack.talking.pickup";
        public final static String ACTION_TALKING_HANGUP = "com.pribedor.ack.talking.hangup";
        public final static String ACTION_TALKING_CALLOUT = "com.pribedor.ack.talking.callout";
        public final static String ACTION_TALKING_TIMEOUT = "com.pribedor.ack.talking.timeout";
        public final static String ACTION_TALKING_COUNTDOWN = "com.pribedor.ack.talking.countdown";
        /**
         * VisioncloudReceiver checks incoming broadcasts against this action.
         */
        public final static String ACTION_TALKING_CALLIN = "com.pribedor.ack.talking.callin";
        public final static String ACTION_TALKING_UNLOCK_OK = "com.pribedor.ack.talking.unlock_ok";
        public final static String ACTION_TALKING_UNLOCK_FAILD = "com.pribedor.ack.talking.unlock_faild";
        public final static String ACTION_TALKING_CALLEND = "com.pribedor.ack.talking.callend";
        public final static String ACTION_VISION_START = "com.pribedor.vision.start.activity";
        public final static String ACTION_VISION_NOTIFY = "com.pribedor.vision.start.notify";

        public final static String ACTION_MONITOR_NTY_PREPARED = "com.pribedor.monitor.nty.prepared";
        public final static String ACTION_MONITOR_NTY_REFUSED  = "com.pribedor.monitor.nty.refused";
        public final static String ACTION_MONITOR_NTY_TIMEOUT  = "com.pribedor.monitor.nty.timeout";
        public final static String ACTION_MONITOR_HANGUP_PREPARED = "com.pribedor.monitor.hangup.prepared";
        public final static String ACTION_MONITOR_HANGUP_REFUSED = "com.pribedor.monitor.hangup.refused";
        public final static String ACTION_MONITOR_NTY_SWITCH = "com.pribedor.monitor.nty.switch";
        public final static String ACTION_MONITOR_CONNECT_TIMEOUT = "com.pribedor.monitor.connect.timeout";
        public final static String ACTION_MONITOR_UNLOCK_OK  = "com.pribedor.monitor.unlock_ok";
        public final static String ACTION_MONITOR_UNLOCK_FAILD  = "com.pribedor.monitor.unlock_faild";
        public final static String ACTION_MONITOR_INTERRUPT = "com.pribedor.monitor.interrupt";
        public final static String ACTION_MONITOR_CLOUD_SUPPORT = "com.pribedor.monitor.cloud.support";


        public final static String ACTION_TALKING_CALLIN_WHILE_ALARM = "com.pribedor.ack.talking.callin_alarm";
        public final static String ACTION_TALKING_END_WHILE_ALARM = "com.pribedor.ack.talking.callend_alarm";

        public final static String ACTION_SA_ARM= "com.pribedor.ack.sa.arm";
        public final static String ACTION_SA_ZONESTATUS_CHANGED= "com.pribedor.ack.sa.zonestatus_changed";
        public final static String ACTION_SA_ARM_CONFIRM_SUCCEES = "com.pribedor.ack.sa.confirm_succes";
        public final static String ACTION_SA_ARM_CONFIRM_PSW_ERROR = "com.pribedor.ack.sa.confirm.psw.error";
        public final static String ACTION_SA_ARM_CONFIRM_FAILD = "com.pribedor.ack.sa.confirm_faild";
        public final static String ACTION_SA_DO_UI_ALARM = "com.pribedor.ack.sa.do_ui_alarm";

        public final static String ACTION_SA_ALARM_SUCCESS = "com.pribedor.ack.sa.alarm.success";
        public final static String ACTION_SA_ALARM_FAILD = "com.pribedor.ack.sa.alarm_faild";
        public final static String ACTION_SA_ARM_DISARM_SUCCESS = "com.pribedor.ack.sa.armdisarm_ok";
        public final static String ACTION_SA_DISARM_FAILD = "com.pribedor.ack.sa.disarm_faild";
        public final static String ACTION_SA_ARM_FAILD_ZONE = "com.pribedor.ack.sa.arm_faild";
        public final static String ACTION_SA_ARM_FAILD_STATUS = "com.pribedor.ack.sa.arm_faild_status";
        public final static String ACTION_SA_ARM_DISARM_PSW_ERR = "com.pribedor.ack.sa.arm_faild_psw";
        public final static String ACTION_SA_ALARM_WHILE_TALKING = "com.pribedor.ack.sa.alarm_talking";
        public final static String ACTION_SA_ALARM_END= "com.pribedor.ack.sa.alarm_end";
        public final static String ACTION_SA_ALARM_END_WHILE_TALKING= "com.pribedor.ack.sa.alarm_end_talking";

        public final static String ACTION_SERVER_IP_CHANGED = "com.pribedor.ack.server_ip_change";
        public final static String ACTION_ONLINE_TIMEOUT = "com.pribedor.online.timeout";
        public final static String ACTION_CANCEL_TIMEOUT = "com.pribedor.cancel.timeout";

        public final static String ACTION_REG_OK = "com.pribedor.ack.reg.ok";

        public final static String ACTION_TALKING_NOBODY_ANSWER = "com.pribedor.ack.talking.nobody.answer";
        public final static String ACTION_TALKING_CALLOUTBYCODE = "com.pribedor.ack.talking.calloutbycode";

        public final static String ACTION_DOORBELL_TRIG_IPCAMERA = "com.pribedor.doorbell.trig.ipcamera";

        public final static String ACTION_SA_ALARM_WHILE_MONITORING = "com.pribedor.ack.sa.alarm_talking";
        public final static String ACTION_SA_ALARM_END_WHILE_MONITORING = "com.pribedor.ack.sa.alarm_end_talking";

        public final static String ACTION_ACCESS_SWIPECARD= "com.pribedor.access.swipecard";
        public final static String ACTION_ACCESS_FACE_ADD_FEATURE_OK= "com.pribedor.access.face.add_feature_ok";
        public final static String ACTION_ACCESS_FACE_ADD_FEATURE_ERR = "com.pribedor.access.face.add_feature_err";
        public final static String ACTION_ACCESS_FACE_COMPARE_ERR= "com.pribedor.access.face.compare_err";
        public final static String ACTION_KEY_CUSTOM= "com.pribedor.key.custom";

        public final static String ACTION_ETH2_STATUS_CHANGED = "com.pribedor.ack.eth2.status.changed";
        public final static String ACTION_ETH1_STATUS_CHANGED = "com.pribedor.ack.eth1.status.changed";

    }

    //Record update action
    public static final int RECORD_UPDATE_ACTION_DELETE_ALL     = 0;
    /**
     * Record update actions are consecutive from 0 (delete all) to 5 (modify). Delete and state
     * each have a whole-set form and a single-record form.
     */
    public static final int RECORD_UPDATE_ACTION_DELETE         = 1;
    public static final int RECORD_UPDATE_ACTION_STATE_ALL      = 2;
    public static final int RECORD_UPDATE_ACTION_STATE          = 3;
    public static final int RECORD_UPDATE_ACTION_ADD            = 4;
    public static final int RECORD_UPDATE_ACTION_MODIFY         = 5;


}
