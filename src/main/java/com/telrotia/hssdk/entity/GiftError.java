/*
 * Serializable holder of an array of alert messages and a content string. getAlertMsg returns the
 * array itself, not a copy.
 */
package com.telrotia.hssdk.entity;

import java.io.Serializable;

public class GiftError implements Serializable {
    private String[] alertMsg;
    private String content;

    public String[] getAlertMsg() {
        return alertMsg;
    }

    public String getContent() {
        return content;
    }
}
