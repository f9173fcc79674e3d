/*
 * Shows a web activity page in a dialog sized as a percentage of the screen, with scale animations
 * on open and close. Before the first load it sets uid and token cookies for the page URL, and the
 * page can call back through a JavaScript bridge. Payment links found in the page are loaded in a
 * second, hidden WebView, which either launches the weixin pay URL or hands the URL to the Alipay
 * PayTask interceptor. A cancel or success result posts a message to the handler, which reloads
 * the activity URL. showAllowingStateLoss must store the activity data in the arguments before
 * onCreateView reads it, and closing reports how long the dialog was open before it is dismissed.
 */
package com.telrotia.hssdk.view;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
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
import android.view.View;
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
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.entity.TimeFloatMore;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.notproguard.HSLoginInfo;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.notproguard.UserServerInfo;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.ResourceUtil;

import java.util.Objects;

public class MyDialogWebViewMore extends MyDiagFragment {
    /**
     * Activity page URL. showAllowingStateLoss sets it and onCreateView sets it again from the
     * arguments; every handler message reloads it.
     */
    private String weburl;
    WebView dialog_webview;
    /**
     * Built in onCreateView on the thread that runs it. The pay result callback posts its messages
     * here.
     */
    private Handler handler;
    /**
     * Hidden WebView for the current payment. interceptPay replaces it each time, and it is
     * destroyed on request code 446 returning or in onDestroy.
     */
    WebView payWebView;
    /**
     * Points back to this fragment so the delayed thread in closeUpload can dismiss it.
     */
    MyDialogWebViewMore myDialogWebView;
    View view;
    /**
     * Activity data that supplies the URL, size percentages, position strings, ids and monitor
     * settings used throughout.
     */
    TimeFloatMore.ActivityData diaTimeFloat;
    ImageView closeView;
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must run before the dialog's content is set, so the title bar is removed
        // first.
        Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Each of the four message codes reloads the activity page. Returning false still lets the
        // Handler's own handleMessage run.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (msg.what == 11) {
                    dialog_webview.loadUrl(weburl);
                } else if (msg.what == 22) {
                    dialog_webview.loadUrl(weburl);
                }else if (msg.what == 33) {
                    dialog_webview.loadUrl(weburl);
                } else if (msg.what == 44) {
                    dialog_webview.loadUrl(weburl);
                }
                return false;
            }
        });

        // The back key is consumed so it plays the close animation and sends the close report
        // instead of dismissing at once.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            //监听返回键
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closeUpload();
                    return true;
                }
                return false;
            }
        });

        view = inflater.inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(),"my_dialog_activity"),
                container, false);
        // Requires the "activity" entry written by showAllowingStateLoss. Without arguments,
        // getArguments() returns null and this line throws.
        diaTimeFloat = (TimeFloatMore.ActivityData) getArguments().getSerializable("activity");
        weburl = diaTimeFloat.getUrl();
        Log.e("ScreenUtils1:",""+diaTimeFloat.getPosition_left()+"==="+diaTimeFloat.getPosition_top());
        // Opening animation: grows from 0 to full size about the view's centre over 500 ms.
        view.startAnimation(animSetting(true));
        myDialogWebView = this;
        dialog_webview = view.findViewById(ResourceUtil.getId(HSSDK.getActivity(), "dialog_webview"));
        closeView = view.findViewById(ResourceUtil.getId(HSSDK.getActivity(), "close_web"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeUpload();
            }
        });

        // A colour value of 0 is fully transparent, so the dialog shows through any transparent
        // parts of the page.
        dialog_webview.setBackgroundColor(0);
        dialog_webview.setHorizontalScrollBarEnabled(false);
        dialog_webview.setVerticalScrollBarEnabled(false);
        dialog_webview.setScrollContainer(false);
        WebSettings webSettings = dialog_webview.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        // With multiple windows off, links that ask for a new window load in this same WebView.
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir with mode 0 (private) puts the cache, database and geolocation stores in
        // app-private folders.
        webSettings.setAppCachePath(HSSDK.getActivity().getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(HSSDK.getActivity().getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(HSSDK.getActivity().getDir("geolocation", 0).getPath());
        // The page reaches finish, appId, goWallet and updateIcon as methods of
        // window.hsWanAndroid.
        dialog_webview.addJavascriptInterface(new JsInterface(), "hsWanAndroid");
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // setMixedContentMode only exists from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        dialog_webview.setWebChromeClient(new WebChromeClient());

        // Cookies are set before the first loadUrl so that the first request already carries uid
        // and token.
        synCookies(weburl);
        dialog_webview.loadUrl(weburl);
        dialog_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtils.dTag("ssssssssss", url);
                boolean intercept = true;
                // Payment links are matched by query substring and opened in the hidden pay
                // WebView. Returning true keeps the activity page where it is. For example, a link
                // containing "?ct=gamePay&ac=wxWapDoPay" goes to interceptPay.
                if (url.contains("?ct=alipay&ac=pay") || url.contains("?ct=gamePay&ac=wxWapDoPay")) {
                    interceptPay(url);
                } else {
                    // For any other link the default returns false, so the WebView loads it
                    // itself.
                    intercept = super.shouldOverrideUrlLoading(webView, url);
                }
                return intercept;
            }
        });
        return view;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult:","onActivityResult");
        // 446 is the request code used when the weixin pay intent is launched. When that activity
        // returns, the hidden pay view is no longer needed.
        if (requestCode == 446 && payWebView != null) {
            payWebView.destroy();
        }
    }

    /**
     * The window size is set before super.onStart so that the dialog shows at the right size.
     */
    @Override
    public void onStart() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = Objects.requireNonNull(getDialog().getWindow()).getAttributes();
        Log.e("ScreenUtils:",ScreenUtils.getScreenWidth()+"==="+ScreenUtils.getScreenHeight());
        // Multiplying before dividing keeps the integer percentage exact: a 1080 px width with
        // open_width 80 gives 1080*80/100 = 864 px.
        params.width = ScreenUtils.getScreenWidth() * diaTimeFloat.getOpen_width() /100;
        params.height = ScreenUtils.getScreenHeight() * diaTimeFloat.getOpen_height()/100;
        Log.e("ScreenUtils:",params.width+"==="+params.height);
        Log.e("ScreenUtils:",ConvertUtils.dp2px(params.width)+"==="+ConvertUtils.dp2px(params.height));
        Log.e("ScreenUtils:",ConvertUtils.px2dp(params.width)+"==="+ConvertUtils.px2dp(params.height));
        params.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(params);
        super.onStart();
    }

    /**
     * Use this instead of show, because it puts the activity data in the arguments that
     * onCreateView needs. commitAllowingStateLoss lets the add go through even after the activity
     * has saved its state.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag,TimeFloatMore.ActivityData timeFloat) {
        weburl=timeFloat.getUrl();
        diaTimeFloat=timeFloat;
        Bundle bundle = new Bundle();
        bundle.putSerializable("activity", timeFloat);
        setArguments(bundle);
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Sets uid and token as two separate cookies for the page URL's host. CookieSyncManager
     * flushes them on older platform versions. Needs a current HSUserInfo.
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
    /**
     * 显示动画与消失动画
     */
    private ScaleAnimation animSetting(boolean type) {
        // Position and size values are strings. If one does not parse as a float, parseFloat
        // throws and the animation is never built.
        float Top=Float.parseFloat(diaTimeFloat.getPosition_top())/(ScreenUtils.getScreenHeight()*(Float.parseFloat(diaTimeFloat.getHeight())/100)-120);
        // Rounds the ratio to two decimals: 0.456 becomes 45.6, rounds to 46, then 0.46.
        int preTop=Math.round(Top*100);
        Top=(float) preTop/100;
        float Left=Float.parseFloat(diaTimeFloat.getPosition_left())/(ScreenUtils.getScreenWidth()*(Float.parseFloat(diaTimeFloat.getWidth())/100)-140);
        int preLeft=Math.round(Left*100);
        Left=(float) preLeft/100;
        Log.e("ScreenUtils1:","+++"+Top+"+++"+Left+"+++"+type);
        ScaleAnimation animation=null;
        // true builds the opening animation and false the closing one. Both run 500 ms and pivot
        // on the view's centre.
        if (type) {
             animation = new ScaleAnimation(
                    0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 0.5F);//当前动画是由小变大，锚点为自身中心
            animation.setDuration(500);
        } else {
            animation = new ScaleAnimation(
                    1.0F, 0.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F,//当前动画是由大变小，锚点为自身中心
                    Animation.RELATIVE_TO_SELF, 0.5F);
            animation.setDuration(500);
        }
        return animation;
    }

    private static long lastClickTime = 0;

    /**
     * 关闭上传
     */
    private void closeUpload() {
        // Starts the 500 ms shrink, reports the open duration if monitoring is on, and dismisses
        // after the same 500 ms.
        view.startAnimation(animSetting(false));
        UserServerInfo userServerInfo=UserServerInfo.getCurrentServerInfo();
        long endTime = System.currentTimeMillis();
        // The open start time is read from a key made of the login uid, the activity id and
        // "_openTimeMore".
        long startTime = SPUtils.getInstance().getLong(HSLoginInfo.getCurrentLoginInfo().getUid()+"_"+diaTimeFloat.getActivity_id()+"_openTimeMore");
        long open_end;
        // Open time is reported in whole seconds and is never 0: 800 ms truncates to 0 and is sent
        // as 1, while 2500 ms is sent as 2.
        if ((endTime-startTime)/1000==0) {
            open_end=1;
        }else{
            open_end=(endTime-startTime)/1000;
        }
        // This flag is keyed by the activity id alone, not by user. When it is true, open_type is
        // sent as 0; otherwise the per-user stored count is sent.
        boolean open_type = SPUtils.getInstance().getBoolean(diaTimeFloat.getActivity_id()+"_openTypeMore",false);

        Log.e("open_startTime","all_time："+startTime);
        Log.e("open_startTime","end_time："+open_end);
        Log.e("open_startTime","type："+open_type);

        int openTypeNum;
        if (open_type) {
                openTypeNum = 0;
        }else{
                openTypeNum = SPUtils.getInstance().getInt(HSLoginInfo.getCurrentLoginInfo().getUid()+"_"+diaTimeFloat.getActivity_id()+"_openTypeNumMore");
            }
        Log.e("open_startTime","type_NUM："+openTypeNum);
            // Reports only when is_monitor_click is 1 and the monitor URL is not empty. The role
            // and server fields come from the current server info.
            if (diaTimeFloat.getIs_monitor_click()==1&&!diaTimeFloat.getMonitor_click_url().equals("")){
        HttpUtil.url(diaTimeFloat.getMonitor_click_url())
                .add("activity_id", diaTimeFloat.getActivity_id())
                .add("open_type", openTypeNum)
                .add("open_time",open_end+"")
                .add("roleLevel",userServerInfo.getRoleLevel())
                .add("roleId",userServerInfo.getRoleId())
                .add("roleName",userServerInfo.getRoleName())
                .add("serverId",userServerInfo.getServerId())
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String message) {
                        Log.e("diaTimeFloat", data + "--" + message);
                    }
                });}

        // The sleep matches the closing animation's length, so the shrink can finish before the
        // dismiss. dismissAllowingStateLoss avoids an exception if state has already been saved.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                myDialogWebView.dismissAllowingStateLoss();
            }
        }).start();
    }


    /**
     * Methods the page calls run on a WebView background thread, so anything that touches the
     * dialog is posted to the UI thread.
     */
    class JsInterface {
        @JavascriptInterface
        public void finish() {
            Log.e("finish","startAnimation");
            ViewUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeUpload();
                }
            });
        }
        @JavascriptInterface
        public String appId() {
            // Gives the page the SDK app id.
            return HSSDK.getAppid();
        }

        @JavascriptInterface
        public void goWallet() {
            Log.e("goWallet","goWallet");
            // Opens the wallet screen, then closes this dialog with the usual close report.
            startActivity(new Intent(HSSDK.getA(), WalletAct.class));
            ViewUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeUpload();
                }
            });
        }

        @JavascriptInterface
        public void updateIcon() {
            Log.e("updateDialog","updateDialog");
            // Forwards to GameDialogFragment.getIcon and leaves the dialog open.
            GameDialogFragment.getIcon(2);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeAllCookies clears the whole WebView cookie store, not only the uid and token set
        // by synCookies.
        clearCookies();
        if (payWebView != null) {
            payWebView.destroy();
        }
    }




    /**
     * On API 21 and up the removal is asynchronous and its result is ignored; older versions use
     * the synchronous call.
     */
    private void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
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

    /**
     * Shows a loading dialog, destroys any previous pay view, and builds a fully transparent
     * WebView with the same settings as the dialog's view to follow the payment redirects.
     */
    private void interceptPay(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(HSSDK.getA(), ResourceUtil.getStyleId(HSSDK.getActivity(),"LoadingDialog"))
                .setView(ResourceUtil.getLayoutId(HSSDK.getA(),"dialog_loading"));
        AlertDialog loadingDialog = builder.create();
        loadingDialog.show();
        if (payWebView != null) {
            payWebView.destroy();
        }
        payWebView = new WebView(HSSDK.getActivity());
        payWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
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
        webSettings.setAppCachePath(HSSDK.getActivity().getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(HSSDK.getActivity().getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(HSSDK.getActivity().getDir("geolocation", 0).getPath());

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        payWebView.setWebViewClient(new WebViewClient() {
            // Set once the weixin pay URL has been handed to another app. After that, HTTP errors
            // no longer count as a failed payment.
            private boolean isLoadUrl;

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                LogUtils.dTag("ssssssss","onReceivedHttpError:"+webResourceRequest.toString());
                // Only a main-frame error before the hand-off counts as a failure: the loader
                // closes, a failure toast asks the user to retry, and the pay view is destroyed.
                if (!isLoadUrl && webResourceRequest.isForMainFrame()){
                    loadingDialog.cancel();
                    CommonUtils.showToast("支付失败，请重试");
                    payWebView.destroy();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtils.d("ssssssss",url);
                boolean isIntercept = true;
                // Launched with request code 446 so that onActivityResult can destroy the pay view
                // afterwards. The loader closes as soon as the intent is sent.
                if (url.startsWith("weixin://wap/pay?")) {
                    isLoadUrl=true;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivityForResult(intent,446);
                    loadingDialog.cancel();
                } else {
                    PayTask alipay = new PayTask(HSSDK.getA());
                    // payInterceptorWithUrl returns true when the SDK takes over the payment. Its
                    // result arrives later in onPayResult.
                    isIntercept = alipay.payInterceptorWithUrl(url, true, new H5PayCallback() {
                        @Override
                        public void onPayResult(final H5PayResultModel result) {
                            ViewUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Code 6001 shows the cancel toast and sends message 11. Code
                                    // 9000 shows the success toast and sends 33. Both reload the
                                    // activity page, and any other code does nothing.
                                    if ("6001".equals(result.getResultCode())) {
                                        CommonUtils.showToast("支付取消");
                                        Message message = new Message();
                                        message.what = 11;
                                        message.obj = "支付取消";
                                        handler.sendMessage(message);
                                    }else if ("9000".equals(result.getResultCode())) {
                                        CommonUtils.showToast("支付成功");
                                        Message message = new Message();
                                        message.what = 33;
                                        message.obj = "支付成功";
                                        handler.sendMessage(message);
                                    }
                                }
                            });
                        }
                    });
                    // If PayTask did not intercept, the default returns false and the pay view
                    // keeps following the redirect chain with the loader still showing.
                    if (isIntercept) {
                        loadingDialog.cancel();
                    } else {
                        isIntercept = super.shouldOverrideUrlLoading(webView, url);
                    }
                }
                return isIntercept;
            }
        });
        payWebView.setWebChromeClient(new WebChromeClient());
        // Loading the payment URL starts the redirects that shouldOverrideUrlLoading above
        // inspects.
        payWebView.loadUrl(url);
    }

}
