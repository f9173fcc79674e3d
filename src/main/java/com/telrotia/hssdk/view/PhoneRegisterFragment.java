/*
 * Builds a dialog fragment for signing in or signing up with a mobile number. The same layout
 * serves both modes, and the text of toLogin records which mode is active. An image-captcha dialog
 * must succeed before an SMS code is sent; it also stores the Captcha that a later registration
 * needs. After a successful login or registration the user record is saved, tracking events fire
 * according to stored flags, and both this dialog and the main login dialog close. A 60-second
 * countdown locks the send-code button between requests.
 */
package com.telrotia.hssdk.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.google.gson.Gson;
import com.blankj.utilcode.util.SPUtils;
import com.telrotia.hssdk.entity.Captcha;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.notproguard.HSLoginInfo;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.ResourceUtil;
import com.iqiyi.qilin.trans.QiLinTrans;
import com.qq.gdt.action.ActionUtils;

import java.lang.reflect.Method;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRegisterFragment extends MyDiagFragment {
    TextView browserProtocol;
    Button register;
    TextView oneLogin;
    TextView toLogin;
    EditText yanzhengma;
    TextView tv_name;
    LinearLayout ll_check;
	LinearLayout ll_code;
    Button senYanzhen;
    EditText username;
    EditText password;
    /**
     * Holds the last image captcha the user solved. It is set only in getCode's callback, and
     * register() refuses to run while it is null.
     */
    Captcha captchas;
    /**
     * Counts down 60000 ms in 1000 ms steps, so the send-code button shows the remaining seconds
     * for one minute. onDestroy cancels it and sets it to null.
     */
    private MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With this off, the back key and taps outside the dialog do not close it, so the user
        // must leave through the on-screen controls.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the inflated view becomes the dialog's
        // content, so this runs first.
        Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(
			ResourceUtil.getLayoutId(getActivity().getApplicationContext(), "register_dialog_fragment"), container, false);
        findViewById(view);
        return view;
    }

    /**
     * Resolves each widget by resource name through ResourceUtil rather than by generated R ids.
     * It then applies the input colours and wires all the click handlers.
     */
    private void findViewById(View view) {
        password = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "password"));
        username = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "username"));
		senYanzhen = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "sen_yanzhen"));
		
		yanzhengma = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "yanzhengma"));
		browserProtocol = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "browser_protocol"));
		oneLogin = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "oneLogin"));
		toLogin = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "to_login"));
		ll_code = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "ll_code"));
		ll_check = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "ll_check"));
		register = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "register"));
        tv_name = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "tv_name"));
		
        yanzhengma.setHintTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity().getApplicationContext(), "input_grey")));
        yanzhengma.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity().getApplicationContext(), "input_text")));
        username.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity().getApplicationContext(), "input_text")));
        username.setHintTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity().getApplicationContext(), "input_grey")));
        password.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity().getApplicationContext(), "input_text")));
        password.setHintTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity().getApplicationContext(), "input_grey")));
		
		// Flips between modes and reads the current mode from its own label. When the label reads
		// "手机登录", the SMS-code row is hidden and the label changes to "手机注册", so the label always
		// names the mode it would switch to.
		toLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if ("手机登录".equals(toLogin.getText().toString())) {
                    ll_code.setVisibility(View.GONE);
					toLogin.setText("手机注册");
					register.setText("登录");
                    tv_name.setText("手机登录");
				} else {
                    ll_code.setVisibility(View.VISIBLE);
					toLogin.setText("手机登录");
					register.setText("立即注册");
                    tv_name.setText("手机注册");
				}
			}
		});

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// The label names the other mode, so "手机登录" here means registration mode is
				// showing and register() is called. Any other text sends a login.
				if ("手机登录".equals(toLogin.getText().toString())) {
                    register();
				} else {
                    login();
				}
            }
        });
		
		oneLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closes this dialog before asking LoginDialogFra to start its one-tap login flow.
				dismiss();
				LoginDialogFra.oneLogin(true);
			}
		});
        
        view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				// Reopens the main login dialog only when none exists or it is not visible, so a
				// second copy is not stacked. This dialog closes either way.
				if (LoginDialogFra.loginDialogFra == null || !LoginDialogFra.loginDialogFra.isVisible()) {
					LoginDialogFra loginDialogFra = new LoginDialogFra();
					loginDialogFra.show(getActivity().getFragmentManager(), "");
				}
				dismiss();

            }
        });

        senYanzhen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				String userName = username.getText().toString();
				// Only an empty number is rejected here. The 11-digit length check happens in
				// register(), not before the code is requested.
				if (!userName.equals("")) {
					getCode(userName);
				} else {
					CommonUtils.showToast("手机号不能为空");
				}

            }
        });
    }

    /**
     * Looks up setShowSoftInputOnFocus by reflection and invokes it on et with true. Any exception
     * from the lookup or the call is ignored.
     */
    private void disableShowInput(EditText et) {
        Class<EditText> cls = EditText.class;
        try {
            Method method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(et, true);
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommonUtils.setEditTextInhibitInputSpace(password);
        CommonUtils.setEditTextInhibitInputSpeChat(password);
        // Sets the underline flag on the protocol link's paint and turns on anti-aliasing so the
        // underlined text renders smoothly.
        browserProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        browserProtocol.getPaint().setAntiAlias(true);
        if (getArguments() != null && getArguments().getBoolean("fromOneLogin", false)) {

        }
    }

    /**
     * Checks the number and then the password, and shows a toast for the first empty one. Only
     * when both are present does it post them with the app id and mid. There is no length check on
     * the number in this path.
     */
    private void login() {
        hideKey();
        String phone = username.getText().toString();
        String pwd = password.getText().toString();
        if (phone.isEmpty()) {
            CommonUtils.showToast("请填写手机号码");
        } else if (pwd.isEmpty()) {
            CommonUtils.showToast("请填写密码");
        } else {
            HttpUtil.url("https://www.sdk-server.example/mobile/appGame/mobileLogin")
                    .add("appId", HSSDK.getAppid())
                    .add("account", phone)
                    .add("password", pwd)
                    .add("mid", HSSDK.getMid())
                    .add("member", HSSDK.getMid())
                    .post(new HttpCallBack() {
                        @Override
                        public void onSuccess(String data, String message) {
                            HSUserInfo hsUserInfo = new Gson().fromJson(data, HSUserInfo.class);
                            // Persists the returned user with an empty tag. register() passes
                            // "other" for the same call.
                            hsUserInfo.save("");
                            HSSDK.getServerList();
                            // Each tracking SDK reports the login only if its flag is set in
                            // SPUtils. The isGDT lookup uses the getBoolean overload without an
                            // explicit default.
                            if (SPUtils.getInstance().getBoolean("isGDT")) {
                                ActionUtils.onLogin("mobileReg", true);
                            }
                            if(SPUtils.getInstance().getBoolean("isAQY",false)){
                                try{
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("login_type","phone");
                                    QiLinTrans.uploadTrans("login",jsonObject);
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                            // Closes this dialog and, if present, the main login dialog, so the
                            // game is left with no login UI.
                            PhoneRegisterFragment.this.dismiss();
                            if (LoginDialogFra.loginDialogFra != null) {
                                LoginDialogFra.loginDialogFra.dismiss();
                            }
                            // Marks the session as a real account rather than an anonymous one.
                            SPUtils.getInstance().put("isAnonymity", false, true);

                        }

                        @Override
                        public void getSdkLoginInfo(HSLoginInfo loginInfo) {
                            super.getSdkLoginInfo(loginInfo);
                            loginInfo.save();
                            if (HSSDK.hsLoginCallBack != null) {
                                HSSDK.hsLoginCallBack.onSuccess(loginInfo);
                            }
                        }
                    });
        }
    }

    /*
     * 隐藏键盘
     */
    public void hideKey() {
//关闭软件盘
        InputMethodManager mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(getDialog().getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Validates in a fixed order and reports only the first failure: empty number, no captcha,
     * empty password, empty SMS code, wrong length. For example, "1380013" with every other field
     * filled has length 7, so it gets the format-error toast. A number of 11 digits passes.
     */
    private void register() {
        hideKey();
        String phone = username.getText().toString();
        String pwd = password.getText().toString();
		String yanzhengmas = yanzhengma.getText().toString();
        if (phone.isEmpty()) {
            CommonUtils.showToast("请填写手机号码");
        }else if(captchas == null) {
            CommonUtils.showToast("请获取验证码");
        } else if (pwd.isEmpty()) {
            CommonUtils.showToast("请填写密码");
        }else if (yanzhengmas.isEmpty()) {
            CommonUtils.showToast("请填写验证码");
        } else if (phone.length() != 11) {
            CommonUtils.showToast("手机号码格式错误");
        } else {
            HttpUtil.url("https://www.sdk-server.example/mobile/appGame/mobileReg")
                    .add("account", phone)
                    .add("password", pwd)
                    .add("appId", HSSDK.getAppid())
                    .add("mid", HSSDK.getMid())
                    .add("member", HSSDK.getMid())
                    .add("regType", "2")
                    .add("vcode", yanzhengmas)
                    .add("img_key", captchas.getImgkey())
                    .add("img_code", captchas.getCode())
                    .add("img_code_type", "androidMini")
                    .add("mobile_type", "androidMini")
                    .add("format", "0")
                    .post(new HttpCallBack() {
                        @Override
                        public void onSuccess(String data, String message) {
                            HSUserInfo userInfo = new Gson().fromJson(data, HSUserInfo.class);
                            userInfo.save("other");
                            if (SPUtils.getInstance().getBoolean("isGDT")) {
                                ActionUtils.onRegister("mobileReg", true);
                            }
                            // The registration event is sent to GismSDK only if isACT is set and
                            // the server reports reg as "1".
                            if (SPUtils.getInstance().getBoolean("isACT", false) && userInfo.getReg().equals("1")) {
                                GismSDK.onEvent(GismEventBuilder.onRegisterEvent().isRegisterSuccess(true).registerType("mobileReg").build());
                            }
                            if (SPUtils.getInstance().getBoolean("isAQY", false)) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("login_type", "phone");
                                    QiLinTrans.uploadTrans("register", jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Passes "2" to LoginDialogFra's Toutiao handler, the same value sent
                            // as regType in this request.
                            if (SPUtils.getInstance().getBoolean("isJRTT", false)) {
                                LoginDialogFra.touTiaoRegType("2");
                            }
                            HSSDK.getServerList();
                            PhoneRegisterFragment.this.dismiss();
                            if (LoginDialogFra.loginDialogFra != null) {
                                LoginDialogFra.loginDialogFra.dismiss();
                            }
                            SPUtils.getInstance().put("isAnonymity", false, true);

                        }

                        @Override
                        public void getSdkLoginInfo(HSLoginInfo loginInfo) {
                            super.getSdkLoginInfo(loginInfo);
                            loginInfo.save();
                            if (HSSDK.hsLoginCallBack != null) {
                                HSSDK.hsLoginCallBack.onSuccess(loginInfo);
                            }
                        }
                    });
        }
    }

	/**
	 * Shows the image-captcha dialog first; nothing is sent until the user solves it. On success
	 * the captcha is stored for register() and the SMS request is posted. Only when that request
	 * succeeds is the server message shown and the countdown started.
	 */
	private void getCode(String mobile) {
		ImgCodeDiaFra imgCodeDiaFra = new ImgCodeDiaFra();
		imgCodeDiaFra.setCancelable(false);
		imgCodeDiaFra.setStyle(MyDiagFragment.STYLE_NO_TITLE, 0);
		imgCodeDiaFra.setImgCodeCallBack(new ImgCodeDiaFra.ImgCodeCallBack() {
			@Override
			public void sendSuccess(Captcha captcha) {
                captchas = captcha;
				HttpUtil.url("https://www.gamesdk.example/mobile/?ct=sendCode&ac=sendMobileCode")
						.add("img_code_key", captcha.getImgkey())
						.add("img_code", captcha.getCode())
						.add("img_code_type","androidMini")
						.add("mobile",mobile)
						.add("type", "androidMini")
						.add("format", "0")
						.post(new HttpCallBack() {
							@Override
							public void onSuccess(String data, String message) {
								CommonUtils.showToast(message);
								// Starting the timer disables the button on its first tick, which
								// stops repeated SMS requests for the next minute.
								if (myCountDownTimer != null) {
									myCountDownTimer.start();
								}
							}
						});
			}
		});
		imgCodeDiaFra.show(getActivity().getFragmentManager(), "codeImg");

	}

	private class MyCountDownTimer extends CountDownTimer {

		/**
		 * @param millisInFuture    总时长
		 * @param countDownInterval 时间间隔
		 */
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 45500 ms left shows as "45秒".
			senYanzhen.setText((millisUntilFinished / 1000) + "秒");
			senYanzhen.setEnabled(false);

		}

		@Override
		public void onFinish() {
			// The fragment may already be detached when the minute ends, so the button is reset
			// only while it is still added.
			if (isAdded()) {
				senYanzhen.setText("重新获取");
				senYanzhen.setEnabled(true);
			}
		}
	}

    /**
     * Cancels any pending ticks so no callback touches the views after destruction. It then drops
     * the reference.
     */
    private void clearTimer() {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the dialog whenever the host pauses, so the user must open it again after
        // switching apps.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
