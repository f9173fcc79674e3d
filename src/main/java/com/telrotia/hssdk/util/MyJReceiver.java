/*
 * Handles custom push messages. The extra JSON is parsed into Type, and its type code picks the
 * action. "3" shows a one-time account-ban dialog and clears HSSDK.isIntoGame; "6" fetches and
 * shows prize tips through MyUtil; "7" starts a device-data upload via PhoneDataUtil. The
 * "isShowDia" preference gates the ban dialog and is reset by MyUtil.exitApplication.
 */
package com.telrotia.hssdk.util;

import android.app.DialogFragment;
import android.content.Context;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.notproguard.PhoneDataUtil;
import com.telrotia.hssdk.view.ShowDialogDia;

/**
 * 自定义接收器
 */
public class MyJReceiver extends JPushMessageReceiver {


    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        LogUtils.d("收到推送");
        Type type = new Gson().fromJson(customMessage.extra, Type.class);
        // Codes other than "3", "6" and "7" are ignored.
        switch (type.type) {
            case "3":
            LogUtils.e(type.getMsg());
                userBanned(type.getMsg());
                break;
            case "6":
                //领取奖励
                if (HSSDK.getA() != null) {
                    MyUtil.getNewRegActPrizeList();
                }
                break;
            case "7":
                //上传设备信息
                new PhoneDataUtil(context).mobileDataByJPush();
                break;
        }
    }

    /**
     * 封号提示
     */
    public void userBanned(String message) {
        // The flag is persisted, so the ban dialog appears once until exitApplication clears it.
        // isIntoGame, however, is cleared on every ban message.
        boolean isShow = SPUtils.getInstance().getBoolean("isShowDia", false);
        HSSDK.isIntoGame = false;
        if (!isShow && HSSDK.getA() != null) {
            ShowDialogDia showDialogDia = new ShowDialogDia();
            showDialogDia.setCancelable(false);
            showDialogDia.setMessage("账号异常", message, 1);
            showDialogDia.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            showDialogDia.shows(HSSDK.getA().getFragmentManager(), "");
            SPUtils.getInstance().put("isShowDia", true);
        }
    }

    /**
     * Gson target for the push extra; Gson fills it from the "type" and "msg" keys by field name.
     */
    public static class Type {

        private String type;
        private String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
