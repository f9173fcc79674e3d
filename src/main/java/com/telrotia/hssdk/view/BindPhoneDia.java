/*
 * A non-cancellable dialog fragment that binds a phone number to the current account through SMS
 * verification. The "获取验证码" button asks the server to send a code, and the "bind" button submits
 * the phone and the code. The flag "isAnonymity" in SPUtils chooses between two endpoint pairs. In
 * the anonymous path, an image-captcha dialog must succeed before any code is sent. A successful
 * send starts a 60-second BindPhoneTimeCount, which rewrites the button label each second. That
 * label is also the only signal getCode uses to tell whether a resend is allowed.
 */
package com.telrotia.hssdk.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.telrotia.hssdk.entity.Captcha;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

/**
 * 绑定手机号对话框
 */
public class BindPhoneDia extends MyDiagFragment {

    /**
     * Also acts as state: getCode compares this button's label with "获取验证码" to decide whether a
     * countdown is still running.
     */
    private Button bt_getCode;
    private EditText et_phone;
    private EditText et_code;
    /**
     * The countdown started by the most recent successful send-code request; onDestroy cancels it
     * so no further ticks write into the button after the dialog is gone.
     */
    private BindPhoneTimeCount bindPhoneTimeCount;

    /**
     * Captcha last returned by the image-code dialog, assigned just before the anonymous send-code
     * request is posted.
     */
    Captcha captchas;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bindPhoneTimeCount != null) {
            bindPhoneTimeCount.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With cancelling turned off, back-press and outside touches do nothing, so the dialog
        // closes only through "next" or a successful bind.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is installed, so this has
        // to run before the view is returned.
        Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);


        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(), "dia_bind_phone"),container,false);
        et_phone = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "phone"));
        et_code = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "code"));
        bt_getCode = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "getCode"));
        view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "next")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        bt_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "bind")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });
        et_phone.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity().getApplicationContext(), "input_text")));
        et_phone.setHintTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity().getApplicationContext(), "input_grey")));

        et_code.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity().getApplicationContext(), "input_text")));
        et_code.setHintTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity().getApplicationContext(), "input_grey")));
        return view;
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // During a countdown the label reads "NN秒后重发", so clicks are ignored until onFinish
        // restores this exact text; changing either string would break the check.
        if (bt_getCode.getText().toString().equals("获取验证码")) {
            if (et_phone.getText().toString().isEmpty()) {
                CommonUtils.showToast("请输入手机号码");
                return;
            }
            // Only the length is checked: any 11 characters pass, and the server does the real
            // validation.
            if (et_phone.getText().toString().length() != 11) {
                CommonUtils.showToast("请输入正确的手机号码");
                return;
            }
            // A non-anonymous account sends the phone straight to the member endpoint; an
            // anonymous account must first pass an image captcha.
            if(!SPUtils.getInstance().getBoolean("isAnonymity", false)){
                HttpUtil.url("https://www.sdk-api.example/?ct=azmember&ac=bindPhoneSendCode")
                        .add("phone", et_phone.getText().toString())
                        .post(new HttpCallBack() {
                            @Override
                            public void onSuccess(String data, String message) {
                                // The timer starts only on success, so a failed request leaves the
                                // button usable for an immediate retry; 60000 ms total with 1000
                                // ms ticks gives about sixty label updates.
                                if (bindPhoneTimeCount != null) {
                                    bindPhoneTimeCount.cancel();
                                }
                                bindPhoneTimeCount = new BindPhoneTimeCount(60000, 1000);
                                bindPhoneTimeCount.start();
                                CommonUtils.showToast(message);
                            }
                        });
            }else{
                ImgCodeDiaFra imgCodeDiaFra = new ImgCodeDiaFra();
                imgCodeDiaFra.setCancelable(false);
                imgCodeDiaFra.setStyle(STYLE_NO_TITLE, 0);
                // Runs after the captcha dialog returns a solved captcha; its key and code go with
                // the mobile number to the send-code endpoint.
                imgCodeDiaFra.setImgCodeCallBack((captcha) -> {
                    captchas = captcha;
                    HttpUtil.url("https://www.sdk-api.example/mobile/?ct=sendCode&ac=bindPhoneSendCode")
                            .add("img_code_key",captcha.getImgkey())
                            .add("img_code",captcha.getCode())
                            .add("img_code_type","androidMini")
                            .add("mobile",et_phone.getText().toString())
                            .add("type","bindPhoneAccount")
                            .add("format","0")
                            .post(new HttpCallBack() {
                                @Override
                                public void onSuccess(String data, String message) {
                                    bindPhoneTimeCount = new BindPhoneTimeCount(60000, 1000);
                                    bindPhoneTimeCount.start();
                                    CommonUtils.showToast(message);
                                }
                            });
                });
                // Shown through the fragment manager under the tag "codeImg"; nothing is sent
                // until the callback above fires.
                imgCodeDiaFra.show(getFragmentManager(), "codeImg");
            }
        }

    }

    /**
     * 手机号验证码绑定
     */
    private void bindPhone() {
        // Same phone checks as getCode, plus a non-empty code; no request goes out unless all
        // three pass.
        if (et_phone.getText().toString().isEmpty()) {
            CommonUtils.showToast("请输入手机号码");
            return;
        }
        if (et_phone.getText().toString().length() != 11) {
            CommonUtils.showToast("请输入正确的手机号码");
            return;
        }
        if (et_code.getText().toString().isEmpty()) {
            CommonUtils.showToast("请输入验证码");
            return;
        }
        // The anonymity flag must match the one used when the code was sent, because each branch
        // posts to its own bind endpoint.
        if(SPUtils.getInstance().getBoolean("isAnonymity", false)){
            HttpUtil.url("https://www.sdk-api.example/mobile/any/bindPhoneAccount")
                    .add("mobile", et_phone.getText().toString())
                    .add("pwd",HSUserInfo.getCurrentUser().getShowName().replaceAll("\\*",""))
                    .add("vcode", et_code.getText().toString())
                    .post(new HttpCallBack() {
                        @Override
                        public void onSuccess(String data, String msg) {
                            CommonUtils.showToast("绑定成功");
                            dismiss();
                        }
                    });
        }else{
            HttpUtil.url("https://www.sdk-api.example/?ct=azmember&ac=bindPhone")
                    .add("phone", et_phone.getText().toString())
                    .add("code", et_code.getText().toString())
                    .post(new HttpCallBack() {
                        @Override
                        public void onSuccess(String data, String msg) {
                            CommonUtils.showToast("绑定成功");
                            dismiss();
                        }
                    });
        }
    }


    @Override
    public void showAllowingStateLoss(FragmentManager manager, String tag){
        // Committing while allowing state loss lets the dialog be added even after the activity
        // has saved its state, where a plain show would throw.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * 验证码计时器
     */
    class BindPhoneTimeCount extends CountDownTimer {
        /**
         * getCode always builds it with 60000 ms total and a 1000 ms interval.
         */
        public BindPhoneTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            // Restoring exactly "获取验证码" makes getCode accept clicks again.
            bt_getCode.setText("获取验证码");
        }
        @Override
        public void onTick(long millisUntilFinished) {
            bt_getCode.setText(transferLongToDate(millisUntilFinished) + "秒后重发");
        }
        private String transferLongToDate(Long millSec) {
            // Only the seconds field of the epoch-based date is formatted; for example, 45300 ms
            // becomes Date(45300), which formats as "45", so the label reads "45秒后重发".
            SimpleDateFormat sdf = new SimpleDateFormat("ss");
            Date date = new Date(millSec);
            return sdf.format(date);
        }
    }
}
