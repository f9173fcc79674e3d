/*
 * Holds one unionid string, read through its getter.
 */
package com.telrotia.hssdk.entity;

public class UnionId {
    private String unionid;

    public String getUnionid() {
        return unionid;
    }
}
