// Stand-in for the Huawei HMS push SDK (not to be had here): the result callback of HMSAgent.Push.
package com.huawei.android.hms.agent.push.handler;

public interface QueryAgreementHandler {
    void onResult(int rtnCode);
}
