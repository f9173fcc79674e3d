/*
 * Write-only holder: openid and unionid have setters but no getters.
 */
package com.telrotia.hssdk.entity;

public class QQUserInfo {
    private String openid;
    private String unionid;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
