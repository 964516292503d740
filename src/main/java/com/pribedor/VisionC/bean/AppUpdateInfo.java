/*
 * Carries one app update description: latest version name and code, a force flag and a download
 * url, with setters only for the two version fields. It is Serializable so it can be passed as one
 * object, while the Context field is transient and comes back null after Java deserialization.
 */
package com.pribedor.VisionC.bean;

import android.content.Context;

import java.io.Serializable;

/**
 * 更新相关的bean，用来定义版本更新实体
 */

public class AppUpdateInfo implements Serializable {
    private String lastestVersionName;//最新版本名
    private int force;//是否强制更新
    private String lastestVersionCode;//最新versionCode
    private String url;//下载url
    private transient Context content;
    public AppUpdateInfo(String lastestVersionName, int force, String lastestVersionCode, String url, Context content) {
        this.lastestVersionName = lastestVersionName;
        this.force = force;
        this.lastestVersionCode = lastestVersionCode;
        this.url = url;
        this.content = content;
    }

    public void setLastestVersionName(String lastestVersionName) {
        this.lastestVersionName = lastestVersionName;
    }

    public void setLastestVersionCode(String lastestVersionCode) {
        this.lastestVersionCode = lastestVersionCode;
    }

    public String getLastestVersionName() {
        return lastestVersionName;
    }

    public String getLastestVersionCode() {
        return lastestVersionCode;
    }

    public String getUrl() {
        return url;
    }

    public Context getContent() {
        return content;
    }

    /**
     * Boxes the int flag into an Integer, so the result is never null.
     */
    public Integer getForce() {
        return force;
    }
}
