/*
 * Abstract login listener: only onSuccess must be implemented, and the failure, completion, cancel
 * and dismiss hooks do nothing by default.
 */
package com.telrotia.hssdk.notproguard;

public abstract class HSLoginCallBack {
    //登录成功
    public abstract void onSuccess(HSLoginInfo loginInfo);

    //登录失败
    public void onFailed() {
    }

    //登录结束
    public void onComplete() {
    }

    //取消登录
    public void onCancel() {
    }

    //隐藏登录框
    public void onDismiss() {
    }

}
