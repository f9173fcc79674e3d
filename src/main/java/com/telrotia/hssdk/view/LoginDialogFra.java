/*
 * The main login dialog that HSSDK.login shows. Each button opens one way to log in: phone and SMS
 * code (PhoneRegisterFragmentNew), phone and password or registration (PhoneRegisterFragment),
 * one-tap login, QQ (LoginDialog) and WeChat (HSWXEntryActivity takes WeChat's answer). The shown
 * instance is kept in loginDialogFra so the login screens can dismiss or reopen it.
 */
package com.telrotia.hssdk.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.telrotia.hssdk.Constant;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.notproguard.HSLoginInfo;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.ResourceUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class LoginDialogFra extends MyDiagFragment {
    /**
     * Holds the most recently created instance, set in onCreate, so the static oneLogin can
     * dismiss the dialog without an instance of its own.
     */
    public static LoginDialogFra loginDialogFra;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginDialogFra = this;
        // Back presses and taps outside don't close the dialog, so the user leaves it only through
        // one of the login routes.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before content is added to the dialog, so it
        // comes first here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and view ids are resolved by name through ResourceUtil, so they come from the
        // host app's resources.
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(), "login_dialog_fragment"), container, false);
        view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "phone_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first leaves only the chosen phone screen showing.
                dismiss();
                new PhoneRegisterFragmentNew().show(getFragmentManager(), "phone");
            }
        });
        view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "account_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new PhoneRegisterFragment().show(getFragmentManager(), "account");
            }
        });
        view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "one_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false selects the one-click endpoint, and oneLogin dismisses this dialog itself
                // once the server answers.
                oneLogin(false);
            }
        });
        view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "qq_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog stays open beneath the QQ dialog, which reports to the game's login
                // callback held by HSSDK.
                LoginDialog loginDialog = new LoginDialog(getActivity());
                loginDialog.setHsLoginCallBack(HSSDK.getHsLoginCallBack());
                loginDialog.show();
            }
        });
        view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "wx_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third argument asks the WeChat SDK to check the app's signature.
                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), Constant.WX_APP_ID, true);
                // The request can't be sent without WeChat installed, so the handler stops after
                // the toast.
                if (!api.isWXAppInstalled()) {
                    CommonUtils.showToast("您未安装微信");
                    return;
                }
                // registerApp ties the API object to the app id before sendReq is called.
                api.registerApp(Constant.WX_APP_ID);
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo requests authorization that includes the user's profile, and
                // WeChat sends the state value back unchanged so the answer can be matched to this
                // request.
                req.scope = "snsapi_userinfo";
                req.state = "hssdk";
                api.sendReq(req);
            }
        });
        return view;
    }

    /**
     * 游客登录（any为true）或一键登录，都是匿名账号；新注册的一键账号显示账号密码供保存
     */
    public static void oneLogin(boolean any) {
        // true selects the guest login endpoint and false the one-click endpoint, and both get the
        // same parameters.
        String url = any ? "https://www.sdk-server.example/mobile/login/anyLogin" : "https://www.sdk-server.example/mobile/appGame/oneClickLogin";
        // The mid value is sent twice, as mid and as member.
        HttpUtil.url(url).add("appId", HSSDK.getAppid()).add("mid", HSSDK.getMid()).add("member", HSSDK.getMid()).post(new HttpCallBack() {
            @Override
            public void onSuccess(String data, String message) {
                HSUserInfo userInfo = new Gson().fromJson(data, HSUserInfo.class);
                // Saves the parsed user, fetches the server list and marks the session anonymous,
                // and the final true makes SPUtils commit synchronously.
                userInfo.save("");
                HSSDK.getServerList();
                SPUtils.getInstance().put("isAnonymity", true, true);
                // Guarded because oneLogin is static and can run when no dialog was ever created.
                if (loginDialogFra != null) {
                    loginDialogFra.dismiss();
                }
                // Only a reg value of exactly "1" opens SaveFra on HSSDK.getA()'s fragment
                // manager, and any other value, null included, skips it.
                if ("1".equals(userInfo.getReg())) {
                    SaveFra.show(HSSDK.getA().getFragmentManager(), userInfo.getUserName(), userInfo.getPassword());
                }
            }

            @Override
            public void getSdkLoginInfo(HSLoginInfo loginInfo) {
                loginInfo.save();
                if (HSSDK.hsLoginCallBack != null) {
                    HSSDK.hsLoginCallBack.onSuccess(loginInfo);
                }
            }
        });
    }

    /**
     * 头条注册回传
     */
    public static void touTiaoRegType(String regType) {
        // Reads the uid of HSUserInfo's current user, so call this after a login has saved that
        // user, and the server's reply is ignored.
        HttpUtil.url("https://www.paysdk.example/mobile/toutiao/activate")
                .add("uid", HSUserInfo.getCurrentUser().getUid())
                .add("type", "reg")
                .add("reg_type", regType)
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String message) {
                    }
                });
    }
}
