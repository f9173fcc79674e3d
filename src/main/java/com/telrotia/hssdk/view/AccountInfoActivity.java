/*
 * Shows the current user's account screen. onCreate fills the avatar, nickname, uid and user name
 * from HSUserInfo.getCurrentUser(). getUserData then posts to the member-info endpoint and, on
 * success, sets the three bind markers and wires the phone, reset-password and real-name rows to
 * the parsed UserData. Child screens start for a result with request code 0, and onActivityResult
 * fetches again whenever one returns RESULT_OK, so the markers and handlers are rebuilt from fresh
 * data. The logout button asks for confirmation, clears stored SDK state, closes the floating
 * dialogs and calls the game's logout callback 500 ms later.
 */
package com.telrotia.hssdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.blankj.utilcode.util.SPUtils;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.entity.UserData;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.HandleUtil;
import com.telrotia.hssdk.util.ResourceUtil;

public class AccountInfoActivity extends Activity {
    /**
     * View references are null until onCreate looks them up, so nothing may touch them before
     * setContentView has run.
     */
    ImageView ivAvatar;
    TextView tvNickname;
    TextView uid;
    TextView accountName;
    TextView bindPhoneStatus;
    TextView bindAlipayStatus;
    TextView bindRealStatus;
    Button logout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and every view id are looked up by resource name through ResourceUtil, so
        // these strings must match the names in the resources exactly.
        setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "activity_user"));

        ivAvatar = findViewById(ResourceUtil.getId(getApplicationContext(), "iv_avatar"));
        tvNickname = findViewById(ResourceUtil.getId(getApplicationContext(), "tv_nickname"));
        uid = findViewById(ResourceUtil.getId(getApplicationContext(), "uid"));
        accountName = findViewById(ResourceUtil.getId(getApplicationContext(), "account_name"));
        bindPhoneStatus = findViewById(ResourceUtil.getId(getApplicationContext(),"bind_phone_status"));
        bindAlipayStatus = findViewById(ResourceUtil.getId(getApplicationContext(),"bind_alipay_status"));
        bindRealStatus = findViewById(ResourceUtil.getId(getApplicationContext(),"bind_real_status"));
        logout = findViewById(ResourceUtil.getId(getApplicationContext(), "logout"));
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation text is passed as the last argument; nothing after this line
                // runs until the user confirms in the dialog.
                MessageDialogFragment.show(getFragmentManager(), new MessageDialogFragment.MessageDialogCallBack() {
                    @Override
                    public void onConfirm(MessageDialogFragment dialogFragment) {
                        dialogFragment.dismiss();

                        // finish() only schedules the activity's close; the cleanup below still
                        // runs in this same callback.
                        CommonUtils.clearData();
                        AccountInfoActivity.this.finish();

                        //1.清除缓存用户信息，并回调退出登录
                        HSSDK.getActivity().getSharedPreferences("HSSDK", Context.MODE_PRIVATE).edit().clear().apply();
                        // The isAnonymity flag lives in the SPUtils default store, which is
                        // separate from the "HSSDK" file, so it has to be reset on its own.
                        SPUtils.getInstance().put("isAnonymity", false);
                        // The real-name dialog is dismissed only if an instance exists and is
                        // visible; an instance that exists but is hidden is left alone.
                        if (RealNameDiaFra.getInstance() != null && RealNameDiaFra.getInstance().isVisible())
                            RealNameDiaFra.getInstance().dismiss();
                        // ActivityFloat.dismiss also nulls its static instance, so getInstance()
                        // returns null after this.
                        if (ActivityFloat.getInstance() != null) ActivityFloat.getInstance().dismiss();
                        HandleUtil.unInit();

                        //2.回调游戏退出方法
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // If no callback is registered, logout finishes without notifying
                                // the game.
                                if (HSSDK.getHssdkCallBack() != null)
                                    HSSDK.getHssdkCallBack().onLogOutBtnClick();
                            }
                        }, 500);
                    }
                },"您确定要登出账号吗?");
            }
        });

        // Header fields come from the locally cached user; only the bind states below come from
        // the network.
        HSUserInfo userInfo = HSUserInfo.getCurrentUser();
        // Glide shows the "xfcs" drawable while the head picture loads and crops the result to a
        // circle.
        Glide.with(this).load(userInfo.getHeadPic())
                .apply(RequestOptions.bitmapTransform(new CircleCrop())
                        .placeholder(ResourceUtil.getDrawableId(getApplicationContext(), "xfcs")))
                .into(ivAvatar);
        tvNickname.setText(userInfo.getShowName());
        uid.setText(userInfo.getUid());
        accountName.setText(userInfo.getUserName());
        // The phone, reset_pwd and real_notify rows get no click listener until this request
        // succeeds, so taps before then do nothing.
        getUserData();

        findViewById(ResourceUtil.getId(getApplicationContext(), "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountInfoActivity.this.finish();
            }
        });

        //绑定支付宝
        findViewById(ResourceUtil.getId(getApplicationContext(),"alipay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountInfoActivity.this, BindAliPayAct.class);
                // Every child screen uses request code 0, and onActivityResult ignores the code,
                // so any child returning RESULT_OK triggers a refetch.
                startActivityForResult(intent, 0);
            }
        });
    }

    //获取个人绑定信息并更新视图
    private void getUserData() {
        // Only onSuccess is overridden, so on a failed request the markers and row listeners keep
        // their previous state.
        HttpUtil.url("https://www.sdk-host.example/?ct=azmember&ac=getMemberInfo")
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String message) {
                        Gson gson = new Gson();
                        // Each bind flag counts as set only when it equals 1.
                        UserData userData = gson.fromJson(data, UserData.class);
                        // For example, bindPhone 1 gives VISIBLE, while 0 or any other value gives
                        // INVISIBLE, which keeps the marker's layout space.
                        bindPhoneStatus.setVisibility(userData.getBindPhone() == 1 ? View.VISIBLE : View.INVISIBLE);
                        bindRealStatus.setVisibility(userData.getFcm() == 1 ? View.VISIBLE : View.INVISIBLE);
                        bindAlipayStatus.setVisibility(userData.getBindAlipay() == 1 ? View.VISIBLE : View.INVISIBLE);
                        //绑定手机号
                        findViewById(ResourceUtil.getId(getApplicationContext(), "phone")).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(AccountInfoActivity.this, BindPhoneAct.class);
                                // A bound phone passes its number and isBindPhone=true; an unbound
                                // one opens the bind screen with no extras.
                                if (userData.getBindPhone() ==1) {
                                    intent.putExtra("phone",userData.getMobile());
                                    intent.putExtra("isBindPhone",true);
                                }
                                startActivityForResult(intent, 0);
                            }
                        });

                        //修改密码
                        findViewById(ResourceUtil.getId(getApplicationContext(), "reset_pwd")).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Changing the password requires a bound phone; otherwise the user
                                // is sent to bind one first.
                                if (userData.getBindPhone() == 1) {
                                    Intent intent = new Intent(AccountInfoActivity.this, ForgetPwd.class);
                                    startActivityForResult(intent, 0);
                                } else {
                                    CommonUtils.showToast("需要绑定手机才能修改密码");
                                    Intent intent = new Intent(AccountInfoActivity.this, BindPhoneAct.class);
                                    startActivityForResult(intent, 0);
                                }
                            }
                        });

                        //提交实名
                        findViewById(ResourceUtil.getId(getApplicationContext(), "real_notify")).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With fcm 1 the stored details open through startActivity, so
                                // returning from that screen does not refetch. Otherwise the entry
                                // screen opens for a result.
                                if (userData.getFcm() == 1) {
                                    Intent intent = new Intent(AccountInfoActivity.this, ActRealNameAct.class);
                                    startActivity(intent);
                                }else{
                                    Intent intent = new Intent(AccountInfoActivity.this, BindRealNameAct.class);
                                    startActivityForResult(intent, 0);
                                }
                            }
                        });
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves the current markers and listeners unchanged.
        if (resultCode == Activity.RESULT_OK) {
            getUserData();
        }
    }
}
