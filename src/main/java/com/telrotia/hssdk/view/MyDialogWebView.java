/*
 * Dialog fragment hosting a WebView that loads a URL taken from its arguments, with the current
 * user's uid and token set as cookies for that URL before the first load. showAllowingStateLoss
 * stores the URL in the arguments and adds the fragment; onCreateView configures and loads the
 * WebView, and onStart sizes the dialog window from the screen size. Page script can call
 * "hsWanAndroid.finish()" to clear cookies and close the dialog, or "appId()" to read the SDK app
 * id. Cookies are also cleared in onDestroy, so they do not outlive the dialog.
 */
package com.telrotia.hssdk.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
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

import com.blankj.utilcode.util.ScreenUtils;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.ResourceUtil;

public class MyDialogWebView extends MyDiagFragment {
    WebView dialog_webview;
    private String weburl;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the content view exists, so this runs
        // before inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(), "my_dialog_activity"), container, false);
        // The id is resolved through the SDK's Activity rather than the fragment's context.
        dialog_webview = view.findViewById(ResourceUtil.getId(HSSDK.getActivity(), "dialog_webview"));

        // A color of 0 makes the WebView transparent, so the dialog's own background shows
        // through.
        dialog_webview.setBackgroundColor(0);
        dialog_webview.setHorizontalScrollBarEnabled(false);
        dialog_webview.setVerticalScrollBarEnabled(false);
        dialog_webview.setScrollContainer(false);
        WebSettings webSettings = dialog_webview.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);          //支持页面缩放和手势缩放
        webSettings.setBuiltInZoomControls(true);  //启用内置缩放控件
        webSettings.setUseWideViewPort(true);     //此属性用于设置加载的网页可以自适应手机屏幕
        webSettings.setSupportMultipleWindows(false);   //是否可以开启多个窗口

        webSettings.setAppCacheEnabled(true);       // 本地缓存
        webSettings.setDomStorageEnabled(true);    //设置HTML5 本地存储功能是否打开（打开之后在打开本地缓存生效）
        webSettings.setJavaScriptEnabled(true);    //启用JS
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setGeolocationEnabled(true);  //开启定位
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);  //设置缓存大小
        //缓存、数据库和定位数据库路径
        webSettings.setAppCachePath(HSSDK.getActivity().getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(HSSDK.getActivity().getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(HSSDK.getActivity().getDir("geolocation", 0).getPath());

        // Only the @JavascriptInterface methods of JsInterface are reachable from page script
        // under this name.
        dialog_webview.addJavascriptInterface(new JsInterface(), "hsWanAndroid");

        // Flash
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Below API 21 this call does not exist, so older devices keep the platform's default
        // mixed-content behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //不允许混合内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        dialog_webview.setWebChromeClient(new WebChromeClient());
        // getArguments() is null unless the URL was supplied first, as showAllowingStateLoss does;
        // otherwise this line throws.
        weburl = getArguments().getString("url");
        // The cookies are set before loadUrl so that the first request already carries uid and
        // token.
        synCookies(weburl);
        dialog_webview.loadUrl(weburl);
        dialog_webview.setWebViewClient(new WebViewClient() {
            // True only from an intercepted navigation until the next page start resets it.
            boolean isLoadUrl = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String request) {

                isLoadUrl = true;
                // Each navigation requested by the page is loaded in this same WebView instead of
                // an external browser.
                view.loadUrl(request);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isLoadUrl = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isLoadUrl) {
                }
            }
        });
        return view;

    }

    /**
     * Sets two cookies, uid and token, for the URL and then flushes them with CookieSyncManager,
     * which older platforms need for the WebView to see them. HSUserInfo.getCurrentUser() must
     * return a user, since its fields are read without a null check.
     */
    public void synCookies(String url) {
        CookieSyncManager.createInstance(HSSDK.getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        HSUserInfo hsUserInfo = HSUserInfo.getCurrentUser();
        cookieManager.setCookie(url, "uid=" + hsUserInfo.getUid());
        cookieManager.setCookie(url, "token=" + hsUserInfo.getToken());
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //清除Cookie
        clearCookies();
    }

    private void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // API 21+ removes cookies asynchronously; the empty callback ignores the result. Older
        // platforms use the synchronous call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                }
            });
        } else {
            cookieManager.removeAllCookie();
        }
    }

    class JsInterface {
        @JavascriptInterface
        public void finish() {
            // Cookies are cleared before dismissing; onDestroy clears them again when the fragment
            // is destroyed.
            clearCookies();
            dismiss();
        }

        @JavascriptInterface
        public String appId() {
            // Lets page script read the SDK app id.
            return HSSDK.getAppid();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //width和height分别是所需要的宽和高
        //在onStart()中获取attributes，进行宽高的调整配置
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        Log.e("ScreenUtils:", ScreenUtils.getScreenWidth() + "===" + ScreenUtils.getScreenHeight());
        // Sizes are in pixels: three quarters of the screen minus 140 wide and plus 120 tall, e.g.
        // 1080x1920 gives 3240/4-140 = 670 by 5760/4+120 = 1560.
        params.width = ScreenUtils.getScreenWidth() * 3 / 4 - 140;
        params.height = ScreenUtils.getScreenHeight() * 3 / 4 + 120;
        params.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * The URL goes into the arguments because onCreateView reads it from there; committing while
     * allowing state loss lets the dialog be added after the host's state is saved, and the
     * transaction is then dropped if that state is restored.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag, String url) {
        weburl = url;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        setArguments(bundle);
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
