/*
 * Image captcha data: a base64 image string, a key and a code. Only code has a setter, so it alone
 * can change once the object is filled.
 */
package com.telrotia.hssdk.entity;

public class Captcha {
    private String base64img;
    private String code;
    private String imgkey;

    public String getBase64img() {
        return base64img;
    }

    public String getCode() {
        return code;
    }

    public String getImgkey() {
        return imgkey;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
