/*
 * Carries upgrade fields like UpgradeInfo, minus the brand, release, checksum and local path
 * fields. The no-arg constructor preloads data_raw with a fixed sample text and leaves the other
 * fields at their defaults. The six-argument constructor and the setters replace data_raw and the
 * other fields directly.
 */
package com.norrefen.bluetooth.bean;

/**
 * 升级信息，默认带一份示例数据
 */
public class UpgradeInfoTemp {
    /**
     * Package-private, unlike the other fields, so classes in the same package can read and write
     * it without the accessors.
     */
    String data_raw;
    private int code;
    private String  a_features;
    private String  a_uri;
    private String  a_ver;
    private String a_update;

    private static final String UTF8 = "UTF-8";

    public UpgradeInfoTemp() {
        // The sample keys are unquoted, so it is not strict JSON. Nothing here parses it into
        // code, a_uri or a_ver, which stay 0 or null.
        this.data_raw =  "{data: {i_uri: \"http://vendor.example/xx.ipa\", a_ver: \"1\", a_uri: \"http://vendor-app.example/xx.apk\",i_ver: \"1\"},code: 0,msg: \"succeed\"}";
    }

    /**
     * Always returns the constant "UTF-8".
     */
    public static String getUtf8() {
        return UTF8;
    }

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

    public int getCode() {
        return code;
    }

    public String getData_raw() {
        return data_raw;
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

    public void setCode(int code) {
        this.code = code;
    }

    public void setData_raw(String data_raw) {
        this.data_raw = data_raw;
    }

    @Override
    public String toString() {
        // Prints data_raw first, so the sample text appears in full for beans built with the
        // no-arg constructor.
        return "UpgradeInfoTemp{" +
                "data_raw='" + data_raw + '\'' +
                ", code=" + code +
                ", a_features='" + a_features + '\'' +
                ", a_uri='" + a_uri + '\'' +
                ", a_ver='" + a_ver + '\'' +
                ", a_update='" + a_update + '\'' +
                '}';
    }

    /**
     * Sets data_raw from the argument, so a bean built this way never carries the sample text.
     */
    public UpgradeInfoTemp(String data_raw, int code, String a_features, String a_uri, String a_ver, String a_update) {
        this.data_raw = data_raw;
        this.code = code;
        this.a_features = a_features;
        this.a_uri = a_uri;
        this.a_ver = a_ver;
        this.a_update = a_update;
    }
}
