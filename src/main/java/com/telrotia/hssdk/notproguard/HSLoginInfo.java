/*
 * Holds the login result that HttpUtil parses from a login reply's sdkLoginInfo object. save(),
 * getCurrentLoginInfo(), logout() and isLogin() all read or write the private HSLoginInfo
 * preferences file. That file is separate from the HSSDK file that HttpUtil reads its token from.
 */
package com.telrotia.hssdk.notproguard;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

public class HSLoginInfo implements Serializable {
    private int uid;
    private String u_token;
    private Long time;//时间戳
    private String sign;
    private int age;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getU_token() {
        return u_token;
    }

    public void setU_token(String u_token) {
        this.u_token = u_token;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Writes all five fields in one editor and commits with apply(), so the write finishes in the
     * background.
     */
    public void save() {
        SharedPreferences sp = HSSDK.getActivity().getSharedPreferences("HSLoginInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("uid", uid);
        edit.putString("u_token", u_token);
        edit.putLong("time", time);
        edit.putString("sign", sign);
        edit.putInt("age", age);
        edit.apply();
    }

    /**
     * Rebuilds the info from preferences. Any missing key gives 0 or "", so this method never
     * returns null, even when no one has logged in.
     */
    public static HSLoginInfo getCurrentLoginInfo() {
        SharedPreferences sp = HSSDK.getActivity().getSharedPreferences("HSLoginInfo", Context.MODE_PRIVATE);
        HSLoginInfo loginInfo = new HSLoginInfo();
        loginInfo.setUid(sp.getInt("uid", 0));
        loginInfo.setU_token(sp.getString("u_token", ""));
        loginInfo.setTime(sp.getLong("time", 0));
        loginInfo.setSign(sp.getString("sign", ""));
        loginInfo.setAge(sp.getInt("age", 0));
        return loginInfo;
    }

    /**
     * Clears the whole HSLoginInfo file, which also makes isLogin() return false.
     */
    public static void logout() {
        SharedPreferences sp = HSSDK.getActivity().getSharedPreferences("HSLoginInfo", Context.MODE_PRIVATE);
        sp.edit().clear().apply();
    }

    /**
     * Checks only that a uid key exists, so a saved uid of 0 still counts as logged in.
     */
    public static boolean isLogin() {
        SharedPreferences sp = HSSDK.getActivity().getSharedPreferences("HSLoginInfo", Context.MODE_PRIVATE);
        return sp.contains("uid");
    }
}
