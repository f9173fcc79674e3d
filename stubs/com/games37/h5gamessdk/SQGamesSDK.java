// Stand-in for the 37 games SDK, a sign-in and billing service that is not rebuilt here. Its login view is a
// plain dialog: "游客登录" signs in a new guest account with an app_pst token made from that account, "返回"
// tells the back-button listener. Pay always answers unpaid. Every other call is logged under the tag SQGamesSDK.
package com.games37.h5gamessdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.games37.h5gamessdk.model.User;
import com.games37.h5gamessdk.model.UserInformation;

public class SQGamesSDK {
    private static final String TAG = "SQGamesSDK";
    private static final SQGamesSDK INSTANCE = new SQGamesSDK();
    private static int nextUid = 10001;
    private boolean initialized;
    private SQSDKCallback backLoginViewListener;

    public static SQGamesSDK getInstance() {
        return INSTANCE;
    }

    private void log(String msg) {
        Log.i(TAG, msg);
    }

    public void setFromH5(boolean fromH5) {
        log("setFromH5 " + fromH5);
    }

    public void sqSDKInit(Activity activity, SQSDKCallback callback) {
        initialized = activity != null;
        if (initialized) {
            callback.onSuccess(1, new Bundle());
        } else {
            callback.onFailure(-1, "初始化失败：没有Activity");
        }
    }

    public void sqSDKBackLoginViewListener(SQSDKCallback callback) {
        backLoginViewListener = callback;
    }

    public void sqSDKLogin(Activity activity, final SQSDKCallback callback) {
        if (!initialized) {
            callback.onFailure(-1, "SDK未初始化");
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("37账号登录")
                .setPositiveButton("游客登录", (dialog, which) -> {
                    String uid = String.valueOf(nextUid++);
                    String account = "sq" + uid;
                    long expireTime = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
                    UserInformation.getInstance().setmUser(new User(uid, account));
                    Bundle extras = new Bundle();
                    extras.putInt("code", 1);
                    extras.putString("msg", "登录成功");
                    extras.putString("app_pst", Base64.encodeToString((account + ":" + uid + ":" + expireTime).getBytes(), Base64.NO_WRAP));
                    extras.putLong("expire_time", expireTime);
                    callback.onSuccess(1, extras);
                })
                .setNegativeButton("返回", (dialog, which) -> {
                    if (backLoginViewListener != null) {
                        backLoginViewListener.onSuccess(0, new Bundle());
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void sqSDKLogout(Activity activity, SQSDKCallback callback) {
        if (UserInformation.getInstance().getmUser() == null) {
            callback.onFailure(-2, "未登录");
            return;
        }
        UserInformation.getInstance().setmUser(null);
        callback.onSuccess(1, new Bundle());
    }

    public void sqSDKGamePay(Activity activity, String payData, SQSDKCallback callback) {
        log("sqSDKGamePay " + payData);
        callback.onFailure(-1, "未支付");
    }

    public void sqSDKReportRoleInfo(Activity activity, Bundle roleInfo) {
        log("sqSDKReportRoleInfo " + roleInfo);
    }

    public void sqSDKExit(Activity activity, BaseGameSDKCallback callback) {
        callback.onSuccess(1, new Bundle());
    }

    public void sqOpenUserCenter(Activity activity, int tab) {
        log("sqOpenUserCenter " + tab);
    }

    public void sqBindPhone(Activity activity, BaseGameSDKCallback callback) {
        if (UserInformation.getInstance().getmUser() == null) {
            callback.onFailure(-1, "请先登录");
        } else {
            callback.onSuccess(1, new Bundle());
        }
    }

    public void sqLoadUrl(Activity activity, String url, String title, Bundle extras) {
        log("sqLoadUrl " + title + " " + url);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void onCreate(Activity activity) {
        log("onCreate");
    }

    public void onStart(Activity activity) {
        log("onStart");
    }

    public void onRestart(Activity activity) {
        log("onRestart");
    }

    public void onResume(Activity activity) {
        log("onResume");
    }

    public void onPause(Activity activity) {
        log("onPause");
    }

    public void onStop(Activity activity) {
        log("onStop");
    }

    public void onDestroy(Activity activity) {
        log("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        log("onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult " + requestCode);
    }
}
