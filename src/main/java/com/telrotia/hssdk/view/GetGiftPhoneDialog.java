/*
 * A bind-phone form inside a dialog fragment that must be completed before a gift pack can be
 * claimed. When its view is built it requests a captcha image and fills its header text from the
 * GiftError passed in through showDia. Tapping the image fetches a new captcha. Tapping the
 * SMS-code label checks the form, verifies the typed captcha, then asks the server to text a code
 * and starts a one-minute countdown. Submitting sends phone, password and SMS code, and the dialog
 * closes on success. The captcha and timer fields are shared across these callbacks, and onDestroy
 * cancels the timer.
 */
package com.telrotia.hssdk.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrotia.hssdk.entity.Captcha;
import com.telrotia.hssdk.entity.GiftError;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.ResourceUtil;

public class GetGiftPhoneDialog extends MyDiagFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private TextView bindText, bindFirst, messageCode;
    private ImageView imageView, closeImg;
    /**
     * inputYZM holds the typed image captcha and messageYzm the SMS code; checkInfo validates the
     * first, and commitBind checks the second.
     */
    private EditText inputYZM, bindPhonePassword, bindPhone, messageYzm;
    private Button commitPhone, cancelPhone;
    /**
     * Owned by this fragment: created in onCreateView and cancelled and nulled in clearTimer, so
     * later null checks skip starting it after destroy.
     */
    private MyCountDownTimer myCountDownTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are looked up by resource name through ResourceUtil rather than R
        // constants, so the names here must match the layout files.
        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(), "get_gift_phone_layout"), container, false);
        bindText = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "bind_text"));
        bindFirst = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "bind_first"));
        imageView = view.findViewById(ResourceUtil.getId(getActivity(), "iv_code"));
        messageCode = view.findViewById(ResourceUtil.getId(getActivity(), "message_code"));
        bindPhonePassword = view.findViewById(ResourceUtil.getId(getActivity(), "bind_phone_password"));
        bindPhone = view.findViewById(ResourceUtil.getId(getActivity(), "bind_phone"));
        messageYzm = view.findViewById(ResourceUtil.getId(getActivity(), "message_yzm"));
        cancelPhone = view.findViewById(ResourceUtil.getId(getActivity(), "cancel_phone"));
        commitPhone = view.findViewById(ResourceUtil.getId(getActivity(), "commit_phone"));
        closeImg = view.findViewById(ResourceUtil.getId(getActivity(), "close_img"));
        // Runs for 60 seconds with one-second ticks, locking the SMS-code label until it finishes.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancelPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        commitPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitBind();
            }
        });
        messageCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCode();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIvCode();
            }
        });
        // The captcha request starts as soon as the view is built, so captcha stays null until the
        // response arrives; checkInfo reports that case instead of letting the requests
        // dereference it.
        inputYZM = view.findViewById(ResourceUtil.getId(getActivity(), "input_yzm"));
        getIvCode();
        
        // Read from the arguments bundle that showDia fills, since fragment arguments are kept
        // when the system recreates the fragment, unlike the plain field.
        giftError = (GiftError) getArguments().getSerializable("giftError");
        bindFirst.setText("绑定后可领取豪华礼包" + giftError.getContent());
        // Only the first alert message is shown, or empty text when the server sent none.
        bindText.setText(giftError.getAlertMsg().length > 0 ? giftError.getAlertMsg()[0] : "");
        return view;
    }

    /**
     * Requests an SMS code for the phone, sending back the captcha key and the captcha text stored
     * by checkCode. It must run only after checkCode has set the captcha code.
     */
    private void getMessageYzm(String phone) {
        HttpUtil.url("https://www.sdk-host.example/mobile/?ct=sendCode&ac=sendMobileCode")
                .add("img_code_key", captcha.getImgkey())
                .add("img_code", captcha.getCode())
                .add("img_code_type", "bindPhone")
                .add("mobile", phone)
                .add("type", "bindPhone")
                .add("format", "0")
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String message) {
                        CommonUtils.showToast(message);
                        // The timer is null once clearTimer has run, so a reply arriving after
                        // destroy does not restart it.
                        if (myCountDownTimer != null) {
                            myCountDownTimer.start();
                        }
                    }

                    @Override
                    public void onFailed(String code, String message, String data) {
                        // Only a 404 failure with a non-empty message is shown; other failure
                        // codes pass silently.
                        if (code.equals("404")) {
                            if (!message.equals(""))
                                CommonUtils.showToast(message);
                        }
                    }
                });
    }

    /**
     * Drives the SMS-code label. onTick disables it and shows the remaining whole seconds, and
     * onFinish re-enables it with retry text.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59500 ms left shows as 59 seconds.
            messageCode.setText(millisUntilFinished / 1000 + "秒");
            messageCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Guarded because the timer may finish after the fragment is detached. onTick has no
            // such guard and relies on clearTimer cancelling the timer in onDestroy.
            if (isAdded()) {
                messageCode.setText("重新获取");
                messageCode.setEnabled(true);
            }
        }
    }

    /**
     * The full form check runs first, including the captcha and password, and then a non-blank SMS
     * code is required before the bind request is posted.
     */
    private void commitBind() {

        if (checkInfo()) {
            if (messageYzm.getText().toString().isEmpty()) {
                CommonUtils.showToast("请输入验证码");
            } else {
                // Only the SMS code is trimmed; phone and password are sent exactly as typed.
                HttpUtil.url("https://www.sdk-host.example/mobile/?ct=member&ac=bindPhonePasswordNoImg")
                        .add("mobile", bindPhone.getText().toString())
                        .add("password", bindPhonePassword.getText().toString())
                        .add("code", messageYzm.getText().toString().trim())
                        .add("type", "bindPhone")
                        .post(new HttpCallBack() {
                            @Override
                            public void onSuccess(String data, String message) {
                                CommonUtils.showToast(message);
                                dismiss();
                            }
                        });
            }
        }
    }

    GiftError giftError;

    /**
     * Stores the GiftError both in the field and in the arguments that onCreateView reads, then
     * adds the fragment under tag str. commitAllowingStateLoss lets this run even after the host
     * has saved its state.
     */
    public void showDia(FragmentManager fragmentManager, String str, GiftError giftError) {
        this.giftError = giftError;
        Bundle bundle = new Bundle();
        bundle.putSerializable("giftError", giftError);
        setArguments(bundle);
        FragmentTransaction transactionPhone = fragmentManager.beginTransaction();
        transactionPhone.add(this, str);
        transactionPhone.commitAllowingStateLoss();
    }

    /**
     * Runs the full form check before verifying the image captcha, so the SMS code can only be
     * requested once the phone and password fields are already valid.
     */
    private void checkCode() {
        if (checkInfo()) {
            HttpUtil.url("https://www.sdk-host.example/mobile/?ct=captcha&ac=checkCode")
                    .add("format", "0")
                    .add("type", "bindPhone")
                    .add("code", inputYZM.getText().toString().trim())
                    .add("imgKey", captcha.getImgkey())
                    .post(new HttpCallBack() {
                        @Override
                        public void onSuccess(String data, String message) {
                            // The verified captcha text is copied into captcha so getMessageYzm
                            // can resend it alongside the key.
                            captcha.setCode(inputYZM.getText().toString().trim());
                            getMessageYzm(bindPhone.getText().toString());
                        }
                    });
        }
    }

    /**
     * Returns true only when every check passes, and shows a toast for the first failure found.
     * The order is: captcha loaded, captcha typed, phone typed, then the password rules.
     */
    private boolean checkInfo() {
        boolean is = false;
        if (captcha == null) {
            CommonUtils.showToast("请重新获取图形验证码");
        } else if (inputYZM.getText().toString().isEmpty()) {
            CommonUtils.showToast("请输入图形验证码");
        } else if (bindPhone.getText().toString().isEmpty()) {
            CommonUtils.showToast("请输入手机号码");
        } else {
            // The password must be 6 to 20 characters; for example a 5-character or a 21-character
            // password shows the same range message.
            String regisPassword = bindPhonePassword.getText().toString();
            if (regisPassword.isEmpty()) {
                CommonUtils.showToast("请设置密码");
            } else if (regisPassword.length() < 6) {
                CommonUtils.showToast("密码必须为6-20位数字或字母");
            } else if (regisPassword.length() > 20) {
                CommonUtils.showToast("密码必须为6-20位数字或字母");
            } else if (CommonUtils.isLetterDigit(regisPassword)) {
                CommonUtils.showToast("密码要包含数字字母");
            } else {
                is = true;
            }
        }
        return is;
    }

    /**
     * Set by each getIvCode reply and replaced on every refresh, so a key from an older image is
     * discarded.
     */
    private Captcha captcha;

    /**
     * Fetches a new captcha, parses the JSON into Captcha and shows its image. Tapping the image
     * calls this again.
     */
    private void getIvCode() {
        HttpUtil.url("https://www.sdk-host.example/mobile/?ct=captcha")
                .add("format", "0")
                .add("type", "bindPhone")
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String message) {
                        captcha = new Gson().fromJson(data, Captcha.class);

                        // The server's image is a data-URI string, so the jpg data-URI prefix is
                        // stripped before decoding; an image with any other prefix would reach the
                        // decoder unchanged.
                        imageView.setImageBitmap(base64ToBitmap(captcha.getBase64img()
                                .trim().replace("data:image/jpg;base64,", "")));
                    }
                });
    }

    /**
     * base64转为bitmap
     */
    private Bitmap base64ToBitmap(String base64Data) {
        // BitmapFactory returns null for bytes it cannot decode, which leaves the ImageView empty.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private void clearTimer() {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its ticks stop touching the label after the fragment is gone.
        clearTimer();
    }
}
