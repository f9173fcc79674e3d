/*
 * A real name and an id card number, readable only.
 */
package com.telrotia.hssdk.entity;

public class UserNameData {
    private String idcard;
    private String real_name;

    public String getIdcard() {
        return idcard;
    }

    public String getReal_name() {
        return real_name;
    }
}
