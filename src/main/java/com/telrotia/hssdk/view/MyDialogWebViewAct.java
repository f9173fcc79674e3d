package com.telrotia.hssdk.view;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.telrotia.hssdk.entity.GameIcon;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.ResourceUtil;

import java.util.Objects;

/**
 * Must be shown through showAllowingStateLoss or with the same "url" and "icon" arguments, since
 * onCreateView and onStart read both without checking that they exist.
 */
public class MyDialogWebViewAct extends MyDiagFragment {
    ImageView closeView;
    /**
     * Hidden web view made by interceptPay. At most one is kept: the earlier one is destroyed
     * before a new one is built, and onActivityResult destroys it when the external pay app
     * returns.
     */
    WebView payWebView;
    private String weburl;
    WebView dialog_webview;
    /**
     * Set to this fragment in onCreateView. closeUpload dismisses through it, so no close path may
     * run before onCreateView.
     */
    MyDialogWebViewAct myDialogWebView;
    /**
     * Built in onCreateView. The pay callback sends 11 on cancel and 33 on success, and each
     * handled code reloads weburl in the dialog's web view.
     */
    private Handler handler;
    View view;
    /**
     * Read from the arguments. onStart uses its open width and open height as percentages of the
     * screen size.
     */
    GameIcon.Icon diaTimeFloat;
    /**
     * Static, so the 600 ms debounce of outside taps is shared by every instance of this dialog.
     */
    private static long lastClickTime = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Title removal has to be requested before the dialog's content is set, which is why it is
        // the first step.
        Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        // Touch coordinates are relative to the decor view, so points left of it or above it are
        // negative. The window touch slop widens the inside area: with a slop of 16 and a 600 px
        // wide decor, x from -16 to 616 still counts as inside.
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                int slop = ViewConfiguration.get(HSSDK.getActivity()).getScaledWindowTouchSlop();
                View decorView = Objects.requireNonNull(getDialog().getWindow()).getDecorView();
                boolean isOutSide = x < -slop || y < -slop
                        || x > (decorView.getWidth() + slop)
                        || y > (decorView.getHeight() + slop);
                // An outside tap closes the dialog only if at least 600 ms have passed since the
                // last accepted one, so a burst of taps dismisses once. Every outside touch is
                // still reported as consumed.
                if (isOutSide) {
                    //当用户点击外部区域的时候退出
                    if (System.currentTimeMillis() - lastClickTime > 600) {
                        lastClickTime = System.currentTimeMillis();
                        Log.e("onTouch", "onTouch");
                        closeUpload();
                    }
                }
                return isOutSide;
            }
        });
        super.onCreate(savedInstanceState);
        diaTimeFloat = (GameIcon.Icon) getArguments().getSerializable("icon");

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (msg.what == 11) {
                    dialog_webview.loadUrl(weburl);
                } else if (msg.what == 22) {
                    dialog_webview.loadUrl(weburl);
                } else if (msg.what == 33) {
                    dialog_webview.loadUrl(weburl);
                } else if (msg.what == 44) {
                    dialog_webview.loadUrl(weburl);
                }
                // Returning false lets the Handler also run its own handleMessage, which does
                // nothing by default.
                return false;
            }
        });
        // The back key is consumed and routed to closeUpload instead of letting the dialog cancel
        // itself.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closeUpload();
                    return true;
                }
                return false;
            }
        });
        // The layout and view ids are looked up by name through ResourceUtil, so the host app must
        // ship my_dialog_activity with the dialog_webview and close_web ids.
        view = inflater.inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(), "my_dialog_activity"), container, false);
        // Scales in from a point at the view's centre over 500 ms. animSetting(false) would give
        // the matching scale-out.
        view.startAnimation(animSetting(true));

        myDialogWebView = (MyDialogWebViewAct) this;
        dialog_webview = view.findViewById(ResourceUtil.getId(HSSDK.getActivity(), "dialog_webview"));
        closeView = view.findViewById(ResourceUtil.getId(HSSDK.getActivity(), "close_web"));


        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeUpload();
            }
        });
        dialog_webview.setBackgroundColor(Color.TRANSPARENT);
        dialog_webview.setHorizontalScrollBarEnabled(false);
        dialog_webview.setVerticalScrollBarEnabled(false);
        dialog_webview.setScrollContainer(false);
        WebSettings webSettings = dialog_webview.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);

        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setGeolocationEnabled(true);

        // Long.MAX_VALUE puts no size limit on the app cache.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);

        webSettings.setAppCachePath(HSSDK.getActivity().getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(HSSDK.getActivity().getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(HSSDK.getActivity().getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());

        // Exposes JsInterface to page scripts as hsWanAndroid. Only its @JavascriptInterface
        // methods can be called from the page.
        dialog_webview.addJavascriptInterface(new JsInterface(), "hsWanAndroid");
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        dialog_webview.setWebChromeClient(new WebChromeClient());
        weburl = getArguments().getString("url");
        // The cookies are set before loadUrl so that the first request already carries uid and
        // token.
        synCookies(weburl);
        dialog_webview.loadUrl(weburl);
        dialog_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView payW, String s) {
                Log.e("ssssssssss", s);
                // Only URLs containing one of the two pay query strings go to interceptPay.
                // Returning true keeps the dialog's web view on its current page.
                if (s.contains("?ct=alipay&ac=pay") || s.contains("?ct=gamePay&ac=wxWapDoPay")) {
                    interceptPay(s);
                    return true;

                } else
                    return super.shouldOverrideUrlLoading(payW, s);
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult:", "onActivityResult");
        if (requestCode == 446) {
            if (payWebView != null)
                payWebView.destroy();
        }
    }

    @Override
    public void onStart() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams layoutParams = Objects.requireNonNull(getDialog().getWindow()).getAttributes();
        Log.e("ScreenUtils:", ScreenUtils.getScreenWidth() + "===" + ScreenUtils.getScreenHeight());
        // Integer percentage of the screen size. For example, a width of 1080 with open width 80
        // gives 1080*80/100 = 864 px. Multiplying first keeps small percentages from truncating to
        // zero.
        layoutParams.width = ScreenUtils.getScreenWidth() * diaTimeFloat.getOpen_width() / 100;
        layoutParams.height = ScreenUtils.getScreenHeight() * diaTimeFloat.getOpen_height() / 100;
        layoutParams.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(layoutParams);
        super.onStart();
    }

    /**
     * Puts url and icon into the arguments that onCreateView and onStart read. It then adds the
     * fragment with commitAllowingStateLoss, so showing it after the host has saved its state does
     * not throw, but this show may be lost if that state is restored.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag, String url, GameIcon.Icon icon) {
        weburl = url;
        diaTimeFloat = icon;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putSerializable("icon", icon);
        setArguments(bundle);
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }


    /**
     * The platform calls these methods from a WebView background thread, not the UI thread.
     */
    class JsInterface {

        @JavascriptInterface
        public void finish() {
            Log.e("finish", "startAnimation");
            closeUpload();
        }

        @JavascriptInterface
        public String appId() {
            // Gives the page the SDK's app id.
            return HSSDK.getAppid();
        }

        @JavascriptInterface
        public void goWallet() {
            Log.e("goWallet", "goWallet");
            // Opens the wallet screen, then closes this dialog.
            startActivity(new Intent(HSSDK.getA(), WalletAct.class));
            closeUpload();
        }

        @JavascriptInterface
        public void updateIcon() {
            Log.e("updateDialog", "updateDialog");
            // Calls GameDialogFragment.getIcon with 2. Nothing is returned to the page.
            GameDialogFragment.getIcon(2);
        }
    }

    /**
     * Attaches a uid cookie and a token cookie from the current HSUserInfo to the given URL, then
     * flushes them. CookieSyncManager is created first because its getInstance fails when no
     * instance exists.
     */
    public void synCookies(String weburl) {
        CookieSyncManager.createInstance(HSSDK.getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        HSUserInfo hsUserInfo = HSUserInfo.getCurrentUser();
        cookieManager.setCookie(weburl, "uid=" + hsUserInfo.getUid());
        cookieManager.setCookie(weburl, "token=" + hsUserInfo.getToken());
        CookieSyncManager.getInstance().sync();
    }

    /**
     * true scales from 0 to full size and false from full size to 0. Both pivot on the view centre
     * (0.5 of its own width and height) and last 500 ms.
     */
    private ScaleAnimation animSetting(boolean isFullScreen) {
        ScaleAnimation scaleAnimation;
        if (isFullScreen) {
            scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            scaleAnimation.setDuration(500);
        } else {
            scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            scaleAnimation.setDuration(500);
        }
        return scaleAnimation;
    }


    /**
     * Outside taps, the back key, the close icon and the page's finish and goWallet calls all end
     * here.
     */
    private void closeUpload() {
        myDialogWebView.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the dialog is gone, so the uid and token from synCookies do not outlive it.
        // It removes every cookie held by the app's web views, not only those two.
        clearCookies();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clear all the cookies asynchronously
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    // a callback which is executed when the cookies have been removed
                }
            });
        } else {
            // Remove all the cookies from the database and in-memory
            cookieManager.removeAllCookie();
        }
    }

    private void interceptPay(String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(HSSDK.getA(), ResourceUtil.getStyleId(HSSDK.getActivity(),"LoadingDialog"));
        builder.setView(ResourceUtil.getLayoutId(HSSDK.getA(),"dialog_loading"));
        final AlertDialog loadingDialog = builder.create();
        loadingDialog.show();
        // Keeps a single pay web view by destroying the earlier one before replacing it.
        if (payWebView != null) {
            payWebView.destroy();
        }
        // Not added to any layout here and fully transparent, this view only follows the pay
        // page's redirects out of sight.
        payWebView = new WebView(HSSDK.getActivity());
        payWebView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        payWebView.setAlpha(0f);
        WebSettings webSettings = payWebView.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);

        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setGeolocationEnabled(true);

        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);

        webSettings.setAppCachePath(HSSDK.getActivity().getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(HSSDK.getActivity().getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(HSSDK.getActivity().getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        payWebView.setWebViewClient(new WebViewClient() {
            private boolean isLoadUrl = false;

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                Log.d("ssssssss", "onReceivedHttpError:" + webResourceRequest.toString());
                // Only a main-frame error before hand-off counts as a failed payment. Errors on
                // sub-resources such as images are ignored.
                if (!isLoadUrl && webResourceRequest.isForMainFrame()) {
                    loadingDialog.cancel();
                    CommonUtils.showToast("支付失败，请重试");
                    MyDialogWebViewAct.this.payWebView.destroy();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView payW, String s) {
                Log.d("ssssssss", s);
                if (s.startsWith("weixin://wap/pay?")) {
                    isLoadUrl = true;
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(s));
                    startActivityForResult(intent, 446);
                    loadingDialog.cancel();
                } else if (!(new PayTask(HSSDK.getA())).payInterceptorWithUrl(s, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        ViewUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 6001 is treated as a cancel and 9000 as a success, as the toasts
                                // show. Any other code shows nothing and sends no message, so the
                                // page is not reloaded.
                                if ("6001".equals(result.getResultCode())) {
                                    CommonUtils.showToast("支付取消");
                                    Message message=new Message();
                                    message.what=11;
                                    message.obj="支付取消";
                                    handler.sendMessage(message);
                                } else if ("9000".equals(result.getResultCode())) {
                                    CommonUtils.showToast("支付成功");
                                    Message message=new Message();
                                    message.what=33;
                                    message.obj="支付成功";
                                    handler.sendMessage(message);
                                }
                            }
                        });
                    }
                })) {
                    // URLs that PayTask does not take load normally in the hidden view, and the
                    // loading dialog stays up.
                    return super.shouldOverrideUrlLoading(payW, s);
                } else {
                    loadingDialog.cancel();
                    return true;
                }
                return true;
            }
        });
        payWebView.setWebChromeClient(new WebChromeClient());
        // Loading starts only after both clients are set, so the first redirect already passes
        // through the interception above.
        payWebView.loadUrl(s);
    }
}
