/*
 * An account with the real name and id card number tied to it, read through getters only.
 */
package com.telrotia.hssdk.entity;

public class PayEntry {
    private String account;
    private String idcard;
    private String real_name;

    public String getAccount() {
        return account;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getReal_name() {
        return real_name;
    }
}
