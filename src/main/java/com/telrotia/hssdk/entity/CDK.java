/*
 * Holds one CDK code string, readable only; there is no setter.
 */
package com.telrotia.hssdk.entity;

public class CDK {
    private String cdkCode;

    public String getCdkCode() {
        return cdkCode;
    }
}
