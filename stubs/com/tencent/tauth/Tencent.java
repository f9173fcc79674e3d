// Stand-in for the QQ login SDK, a sign-in service that is not rebuilt here. login() opens QQ's login page
// for a result; onActivityResultData() then hands that result to the login listener: RESULT_OK with the QQ
// account the player signed in with (extra "account") signs the player in with that account's openid for this
// app and a new access token that names it; RESULT_OK without an account is an error, anything else cancels.
// logout() drops the access token, so the session is no longer valid.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.UUID;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    private static Tencent pending;
    private static IUiListener pendingListener;
    private final String appId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return accessToken != null;
    }

    public void logout(Context context) {
        accessToken = null;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        pending = this;
        pendingListener = listener;
        activity.startActivityForResult(new Intent("com.tencent.open.login").putExtra("scope", scope), REQUEST_LOGIN);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || pendingListener == null) {
            return false;
        }
        IUiListener target = listener != null ? listener : pendingListener;
        Tencent tencent = pending;
        pendingListener = null;
        if (resultCode != Activity.RESULT_OK) {
            target.onCancel();
            return true;
        }
        String account = data == null ? null : data.getStringExtra("account");
        if (account == null || account.isEmpty()) {
            target.onError(new UiError(-1, "no QQ account signed in"));
            return true;
        }
        String openid = openid(tencent.appId, account);
        tencent.accessToken = openid + "." + UUID.randomUUID().toString().replace("-", "");
        try {
            target.onComplete(new JSONObject().put("ret", 0).put("openid", openid)
                    .put("access_token", tencent.accessToken).put("expires_in", 7776000));
        } catch (JSONException e) {
            target.onError(new UiError(-1, e.getMessage()));
        }
        return true;
    }

    /** An openid names one QQ account to one app. */
    private static String openid(String appId, String account) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((appId + ":" + account).getBytes("UTF-8"))) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
