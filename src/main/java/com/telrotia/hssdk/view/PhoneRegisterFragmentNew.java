/*
 * Shows the phone-verification login dialog: the user enters a phone number, requests an SMS code,
 * and submits that code to log in. The send-code button first posts to an activation endpoint. It
 * then AES-encrypts the phone number with a key built from the server date and asks the server to
 * send a code, which starts a 60-second countdown on the button. Submitting repeats the same
 * encryption and passes the result, with the typed code, to goLogin. goLogin saves the returned
 * user or login info, reports the login through ActionUtils and QiLinTrans when their flags are
 * set, and dismisses both this dialog and LoginDialogFra. A static ProgressDialog created in
 * onCreateView backs the static showLoading and cancelLoading helpers, so neither may run before a
 * view has been built.
 */
package com.telrotia.hssdk.view;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrotia.hssdk.Constant;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.telrotia.hssdk.entity.Captcha;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.notproguard.HSLoginInfo;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.AESUtil;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.ResourceUtil;
import com.iqiyi.qilin.trans.QiLinTrans;
import com.qq.gdt.action.ActionUtils;

import java.lang.reflect.Method;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MyDiagFragment and is shown through the overridden show(), which records the shown
 * instance in phoneRegisterFragment so the network callbacks can dismiss it later.
 */
public class PhoneRegisterFragmentNew extends MyDiagFragment {

    /**
     * Created lazily on the first successful code send and reused for later sends; cleared in
     * onDestroy so no tick runs after the fragment is destroyed.
     */
    private MyCountDownTimer myCountDownTimer;


