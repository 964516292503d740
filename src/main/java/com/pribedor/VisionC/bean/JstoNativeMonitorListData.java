/*
 * Holds a parsed monitorlist message: the outer object carries only data, whose nested Data holds
 * the CameraInfo list; the JSON's cmd key has no matching field here.
 */
package com.pribedor.VisionC.bean;

import java.util.List;

/**
 * jstonative 消息 monitorlist：{"cmd":"monitorlist","data":{"monitorlist":[CameraInfo, ...]}}
 */
public class JstoNativeMonitorListData {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<CameraInfo> monitorlist;

        public List<CameraInfo> getMonitorlist() {
            return monitorlist;
        }

        public void setMonitorlist(List<CameraInfo> monitorlist) {
            this.monitorlist = monitorlist;
        }
    }
}
