/*
 * Password-reset screen using a phone verification code. sendCode posts the phone number and, on
 * success, starts a 60 s TimeCount that relabels getCode. The label doubles as state, because
 * sendCode acts only while it shows the idle text. confirm checks the fields locally, posts them,
 * and on success returns RESULT_OK and closes. onDestroy cancels any running countdown.
 */
package com.telrotia.hssdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ForgetPwd extends Activity {

    EditText phone;
    TextView getCode;
    EditText code;
    EditText newPwd;
    EditText pwdConfirm;

    /**
     * Stays null until a code request succeeds, hence the null check in onDestroy.
     */
    private TimeCount timeCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and views are resolved by resource name through ResourceUtil, not by R ids.
        setContentView(ResourceUtil.getLayoutId(getApplicationContext(),"act_set_pwd"));
        phone = findViewById(ResourceUtil.getId(getApplicationContext(),"phone"));
        getCode = findViewById(ResourceUtil.getId(getApplicationContext(),"getCode"));
        code = findViewById(ResourceUtil.getId(getApplicationContext(),"code"));
        newPwd = findViewById(ResourceUtil.getId(getApplicationContext(),"new_pwd"));
        pwdConfirm = findViewById(ResourceUtil.getId(getApplicationContext(),"pwd_confirm"));
        findViewById(ResourceUtil.getId(getApplicationContext(),"confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        findViewById(ResourceUtil.getId(getApplicationContext(),"iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops later ticks from writing to getCode after the activity is gone.
        if (timeCount != null){
            timeCount.cancel();
        }
    }

    private void sendCode(){
        // The label check works as a lock. During the countdown the label shows seconds, so taps
        // are ignored until onFinish restores the idle text.
        if(getCode.getText().toString().equals("获取验证码")){
            if (phone.getText().toString().isEmpty()){
                CommonUtils.showToast("请输入您的手机号");
            } else if (phone.getText().toString().length() != 11){
                CommonUtils.showToast("请输入正确的手机号");
            } else {
                HttpUtil.url("https://sdk.example/?ct=azservice&ac=mobileEditPasswdSendCode")
                        .add("mobile",phone.getText().toString()).post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String message) {
                        // The countdown starts only after the server reports success. A failed
                        // request leaves the button usable at once.
                        if (timeCount != null) {
                            timeCount.cancel();
                        }
                        if (!isDestroyed()) {
                            timeCount = new TimeCount(60000, 1000);
                            timeCount.start();
                        }
                        CommonUtils.showToast(message);
                    }
                });
            }
        }
    }

    private void confirm(){
        // Fields are checked in order, and the first empty or invalid one shows a toast and sends
        // nothing. The new and confirmed passwords are not compared here; both are sent.
        if (phone.getText().toString().isEmpty()){
            CommonUtils.showToast("请输入手机号");
        } else if (phone.getText().toString().length() != 11){
            CommonUtils.showToast("请输入正确的手机号");
        } else if (code.getText().toString().isEmpty()){
            CommonUtils.showToast("请输入验证码");
        } else if (newPwd.getText().toString().isEmpty()){
            CommonUtils.showToast("请输入新密码");
        } else if (pwdConfirm.getText().toString().isEmpty()){
            CommonUtils.showToast("请确认新密码");
        } else {
            HttpUtil.url("https://sdk.example/?ct=azservice&ac=mobileEditPasswd")
                    .add("mobile",phone.getText().toString())
                    .add("code",code.getText().toString())
                    .add("new_pass",newPwd.getText().toString())
                    .add("again_pass",pwdConfirm.getText().toString())
                    .post(new HttpCallBack() {

                        @Override
                        public void onSuccess(String data, String message) {
                            CommonUtils.showToast(message);
                            // Tells the calling activity that the reset went through before
                            // closing.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
        }
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            // Both values are in milliseconds.
            super(millisInFuture, countDownInterval);//参数依次为总时长，和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restoring exactly the idle text is what lets sendCode run again.
            getCode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            getCode.setText(transferLongToDate(millisUntilFinished) + "秒后重发");
        }

        /**
         * Turns the remaining milliseconds into the seconds field of a time. Example: 59400
         * becomes "59". This works because the countdown is under a minute.
         */
        private String transferLongToDate(Long millSec) {
            SimpleDateFormat sdf = new SimpleDateFormat("ss");
            Date date = new Date(millSec);
            return sdf.format(date);
        }
    }
}
