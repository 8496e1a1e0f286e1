/*
 * Stores the fields of an app upgrade answer together with the local path of the downloaded APK.
 * Fields are filled only through setters, since the class has no explicit constructor. toString
 * prints every field.
 */
package com.norrefen.bluetooth.bean;

/**
 * 服务器返回的升级信息
 */
public class UpgradeInfo {
    /**
     * Plain int, so it reads 0 when never set.
     */
    private int code;
    /**
     * Kept as the raw response text; nothing in this class parses it into the other fields.
     */
    private String data_raw;
    private String a_features;
    private String a_uri;               //当前最新 Android APK 下载路径
    private String a_ver;               //当前最新 Android APK 版本号
    /**
     * Stored as a String, not a boolean, so callers compare its text.
     */
    private String a_update;            //是否有更新的 Android APK
    private String brand_code;          //用户所属客户标识符
    /**
     * Plain int, so it reads 0 until setRelease_code is called.
     */
    private int release_code;           //当前最新 Android APK 版本代码
    /**
     * Held only as text; nothing in this class compares it with the downloaded file.
     */
    private String md5_code;            //md5 校验码
    /**
     * Null until setLocalApkFilePath is called, since the setters are the only writers.
     */
    private String localApkFilePath;    //存放下载后的apk地址


    /**
     * Always returns "UTF-8". The static method can use UTF8 even though UTF8 is declared after
     * it, because the constant is initialised with the class.
     */
    public static String getUtf8() {
        return UTF8;
    }

    private static final String UTF8 = "UTF-8";

    public String getA_features() {
        return a_features;
    }

    public String getA_update() {
        return a_update;
    }

    public String getA_uri() {
        return a_uri;
    }

    public String getA_ver() {
        return a_ver;
    }

    public String getBrand_code() {
        return brand_code;
    }

    public int getCode() {
        return code;
    }

    public String getData_raw() {
        return data_raw;
    }

    public String getLocalApkFilePath() {
        return localApkFilePath;
    }

    public String getMd5_code() {
        return md5_code;
    }

    public int getRelease_code() {
        return release_code;
    }

    public void setA_features(String a_features) {
        this.a_features = a_features;
    }

    public void setA_update(String a_update) {
        this.a_update = a_update;
    }

    public void setA_uri(String a_uri) {
        this.a_uri = a_uri;
    }

    public void setA_ver(String a_ver) {
        this.a_ver = a_ver;
    }

    public void setBrand_code(String brand_code) {
        this.brand_code = brand_code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData_raw(String data_raw) {
        this.data_raw = data_raw;
    }

    public void setLocalApkFilePath(String localApkFilePath) {
        this.localApkFilePath = localApkFilePath;
    }

    public void setMd5_code(String md5_code) {
        this.md5_code = md5_code;
    }

    public void setRelease_code(int release_code) {
        this.release_code = release_code;
    }

    @Override
    public String toString() {
        // Prints all ten fields in declaration order, with string fields in single quotes.
        return "UpgradeInfo{" +
                "code=" + code +
                ", data_raw='" + data_raw + '\'' +
                ", a_features='" + a_features + '\'' +
                ", a_uri='" + a_uri + '\'' +
                ", a_ver='" + a_ver + '\'' +
                ", a_update='" + a_update + '\'' +
                ", brand_code='" + brand_code + '\'' +
                ", release_code=" + release_code +
                ", md5_code='" + md5_code + '\'' +
                ", localApkFilePath='" + localApkFilePath + '\'' +
                '}';
    }
}
