/*
 * Lets the user view, bind or edit an Alipay account given a real name, an ID card number, the
 * account and a verification code. The optional intent extra wallet_to_cash_record_id picks the
 * mode: without it the server is first asked for the stored binding, and if one comes back it is
 * shown read-only. With the extra, every field stays editable and sends carry that record id to
 * the edit endpoint. Requesting a code starts a TimeCount that rewrites the getCode label, and
 * that label also blocks repeat requests until the countdown ends. A successful bind reports
 * RESULT_OK to the caller and closes the screen.
 */
package com.telrotia.hssdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrotia.hssdk.entity.PayEntry;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BindAliPayAct extends Activity {
    EditText name, payname, code, cardnum;
    TextView title, getCode, tip;
    LinearLayout llGetcode;
    FreeText bind;
    /**
     * Only exists after a code request has succeeded, which is why onDestroy checks it for null.
     */
    private TimeCount timeCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(getApplicationContext(),"act_bind_alipay"));
        findById();

        // Runs right after findById, because its callback writes into the views that findById
        // looks up.
        getAliPayData();

    }

    private void findById() {
        title=findViewById(ResourceUtil.getId(getApplicationContext(),"title"));
        name=findViewById(ResourceUtil.getId(getApplicationContext(),"name"));
        cardnum=findViewById(ResourceUtil.getId(getApplicationContext(),"cardnum"));
        getCode= findViewById(ResourceUtil.getId(getApplicationContext(),"getCode"));
        llGetcode= findViewById(ResourceUtil.getId(getApplicationContext(),"ll_getcode"));
        tip= findViewById(ResourceUtil.getId(getApplicationContext(),"tip"));

        bind= findViewById(ResourceUtil.getId(getApplicationContext(),"bind"));

        code=findViewById(ResourceUtil.getId(getApplicationContext(),"code"));
        payname=findViewById(ResourceUtil.getId(getApplicationContext(),"payname"));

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

    private void getAliPayData() {
        // The look parameter is "0" when there is no wallet_to_cash_record_id extra and "1" when
        // there is one. The account parameter is whatever payname holds at this moment, before any
        // server data has been filled in.
        HttpUtil.url("https://www.sdk-host.example/?ct=azmember&ac=getUserBindAlipayInfo")
                .add("account",payname.getText().toString())
                .add("look",getIntent().getStringExtra("wallet_to_cash_record_id")==null ?"0" :"1")
                .post(new HttpCallBack() {
            @Override
            public void onSuccess(String data, String message) {
                PayEntry payEntry= new Gson().fromJson(data,PayEntry.class);
                 cardnum.setText(payEntry.getIdcard());
                 name.setText(payEntry.getReal_name());
                 payname.setText(payEntry.getAccount());
                 title.setText("我的支付宝");
                 // Puts the cursor at the end of the filled-in name.
                 name.setSelection(payEntry.getReal_name().length());

                // With no record id the screen is view-only: the three fields are locked, and the
                // bind button, tip and code row are hidden. With a record id the fetched values
                // are only prefilled, so the user can edit them.
                if (getIntent().getStringExtra("wallet_to_cash_record_id")==null){
                    cardnum.setEnabled(false);
                    name.setEnabled(false);
                    payname.setEnabled(false);

                    bind.setVisibility(View.GONE);
                    tip.setVisibility(View.GONE);
                    llGetcode.setVisibility(View.GONE);
                }
            }

            // A failed lookup just retitles the screen for binding and leaves all fields editable,
            // so the user can enter a new account.
            @Override
            public void onFailed(String code, String message, String data) {
                title.setText("绑定支付宝");
            }
        });
    }

    private void sendCode() {
        // The label reads "获取验证码" only before the first request and after TimeCount.onFinish, so
        // clicks during a countdown do nothing. Empty fields are checked in order: account, name,
        // ID card, and only the first one missing is reported.
        if (getCode.getText().toString().equals("获取验证码")){
            if (payname.getText().toString().isEmpty()) {
                CommonUtils.showToast("请输入您的支付宝号");
            } else if (name.getText().toString().isEmpty()) {
                CommonUtils.showToast("请输入姓名");
            } else if (cardnum.getText().toString().isEmpty()) {
                CommonUtils.showToast("请输入身份证号");
            } else {
                HttpUtil postUtil = HttpUtil.url("https://www.sdk-host.example/?ct=azmember&ac=bindAlipaySendCode")
                        .add("name", name.getText().toString())
                        .add("idcard",cardnum.getText().toString())
                        .add("account",payname.getText().toString());
                // type is "1" together with the record id when editing an existing binding, and
                // "0" for a new one.
                if (getIntent().getStringExtra("wallet_to_cash_record_id")!=null){

                     postUtil    .add("wallet_to_cash_record_id",getIntent().getStringExtra("wallet_to_cash_record_id"))
                             .add("type","1");
                }else {
                    postUtil.add("type","0");
                }

                postUtil
                        .post(new HttpCallBack() {
                            @Override
                            public void onSuccess(String data, String message) {
                                CommonUtils.showToast(message);
                                // The countdown is started only after the server accepts the
                                // request. 59000 ms with 1000 ms steps gives about one tick per
                                // second, and any countdown already running is cancelled and
                                // replaced by the new one.
                                if (timeCount != null) {
                                    timeCount.cancel();
                                }
                                timeCount = new TimeCount(59000,1000);
                                timeCount.start();
                            }
                        });
            }
        }

    }

    /**
     * Checks name, code, account and ID card in that order and reports the first one that is
     * empty. The record-id extra then picks the endpoint: editBindAlipay also receives the record
     * id, and bindAlipay does not.
     */
    private void bind() {
        if (name.getText().toString().isEmpty()) {
            CommonUtils.showToast("请输入姓名");
        } else if (code.getText().toString().isEmpty()) {
            CommonUtils.showToast("请输入验证码");
        }else if (payname.getText().toString().isEmpty()) {
            CommonUtils.showToast("请输入支付宝账号");
        }else if (cardnum.getText().toString().isEmpty()) {
            CommonUtils.showToast("请输入身份证号");
        } else {
            HttpUtil httpUtil;
            if (getIntent().getStringExtra("wallet_to_cash_record_id")!=null) {
                httpUtil= HttpUtil.url("https://www.sdk-host.example/?ct=azmember&ac=editBindAlipay")
                        .add("wallet_to_cash_record_id",getIntent().getStringExtra("wallet_to_cash_record_id"))
                        .add("name", name.getText().toString())
                        .add("account",payname.getText().toString())
                        .add("idcard",cardnum.getText().toString())
                        .add("code", code.getText().toString());

            }else {
                httpUtil=HttpUtil.url("https://www.sdk-host.example/?ct=azmember&ac=bindAlipay")
                        .add("name", name.getText().toString())
                        .add("account",payname.getText().toString())
                        .add("idcard",cardnum.getText().toString())
                        .add("code", code.getText().toString())
                ;
            }

            httpUtil.post(new HttpCallBack() {
                @Override
                public void onSuccess(String data, String message) {
                    CommonUtils.showToast("绑定成功");

                    // RESULT_OK lets an activity that started this one for a result know that the
                    // binding succeeded.
                    setResult(RESULT_OK);
                    finish();

                }
            });
        }

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its ticks do not keep writing to the views of a destroyed activity.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    /**
     * Drives the resend label: every tick shows the seconds left, and when it finishes it restores
     * the exact text that sendCode checks before sending.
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
            // Formats the millisecond count as a Date's seconds field, which works for values
            // under a minute: 58998 ms gives "58", so the label reads "58秒后重发".
            SimpleDateFormat sdf = new SimpleDateFormat("ss");
            Date date = new Date(millSec);
            return sdf.format(date);
        }
    }
}
