/*
 * Holds the signed-in user's profile and stores it in the private "HSSDK" SharedPreferences file
 * of HSSDK.getActivity(), so every method here needs that activity to be set. save() writes the
 * profile and then runs the post-login calls: real-name config fetch, hiding the float view, push
 * alias, a phone-binding check for non-anonymous users, and phone data. getCurrentUser() reads
 * back the same keys, and isLogin() counts the user as signed in whenever the "uid" key exists.
 */
package com.telrotia.hssdk.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.SPUtils;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.notproguard.PhoneDataUtil;
import com.telrotia.hssdk.util.MyUtil;
import com.telrotia.hssdk.util.RealNameUtil;
import com.telrotia.hssdk.view.ActivityFloat;

public class HSUserInfo {
    private String uid; // 用户id
    private String userName;// 用户名
    private String showName; // 展示用户名。
    private String token; // 用户token
    private String headPic;//用户头像
    /**
     * Never written to preferences; save() deletes any stored "password" key instead.
     */
    private String password;
    /**
     * Stays "0" unless set; neither save() nor getCurrentUser() stores or restores reg or time.
     */
    private String reg = "0";
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReg() {
        return reg;
    }

    public void setReg(String reg) {
        this.reg = reg;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }


    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void save(String type) {
        SharedPreferences sp = HSSDK.getActivity().getSharedPreferences("HSSDK", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("uid", uid);
        editor.putString("showName", showName);
        editor.putString("userName", userName);
        editor.putString("token", token);
        editor.putString("headPic", headPic);
        // Removes any password left in the file, so only uid, names, token and avatar remain
        // stored.
        editor.remove("password");
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so isLogin() is already true for a non-null uid when the calls below run; putString with
        // a null uid removes the key instead.
        editor.apply();
        //登录成功后获取实名信息配置
        RealNameUtil.getIdCardConfigByApp(false);
        if (ActivityFloat.getInstance() != null) {
            ActivityFloat.noShow();
        }

        // The push alias is the uid with sequence 0; the 201 failure path in the callbacks deletes
        // it again on token expiry.
        JPushInterface.setAlias(HSSDK.getActivity(), 0, uid);//系统消息

        //非匿名用户检测绑定手机
        if (!SPUtils.getInstance().getBoolean("isAnonymity", false)) {
            // Reached only when the "isAnonymity" flag is false or was never stored.
            Log.e("IS_ANOYMITY:", "0-----0");
            MyUtil.checkBindPhone();
        }

        //获取手机基本信息给游戏
        PhoneDataUtil.mobileData();

    }

    /**
     * Missing keys come back as "", so with nothing saved this returns an object of empty strings;
     * password stays null and reg stays "0".
     */
    public static HSUserInfo getCurrentUser() {
        SharedPreferences sp = HSSDK.getActivity().getSharedPreferences("HSSDK", Context.MODE_PRIVATE);
        HSUserInfo userInfo = new HSUserInfo();
        userInfo.setUid(sp.getString("uid", ""));
        userInfo.setShowName(sp.getString("showName", ""));
        userInfo.setUserName(sp.getString("userName", ""));
        userInfo.setToken(sp.getString("token", ""));
        userInfo.setHeadPic(sp.getString("headPic", ""));
        return userInfo;
    }

    public static boolean isLogin() {
        SharedPreferences sp = HSSDK.getActivity().getSharedPreferences("HSSDK", Context.MODE_PRIVATE);
        return sp.contains("uid");
    }

}
