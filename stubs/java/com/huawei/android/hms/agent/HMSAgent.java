// Stand-in for the Huawei HMS push SDK (not to be had here). It keeps the push state the app sets
// and answers each call with a result code; getToken has a token delivered to the app's
// HuaweiPushRevicer, as the push service would.
package com.huawei.android.hms.agent;

import android.content.Intent;

import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetPushStateHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.android.hms.agent.push.handler.QueryAgreementHandler;
import com.huawei.hmsagent.HuaweiPushRevicer;

import java.util.UUID;

public final class HMSAgent {
    public static final int RESULT_OK = 0;
    public static final int RESULT_NO_TOKEN = 1;

    public static final class Push {
        private static String token;
        private static boolean normalMsg = true;
        private static boolean notifyMsg = true;

        public static void getToken(GetTokenHandler handler) {
            if (token == null) {
                // The token here is a random string made on the device and handed to the receiver
                // within this same call, whereas the real HMS push service issues the token itself
                // and delivers it to the app's receiver later.
                token = UUID.randomUUID().toString().replace("-", "");
            }
            handler.onResult(RESULT_OK);
            new HuaweiPushRevicer().onReceive(null,
                    new Intent(HuaweiPushRevicer.ACTION_REGISTRATION).putExtra("token", token));
        }

        public static void deleteToken(String deleted, DeleteTokenHandler handler) {
            boolean known = token != null && token.equals(deleted);
            if (known) {
                token = null;
            }
            handler.onResult(known ? RESULT_OK : RESULT_NO_TOKEN);
        }

        public static void getPushState(GetPushStateHandler handler) {
            handler.onResult(token != null && (normalMsg || notifyMsg) ? RESULT_OK : RESULT_NO_TOKEN);
        }

        public static void enableReceiveNormalMsg(boolean enable, EnableReceiveNormalMsgHandler handler) {
            normalMsg = enable;
            handler.onResult(RESULT_OK);
        }

        public static void enableReceiveNotifyMsg(boolean enable, EnableReceiveNotifyMsgHandler handler) {
            notifyMsg = enable;
            handler.onResult(RESULT_OK);
        }

        public static void queryAgreement(QueryAgreementHandler handler) {
            handler.onResult(RESULT_OK);
        }
    }
}
