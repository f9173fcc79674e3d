/*
 * Shows a bottom-anchored dialog whose QQ button runs a QQ login through the Tencent SDK, then
 * chains two QQ graph requests (user profile, then union id) and posts the combined user JSON to
 * the SDK server's third-party login endpoint. On success it saves the returned user and login
 * info, fetches the server list, hands the login info to hsLoginCallBack and closes both this
 * dialog and the shared LoginDialogFra instance. The context must be an Activity. show() must run
 * before the QQ button can be tapped, and hsLoginCallBack must be set before a login finishes,
 * because both are used without null checks.
 */
package com.telrotia.hssdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.telrotia.hssdk.Constant;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.entity.QQEntry;
import com.telrotia.hssdk.entity.QQUserInfo;
import com.telrotia.hssdk.entity.UnionId;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.notproguard.HSLoginCallBack;
import com.telrotia.hssdk.notproguard.HSLoginInfo;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.notproguard.HSUtil;
import com.telrotia.hssdk.util.ResourceUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class LoginDialog {
    /**
     * A new dialog is built on every show(); dismiss() checks for null so it can be called before
     * any show().
     */
    private CustomWidthDialog customWidthDialog;
    private Context context;
    private IWXAPI api;
    private Tencent mTencent;
    /**
     * Called without a null check once the server login succeeds, so it must be set before the
     * user finishes a QQ login.
     */
    private HSLoginCallBack hsLoginCallBack;

    public void setHsLoginCallBack(HSLoginCallBack hsLoginCallBack) {
        this.hsLoginCallBack = hsLoginCallBack;
    }

    public LoginDialog(Context context) {
        this.context = context;

        // One Tencent instance per LoginDialog, reused for every QQ tap and for the session check
        // before each login.
        mTencent = Tencent.createInstance(Constant.QQ_APP_ID, context);

    }

    public void show() {

        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "pop_login"), null);

        view.findViewById(ResourceUtil.getId(context, "qq")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A still-valid QQ session is logged out first, so each tap starts a new
                // authorization and iUiListener receives a new token.
                if (mTencent.isSessionValid()) {
                    mTencent.logout(context);
                }
                // Uses the Activity set at setOwnerActivity below, with the scope string "all";
                // the result arrives in iUiListener.
                mTencent.login(customWidthDialog.getOwnerActivity(), "all", iUiListener);
            }
        });

        // The width argument is 150 dp converted to pixels for this device.
        customWidthDialog = new CustomWidthDialog(context, HSUtil.dp2px(context, 150));
        // The cast throws ClassCastException unless the LoginDialog was built with an Activity
        // context.
        customWidthDialog.setOwnerActivity((Activity) context);
        // Neither back nor an outside touch closes the dialog; only dismiss() does, which also
        // runs after a successful login.
        customWidthDialog.setCancelable(false);
        customWidthDialog.setCanceledOnTouchOutside(false);
        customWidthDialog.setView(view);
        customWidthDialog.getWindow().setGravity(Gravity.BOTTOM);
        customWidthDialog.show();


    }

    public void dismiss() {
        if (customWidthDialog != null) {
            customWidthDialog.dismiss();
        }
    }

    public void thirdPartPlatformLogin(String userInfo, String regType) {

        // The device field is the manufacturer, a space, then the model with whitespace removed,
        // e.g. "ACME" and " AB 12 " give "ACME AB12"; the mid value is sent as both mid and
        // member.
        HttpUtil.url("https://www.sdk-server.example/mobile/appGame/thirdLogin").add("account", userInfo).add("password", "123456").add("mid", HSSDK.getMid()).add("member", HSSDK.getMid()).add("device", Build.MANUFACTURER + " " + getModel()).add("regType", regType).post(new HttpCallBack() {
            @Override
            public void onSuccess(String data, String message) {
                // The reply's data holds the user beside the login info: the SDK session is saved
                // as for a phone login, and the main login dialog closes with this one.
                new Gson().fromJson(data, HSUserInfo.class).save("");
                // Runs after the user record has been saved.
                HSSDK.getServerList();
                HSLoginInfo hsLoginInfo = new Gson().fromJson(data, HSLoginInfo.class);
                hsLoginInfo.save();
                hsLoginCallBack.onSuccess(hsLoginInfo);
                dismiss();
                // The static reference is null-checked because that dialog may not be open when
                // this login finishes.
                if (LoginDialogFra.loginDialogFra != null) {
                    LoginDialogFra.loginDialogFra.dismiss();
                }


            }
        });


    }

    /**
     * Returns Build.MODEL with every whitespace character removed, e.g. "AB 12 C" becomes "AB12C",
     * and an empty string if Build.MODEL is null.
     */
    private String getModel() {
        String model = Build.MODEL;
        if (model != null) {
            model = model.trim().replaceAll("\\s*", "");
        } else {
            model = "";
        }
        return model;
    }

    private final IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {

            // The SDK passes the login result as a JSON object; its text is parsed only for
            // access_token and openid.
            QQEntry qqEntry = new Gson().fromJson(response.toString(), QQEntry.class);

            String url = "https://graph.qq.com/user/get_user_info?access_token=" + qqEntry.getAccess_token() + "&oauth_consumer_key=" + Constant.QQ_APP_ID + "&openid=" + qqEntry.getOpenid();

            HttpUtil.url(url).get(new HttpCallBack() {
                @Override
                public void onSuccess(String data, String message) {
                    QQUserInfo qqUserInfo = new Gson().fromJson(data, QQUserInfo.class);
                    // The openid from the login response is copied in so that the JSON posted to
                    // the server carries it.
                    qqUserInfo.setOpenid(qqEntry.getOpenid());
                    // The unionid=1 parameter asks the endpoint to also return the union id.
                    String unionurl = "https://graph.qq.com/oauth2.0/me?access_token=" + qqEntry.getAccess_token() + "&unionid=1";

                    HttpUtil.url(unionurl).get(new HttpCallBack() {
                        @Override
                        public void onSuccess(String qqData, String message) {
                            // strip the JSONP wrapper
                            String json = qqData.replace("callback(", "").replace(");", "");

                            UnionId unionInfo = new Gson().fromJson(json, UnionId.class);

                            qqUserInfo.setUnionid(unionInfo.getUnionid());


                            // regType "4" marks the account as a QQ login for the server.
                            LoginDialog.this.thirdPartPlatformLogin(new Gson().toJson(qqUserInfo), "4");


                        }
                    });


                }
            });


        }

        // Errors and cancels are ignored, so the dialog stays open and the user can tap QQ again.
        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }
    };

}
