package com.telrotia.hssdk.entity;

public class GiftError {
    private String[] alertMsg;
    private String content;

    public String[] getAlertMsg() {
        return alertMsg;
    }

    public String getContent() {
        return content;
    }
}
