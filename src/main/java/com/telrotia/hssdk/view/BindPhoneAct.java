/*
 * Binds a phone number to the account using a verification code, or only shows the number that is
 * already bound. When the intent has isBindPhone set, the phone extra is shown in a locked field
 * and the code and bind controls are hidden. Otherwise sendCode asks the server for a code and
 * starts a TimeCount, and bind sends the phone and code together. Both check for an 11-character
 * number before any request is made. The getCode label acts as the resend lock: it is reset to
 * "获取验证码" only when the countdown ends.
 */
package com.telrotia.hssdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BindPhoneAct extends Activity {
    private EditText phone;
    private TextView getCode;
    private EditText code;
    private Button bind;
    /**
     * Set only after a code request succeeds; onDestroy cancels it if it exists.
     */
    private TimeCount timeCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(getApplicationContext(),"act_bind_phone"));
        phone= findViewById(ResourceUtil.getId(getApplicationContext(),"phone"));
        getCode= findViewById(ResourceUtil.getId(getApplicationContext(),"getCode"));
        code= findViewById(ResourceUtil.getId(getApplicationContext(),"code"));
        bind= findViewById(ResourceUtil.getId(getApplicationContext(),"bind"));
        // Opens the soft keyboard as soon as the screen is created.
        KeyboardUtils.showSoftInput(this);

        // In display-only mode the phone extra fills a disabled field, and the code row, getCode
        // and bind are hidden, so neither sendCode nor bind can be triggered.
        if (getIntent().getBooleanExtra("isBindPhone",false)){
            phone.setText(getIntent().getStringExtra("phone"));
            phone.setEnabled(false);
            getCode.setVisibility(View.GONE);
            bind.setVisibility(View.GONE);
            code.setVisibility(View.GONE);
            findViewById(ResourceUtil.getId(getApplicationContext(),"ll_code")).setVisibility(View.GONE);

        }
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

        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    private void bind() {
        String mobile=phone.getText().toString();
        // The number must be non-empty and exactly 11 characters; only the length is checked, not
        // the characters. For example, "1380013800" (10 characters) gets the "correct number"
        // toast.
        if (mobile.isEmpty()){
            CommonUtils.showToast("请输入手机号码");
        }else if (mobile.length()!=11){
            CommonUtils.showToast("请输入正确的手机号码");
        }else if (code.getText().toString().isEmpty()){
            CommonUtils.showToast("请输入验证码");
        }else{
            HttpUtil.url("https://www.sdk-host.example/?ct=azmember&ac=bindPhone")
                    .add("phone",mobile)
                    .add("code",code.getText().toString())
                    .post(new HttpCallBack() {
                @Override
                public void onSuccess(String data, String message) {
                    CommonUtils.showToast("绑定成功");

                    // RESULT_OK tells a caller that started this screen for a result that the
                    // phone is now bound.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }

    }

    private void sendCode() {
        // Nothing happens while a countdown is running, because the label then reads "…秒后重发"
        // instead of "获取验证码".
        if (getCode.getText().toString().equals("获取验证码")){
            if (getCode.getText().toString().equals("获取验证码")) {
                if (phone.getText().toString().isEmpty()) {
                    CommonUtils.showToast("请输入手机号码");
                } else if (phone.getText().toString().length() != 11) {
                    CommonUtils.showToast("请输入正确的手机号码");
                } else {
                    HttpUtil.url("https://www.sdk-host.example/?ct=azmember&ac=bindPhoneSendCode")
                            .add("phone", phone.getText().toString())
                            .post(new HttpCallBack() {
                                @Override
                                public void onSuccess(String data, String message) {
                                    // The countdown starts only on a successful send. It runs
                                    // 60000 ms in 1000 ms steps, and each tick rewrites getCode.
                                    if (timeCount != null) {
                                        timeCount.cancel();
                                    }
                                    if (!isDestroyed()) {
                                        timeCount = new TimeCount(60000,1000);
                                        timeCount.start();
                                    }
                                    CommonUtils.showToast(message);
                                }
                            });
                }
            }
        }

    }
    /**
     * Counts down the resend delay on the getCode label. It restores "获取验证码" when done, which is
     * the text sendCode waits for.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            getCode.setText("获取验证码");
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            getCode.setText(transferLongToDate(millisUntilFinished) + "秒后重发");
        }
        /**
         * 将毫秒数格式化为两位的秒数
         *
         * @param millSec,毫秒数
         * @return 秒数字符串
         */
        private String transferLongToDate(Long millSec) {
            // Takes the seconds field of a Date built from the remaining milliseconds: 45300 ms
            // gives "45". This only works for values under a minute.
            SimpleDateFormat sdf = new SimpleDateFormat("ss");
            Date date = new Date(millSec);
            return sdf.format(date);
        }
    }
}
