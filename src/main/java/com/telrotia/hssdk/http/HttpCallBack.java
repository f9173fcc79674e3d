/*
 * Base callback for HTTP requests: callers implement onSuccess, while onFailed gives shared
 * handling for server codes and error text. Code 201 logs a signed-in user out, 203 clears stored
 * login data, 404 shows the server message or a ban dialog, and any other code is turned into a
 * network-error toast. getSdkLoginInfo is an empty hook that HttpHandler calls for login-info
 * messages.
 */
package com.telrotia.hssdk.http;

import android.app.DialogFragment;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.notproguard.HSLoginInfo;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.HandleUtil;
import com.telrotia.hssdk.view.ActivityFloat;
import com.telrotia.hssdk.view.PhoneRegisterFragmentNew;
import com.telrotia.hssdk.view.ShowDialogDia;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpCallBack {
    /**
     * Switching on a String throws NullPointerException for a null code. tempUid is only assigned
     * on the ban path.
     */
    public void onFailed(String code, String message, String data) {
        String tempUid;//用于存储临时用户uid
        switch (code) {
            case "201": //token过期
                // Guarded by isLogin(): the commit below removes "uid", so a second 201 arriving
                // afterwards does nothing.
                if (HSUserInfo.isLogin()) {
                    CommonUtils.clearData();
                    CommonUtils.showToast("登录已过期，请重新登录");
                    HSSDK.getActivity().getSharedPreferences("HSSDK",
                            Context.MODE_PRIVATE).edit().clear().commit(); //清除sp
                    HandleUtil.unInit();//登出处理数据
                    SPUtils.getInstance().put("isAnonymity", false, true); //登录状态
                    if (HSSDK.getHssdkCallBack() != null) {
                        HSSDK.getHssdkCallBack().onLogOutBtnClick();
                    }
                    if (ActivityFloat.getInstance() != null) {
                        ActivityFloat.getInstance().dismiss();
                    }
                    JPushInterface.deleteAlias(HSSDK.getActivity(), 0);
                }
                break;
            case "203": //单点登录
                // Unlike 201, this runs whether or not a user is stored and does not notify the
                // host callback, dismiss the float view or delete the push alias.
                CommonUtils.clearData();
                CommonUtils.showToast(message);
                HSSDK.getActivity().getSharedPreferences("HSSDK",
                        Context.MODE_PRIVATE).edit().clear().commit(); //清除sp
                HandleUtil.unInit();//登出处理数据
                break;
            case "404": //后台返回异常信息
                // A null message skips all 404 handling, including the ban dialog.
                if (message != null) { //封号状态 显示弹窗点击后直接跳到登录
                    if (message.contains("封禁")) {
                        userBanned(message);
                        // data must be a JSON object with a "uid" string; otherwise the
                        // JSONException is printed and the previous tempUid stays. HttpHandler
                        // passes "" here, which also lands in that catch.
                        if (data != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                tempUid = jsonObject.getString("uid");
                                SPUtils.getInstance().put("tempUid", tempUid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (message.contains("非付费")) { //实名制的接口请求不返回异常信息
                        LogUtils.e(message);
                    } else {
                        CommonUtils.showToast(message);
                    }
                }
                break;
            default: //其他异常信息
                // Closes any loading dialog the phone registration screen left open before the
                // error is shown.
                if (PhoneRegisterFragmentNew.progressDialog != null) {
                    PhoneRegisterFragmentNew.cancelLoading();
                }

                if (message != null) {

                    // Checked in order on the raw exception text and the first match wins; for
                    // example "Unable to resolve host ..." gives the second toast, and anything
                    // unmatched is shown as is.
                    if (message.contains("failed to connect to") || message.contains("Failed to connect to")) {
                        CommonUtils.showToast("网络有异常，请稍后重试");

                    } else if (message.contains("Unable to resolve host")) {
                        CommonUtils.showToast("网络出现异常，请稍后重试");
                    } else if (message.contains("timeout")) {
                        CommonUtils.showToast("网络连接超时，请稍后重试");
                    } else {
                        CommonUtils.showToast(message);
                    }

                }
                break;

        }
    }

    public void getSdkLoginInfo(HSLoginInfo hsLoginInfo) {
    }

    public void userBanned(String message) { //用户封禁
        // Non-cancelable dialog shown on HSSDK.getA()'s fragment manager, after which stored data
        // is cleared via CommonUtils.clearData().
        ShowDialogDia dialog = new ShowDialogDia();
        dialog.setCancelable(false);
        dialog.setMessage("账号异常", message, 2);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        dialog.shows(HSSDK.getA().getFragmentManager(), "");
        CommonUtils.clearData();
    }

    public abstract void onSuccess(String message, String data);
}
