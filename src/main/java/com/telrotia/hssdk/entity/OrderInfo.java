/*
 * An order's amount and pay status, both strings, with getters only.
 */
package com.telrotia.hssdk.entity;

public class OrderInfo {
    private String money;
    private String pay_status;

    public String getMoney() {
        return money;
    }

    public String getPay_status() {
        return pay_status;
    }
}
