/*
 * Shows a web page in a centred dialog sized to 80% of the screen. showAllowingStateLoss stores
 * the URL and adds the fragment. onCreateView configures the WebView, sets uid and token cookies
 * for that URL and loads it, exposing JsInterface to the page as hsWanAndroid. The back key is
 * consumed, so the close button is the user's way out, and onDestroy removes all cookies. weburl
 * is read in onCreateView, so the URL must be set through showAllowingStateLoss before the view is
 * created.
 */
package com.telrotia.hssdk.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.ResourceUtil;

import java.util.Objects;

public class AgreementDialog extends MyDiagFragment {
    WebView dialog_webview;
    View view;
    ImageView closeView;// 关闭页面的按钮

    private static long lastClickTime = 0;
    AgreementDialog myDialogWebView;
    private String weburl;
    private Handler handler;
    WebView payWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Messages with what 11, 22, 33 or 44 each reload the current weburl; any other code is
        // ignored.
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
                return false;
            }
        });
        // Returning true for KEYCODE_BACK consumes both the down and up events, so the back key
        // never cancels the dialog; every other key gets the default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        view = inflater.inflate(
                ResourceUtil.getLayoutId(getActivity().getApplicationContext(), "my_dialog_activity"),
                container, false);

        // The fragment keeps a reference to itself in myDialogWebView.
        myDialogWebView = this;
        dialog_webview = view.findViewById(ResourceUtil.getId(HSSDK.getActivity(), "dialog_webview"));

        closeView = view.findViewById(ResourceUtil.getId(HSSDK.getActivity(), "close_web"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        WebSettings webSettings = dialog_webview.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setBuiltInZoomControls(true);// 设置支持缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false); // 不支持多窗口
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // JavaScript has to be enabled for the page to call the hsWanAndroid interface added
        // below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
        // 设置H5地图
        webSettings.setGeolocationEnabled(true);
        // The app cache, database and geolocation data are stored under private app directories
        // from getDir with mode 0.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置缓存
        webSettings.setAppCachePath(HSSDK.getActivity().getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(HSSDK.getActivity().getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(HSSDK.getActivity().getDir("geolocation", 0)
                .getPath());
        // Only methods marked @JavascriptInterface are reachable from page script, as
        // window.hsWanAndroid.
        dialog_webview.addJavascriptInterface(new JsInterface(), "hsWanAndroid");
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 允许https页面加载http资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        dialog_webview.setWebChromeClient(new WebChromeClient());
        // Cookies are set before the first loadUrl, so the initial request already carries uid and
        // token.
        synCookies(weburl);
        dialog_webview.loadUrl(weburl);
        // This client is installed after loadUrl has been called; shouldOverrideUrlLoading only
        // logs and returns the default, so the WebView follows links itself.
        dialog_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.dTag("ssssssssss", url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult:", "onActivityResult");
        // Only request code 446 destroys payWebView, and only if it is non-null.
        if (requestCode == 446) {
            if (payWebView != null) payWebView.destroy();

        }

    }


    @Override
    public void onStart() {
        // The size is set before super.onStart, so the dialog opens at this size.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = Objects.requireNonNull(getDialog().getWindow()).getAttributes();
        String screen = ScreenUtils.getScreenWidth() + "===" + ScreenUtils.getScreenHeight();
        Log.e("ScreenUtils:", screen);

        // For example, a 1080x1920 screen gives an 864x1536 window. Integer division truncates any
        // fraction.
        p.width = (ScreenUtils.getScreenWidth() * 8) / 10;
        p.height = (ScreenUtils.getScreenHeight() * 8) / 10;
        Log.e("ScreenUtils:", p.width + "===" + p.height);
        // These two log lines only print converted values; the window keeps the pixel sizes set
        // above.
        Log.e("ScreenUtils:", ConvertUtils.dp2px(p.width) + "===" + ConvertUtils.dp2px(p.height));
        Log.e("ScreenUtils:", ConvertUtils.px2dp(p.width) + "===" + ConvertUtils.px2dp(p.height));
        p.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(p);
        super.onStart();
    }

    /**
     * The fragment is added directly without the normal DialogFragment show path, and the commit
     * is allowed after the host has saved its state.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag, String url) {
        this.weburl = url;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    // 同步一下cookie
    public void synCookies(String url) {
        // createInstance must precede CookieSyncManager.getInstance(), and sync() then flushes the
        // new cookies.
        CookieSyncManager.createInstance(HSSDK.getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        HSUserInfo hsUserInfo = HSUserInfo.getCurrentUser();
        // Each call adds one name=value cookie for the URL, so the page receives both uid and
        // token.
        cookieManager.setCookie(url, "uid=" + hsUserInfo.getUid());
        cookieManager.setCookie(url, "token=" + hsUserInfo.getToken());
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清除cookie
        clearCookies();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    // 清除cookie
    private void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the removal is asynchronous and the result is ignored; older
            // versions use the synchronous call.
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {

                }
            });
        } else {
            cookieManager.removeAllCookie();
        }
    }

    // 与h5的交互
    class JsInterface {
        @JavascriptInterface
        public void finish() {
            // Called from page script, this only writes a log line.
            Log.e("finish", "startAnimation");
        }

        @JavascriptInterface
        public String appId() {
            // The page reads the SDK's app id through this call.
            return HSSDK.getAppid();
        }


        @JavascriptInterface
        public void goWallet() {
            Log.e("goWallet", "goWallet");
            Intent intent = new Intent(HSSDK.getA(), WalletAct.class);
            // The wallet screen is started through this fragment's startActivity.
            startActivity(intent);
        }

        @JavascriptInterface
        public void updateIcon() {
            Log.e("updateDialog", "updateDialog");
            // Called from page script, this passes 2 to GameDialogFragment.getIcon.
            GameDialogFragment.getIcon(2);
        }
    }


}