    /**
     * Static so showLoading and cancelLoading work without an instance; it is replaced every time
     * onCreateView runs, so it always belongs to the most recently built view.
     */
    public static ProgressDialog progressDialog;
    EditText account;
    EditText password;
    EditText phoneNum;
    EditText codeYzm;
    TextView senYzm;
    LinearLayout accountBut;
    LinearLayout phoneBut;
    View accountLine;
    View phoneLine;
    LinearLayout accountLayout;
    LinearLayout phoneLayout;
    ImageView closeWindow;
    Button ykLogin;
    Button login;
    CheckBox checkBox;
    TextView forgetPwd;
    TextView browserProtocol;
    AgreementDialog agreementDialog;
    /**
     * Chooses the path the login button takes: 0 runs accountLogin, any other value runs
     * phoneLogin. It starts at 1 and nothing in this class changes it, so the phone path is the
     * one taken.
     */
    int type = 1;
    Captcha captchas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-cancelable, so a back press or a touch outside cannot close the dialog; the close
        // button is the way out.
        setCancelable(false);

    }

    @Override
    public void onStart() {
                super.onStart();
        Window window = getDialog().getWindow();
        //设置dialog透明背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog gets its content, hence before
        // inflation; requireNonNull fails at once if the dialog has no window.
        Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(), "register_dialog_fragment_new"), container, false);

        this.findViewById(view);
        // Built on the activity returned by HSSDK.getA() rather than on this fragment's own
        // context.
        progressDialog = new ProgressDialog(HSSDK.getA());
        progressDialog.setMessage("加载中.....");
        progressDialog.setCancelable(false);
        return view;
    }

    /**
     * Looks up every widget by resource name through ResourceUtil and wires the click handlers; it
     * must run before any handler or login method reads the fields.
     */
    private void findViewById(View view) {
        account = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "account"));
        password = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "password"));
        phoneNum = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "phone_num"));
        codeYzm = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "input_code"));
        senYzm = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "getCode"));
        accountBut = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "account_but"));
        phoneBut = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "phone_but"));
        accountLine = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "account_line"));
        phoneLine = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "phone_line"));
        accountLayout = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "account_layout"));
        phoneLayout = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "phone_layout"));
        closeWindow = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "close_window"));
        ykLogin = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "yk_login"));
        login = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "login"));
        checkBox = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "check_box"));
        browserProtocol = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "browser_protocol"));
        password.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity().getApplicationContext(),"input_text")));
        password.setHintTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity().getApplicationContext(),"input_grey")));
        closeWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reopens the shared login dialog only if it is not already
                // added, visible or being removed, which keeps a second copy from being shown.
                dismiss();
                if (!LoginDialogFra.loginDialogFra.isAdded()&&!LoginDialogFra.loginDialogFra.isVisible()&&!LoginDialogFra.loginDialogFra.isRemoving()){
                    LogUtils.e("LOGIN_BTN----2");
                    LoginDialogFra.loginDialogFra.show(HSSDK.getA().getFragmentManager(),"login");
                }
            }
        });
        ykLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts one-tap login through LoginDialogFra, then closes this dialog via the
                // instance recorded in show().
                LoginDialogFra.oneLogin(true);
                if (phoneRegisterFragment != null) {
                    phoneRegisterFragment.dismiss();
                }
            }
        });
        browserProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement dialog is created once and reused. It is shown only while attached
                // to an activity and not already visible, and state loss is allowed so it can
                // still open after state is saved.
                if (agreementDialog == null) {
                    agreementDialog = new AgreementDialog();
                }
                if (getActivity() != null) {
                    if (!agreementDialog.isVisible()) {
                        agreementDialog.setCancelable(false);
                        agreementDialog.showAllowingStateLoss(getFragmentManager(),
                                "", "https://www.sdk-host.example/agreement.html");
                    }
                }
            }
        });


        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (type == 0) {
                    accountLogin();
                } else {
                    phoneLogin();
                }
            }
        });
        senYzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneNum.getText().toString();
                // An empty field gets its own message. Any length other than 11 characters is
                // rejected next, so a 10- or 12-character entry shows the format error; only the
                // length is checked.
                if ("".equals(phone) && phone.length() <= 0) {
                    CommonUtils.showToast("手机号码不能为空");
                } else {
                    if (phone.length() != 11) {
                        CommonUtils.showToast("手机号码格式错误");
                    } else {
                        showLoading();
                        // The phone number is not sent with this first request. Only its success
                        // leads on to encryption and the send-code call; a failure just hides the
                        // spinner.
                        HttpUtil.url("https://www.sdk-host.example/mobile/activation/getLoginBtn").post(new HttpCallBack() {

                            @Override
                            public void onSuccess(String data, String message) {
                                cancelLoading();

                                String name = Constant.SERVER_DATE;


                                // Key = changeDate(SERVER_DATE) followed by a fixed suffix.
                                // login() builds the same key, so for the same number and server
                                // date the value sent to getCode matches the one sent to goLogin.
                                String aes = CommonUtils.changeDate(name) + "18300000";
                                Log.d("aesP", phone);
                                String aesStr = AESUtil.encrypt(aes, phone);

                                getCode(aesStr);

                            }

                            @Override
                            public void onFailed(String code, String message, String data) {
                                cancelLoading();
                            }
                        });


                    }


                }
            }
        });
    }

    /**
     * Only validates the two trimmed fields and toasts for whichever is empty, so an all-space
     * account counts as empty; it sends no request.
     */
    private void accountLogin() {
        String acc = account.getText().toString().trim();
        String pwd = password.getText().toString().trim();
        if ("".equals(acc) && acc.length() <= 0) {
            CommonUtils.showToast("账号不能为空");
        } else if ("".equals(pwd) && pwd.length() <= 0) {
            CommonUtils.showToast("密码不能为空");
        }
    }

    /**
     * Checks run in order: phone, then code, then the agreement checkbox. Only when all three pass
     * is login() called, so an unchecked box blocks the request even when both inputs are filled.
     */
    private void phoneLogin() {
        String phone = phoneNum.getText().toString().trim();
        String code = codeYzm.getText().toString().trim();
        if ((("".equals(phone)) && phone.length() <= 0)) {
            CommonUtils.showToast("手机号不能为空");
        } else {
            if ("".equals(code) && code.length() <= 0) {
                CommonUtils.showToast("验证码不能为空");
            } else {
                if (checkBox.isChecked()) {
                    this.login();
                } else {
                    CommonUtils.showToast("请先勾选用户协议");
                }
            }
        }

    }

    /**
     * 通过反射调用setShowSoftInputOnFocus(true)
     *
     * @param et
     */
    private void disableShowInput(EditText et) {
        // Looks the method up by reflection at runtime and passes true; any exception, such as the
        // method being absent on the platform, is swallowed and the field is left unchanged.
        Class<EditText> cls = EditText.class;
        Method method;
        try {
            method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(et, true);
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The input filters can only be attached once the view exists, which is why this is done
        // here rather than in findViewById.
        CommonUtils.setEditTextInhibitInputSpace(password);
        CommonUtils.setEditTextInhibitInputSpeChat(password);
        browserProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        browserProtocol.getPaint().setAntiAlias(true);//抗锯齿
    }

    /**
     * Reads the fields untrimmed and encrypts the phone number with the date-based key. It posts
     * the same activation request as the send-code button and calls goLogin with the encrypted
     * number and the code only when that request succeeds.
     */
    private void login() {
        String phone = phoneNum.getText().toString();
        String code = codeYzm.getText().toString();


        String name = Constant.SERVER_DATE;
        String aes = CommonUtils.changeDate(name) + "18300000";
        String aesStr = AESUtil.encrypt(aes, phone);
        Log.d("aesP", phone + "==" + aesStr);
        showLoading();
        HttpUtil.url("https://www.sdk-host.example/mobile/activation/getLoginBtn").post(new HttpCallBack() {

            @Override
            public void onSuccess(String data, String message) {
                cancelLoading();
                goLogin(aesStr, code);
            }

            @Override
            public void onFailed(String code, String message, String data) {
                cancelLoading();
            }
        });

    }

    /**
     * phone is the already-encrypted number, posted with appId, the code and mid from HSSDK.
     * Either onSuccess or getSdkLoginInfo completes the login, depending on what the callback
     * delivers; both clear the inputs and dismiss this dialog.
     */
    private void goLogin(String phone, String code) {
        showLoading();
        HttpUtil.url("https://www.sdk-server.example/mobile/appGame/sdkMobileLogin").add("appId", HSSDK.getAppid()).add("mobile", phone).add("vcode", code).add("mid", HSSDK.getMid()).post(new HttpCallBack() {
            @Override
            public void onSuccess(String data, String message) {
                cancelLoading();

                // The response data is parsed as HSUserInfo and saved before HSSDK.getServerList()
                // is called.
                HSUserInfo userInfo = new Gson().fromJson(data, HSUserInfo.class);
                userInfo.save("");
                HSSDK.getServerList();

                // Reporting is gated per channel by SPUtils flags. The QiLinTrans call sends
                // login_type=phone, and a JSONException is only printed, so it never stops the
                // login.
                if (SPUtils.getInstance().getBoolean("isGDT")) {
                    ActionUtils.onLogin("mobileReg", true);
                }
                if (SPUtils.getInstance().getBoolean("isAQY", false)) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("login_type", "phone");
                        QiLinTrans.uploadTrans("login", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (LoginDialogFra.loginDialogFra != null) {
                    LoginDialogFra.loginDialogFra.dismiss();
                }
                codeYzm.setText("");
                phoneNum.setText("");
                // Dismisses through the instance recorded in show() and clears the field, so the
                // next show() records it again.
                if (phoneRegisterFragment != null) {
                    phoneRegisterFragment.dismiss();
                    phoneRegisterFragment = null;
                }

                SPUtils.getInstance().put("isAnonymity", false, true);

            }

            @Override
            public void onFailed(String code, String message, String data) {
                cancelLoading();
                CommonUtils.showToast(message);
            }

            @Override
            public void getSdkLoginInfo(HSLoginInfo loginInfo) {
                super.getSdkLoginInfo(loginInfo);
                cancelLoading();
                loginInfo.save();
                codeYzm.setText("");
                phoneNum.setText("");
                if (phoneRegisterFragment != null) {
                    phoneRegisterFragment.dismiss();
                    phoneRegisterFragment = null;
                }
                if (HSSDK.hsLoginCallBack != null) {
                    HSSDK.hsLoginCallBack.onSuccess(loginInfo);
                }
            }
        });
    }

    /**
     * Needs a focused view inside the dialog, because the window token is taken from
     * getCurrentFocus().
     */
    public void hideKey() {
        InputMethodManager mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(getDialog().getCurrentFocus().getWindowToken(), 0);
    }


    /**
     * Set in show() and reset to null after a successful login. Because it is an instance field,
     * it can only ever point to this dialog.
     */
    public PhoneRegisterFragmentNew phoneRegisterFragment;

    /**
     * mobile is the encrypted phone number. On success the server message is toasted and the
     * countdown starts; start() on an existing timer restarts it from 60 seconds. On failure the
     * message is toasted and the spinner is hidden.
     */
    private void getCode(String mobile) {
        HttpUtil.url("https://www.sdk-host.example/mobile/?ct=sendCode&ac=sendSdkLoginCode").add("mobile", mobile).post(new HttpCallBack() {
            @Override
            public void onSuccess(String data, String message) {
                Log.e("aesP2", data + "==" + message);

                CommonUtils.showToast(message);
                //开始
                if (myCountDownTimer == null) {
                    // 60,000 ms in total with 1,000 ms ticks, so the button counts down from about
                    // 60 seconds.
                    myCountDownTimer = new MyCountDownTimer(60000, 1000);
                }
                myCountDownTimer.start();
                cancelLoading();
            }

            @Override
            public void onFailed(String code, String message, String data) {
                Log.e("aesP2", data + "==" + message);

                CommonUtils.showToast(message);
                cancelLoading();
            }
        });


    }

    /**
     * 销毁定时器
     */
    private void clearTimer() {
        // Cancelling before nulling stops any pending ticks; nulling makes getCode build a new
        // timer next time.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so no tick writes to senYzm after the fragment is destroyed.
        clearTimer();
        Log.e("onDestroy", "onDismiss");

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("onPause", "onDismiss");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.e("onDismiss", "onDismiss");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("onDestroyView", "onDismiss");

    }


    /**
     * 定时器
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds: 45,300 ms left gives 45秒. The button stays
            // disabled for the whole countdown.
            senYzm.setText(millisUntilFinished / 1000 + "秒");
            senYzm.setEnabled(false);

        }

        @Override
        public void onFinish() {
            // Resets the button only while the fragment is still attached, because the timer can
            // finish after the dialog has been dismissed.
            if (isAdded()) {
                senYzm.setText("重新获取");
                senYzm.setEnabled(true);
            }

        }
    }

    /**
     * Requires onCreateView to have run once, because progressDialog is only assigned there;
     * repeated calls show it only once.
     */
    public static void showLoading() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the spinner is not showing, so extra calls from nested callbacks are
     * ignored.
     */
    public static void cancelLoading() {
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (phoneRegisterFragment == null) {
            phoneRegisterFragment = this;
        }

        super.show(manager, tag);

    }
}
