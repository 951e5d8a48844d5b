package com.valdanix.common.entity;

public class DownLoadInfo {

    public int versionCode;
    public String versionName;
    public String url;
    public String versionDescription;

    /**
     * Builds the APK file name from the version; for example, code 3 and name "1.2" give
     * "V3_1.2release.apk".
     */
    public String getApkName() {
        return "V" + versionCode + "_" + versionName + "release.apk";
    }
}
