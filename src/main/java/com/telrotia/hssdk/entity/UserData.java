/*
 * Int flags for alipay binding, phone binding and fcm, plus the mobile number as a string.
 */
package com.telrotia.hssdk.entity;

public class UserData {
    private int bindAlipay;
    private int bindPhone;
    private int fcm;
    private String mobile;

    public int getBindAlipay() {
        return bindAlipay;
    }

    public int getBindPhone() {
        return bindPhone;
    }

    public int getFcm() {
        return fcm;
    }

    public String getMobile() {
        return mobile;
    }
}
