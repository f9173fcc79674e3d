/*
 * Hosts a payment web page. start launches it with title, url and type extras, and onCreate writes
 * the current user's uid and token as cookies for that url before loading it in a WebView. The
 * WebViewClient hands WeChat pay links to the system and passes other urls to the Alipay PayTask
 * interceptor, whose results come back as Handler messages that reload the starting url. A
 * JavaScript bridge named hsWanAndroid lets the page open further pages, close the screen, read
 * the app id and version, set the title and open the bag or wallet screens. onDestroy removes all
 * cookies and clears and destroys the WebView.
 */
package com.telrotia.hssdk.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.blankj.utilcode.util.LogUtils;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.ResourceUtil;

/**
 * 页面中嵌套WebView
 */

public class HSWebActivityPay extends Activity {
    private WebView webView;
    /**
     * Main-thread handler that turns payment outcomes into a reload of the starting url.
     */
    private Handler handler;
    private TextView title;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
     * Activity.
     */
    public static void start(Context context, String title, String url, int type) {
        context.startActivity(new Intent(context, HSWebActivityPay.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("title", title)
                .putExtra("url", url)
                .putExtra("type", type)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "act_web"));

        findViewById(ResourceUtil.getId(getApplicationContext(), "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The dialog is shown when a WeChat pay link is opened and is dismissed only by message
        // 22.
        final ProgressDialog dialog = new ProgressDialog(HSWebActivityPay.this, 2);
        dialog.setTitle("支付中...");
        // Messages 11, 22 and 33 all reload the starting url, and only 22 also dismisses the
        // progress dialog. Returning false lets the Handler's own handleMessage run as well, and
        // that method does nothing here.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (msg.what == 11) {
                    webView.loadUrl(getIntent().getStringExtra("url"));
                } else if (msg.what == 22) {
                    webView.loadUrl(getIntent().getStringExtra("url"));
                    dialog.dismiss();
                } else if (msg.what == 33) {
                    webView.loadUrl(getIntent().getStringExtra("url"));
                }
                return false;
            }
        });

        title = findViewById(ResourceUtil.getId(getApplicationContext(), "title"));
        title.setText(getIntent().getStringExtra("title"));
        webView = findViewById(ResourceUtil.getId(getApplicationContext(), "web_view"));

        WebSettings webSettings = webView.getSettings();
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
        webSettings.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(this.getDir("databases", 0).getPath());
        // 设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());

        // Exposes JsInterface to page scripts under the name hsWanAndroid; on API 17 and later
        // only its @JavascriptInterface methods can be called.
        webView.addJavascriptInterface(new JsInterface(), "hsWanAndroid");
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later an https page may not load http subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebChromeClient(new WebChromeClient() {


        });
        // Cookies are set before the first load so that the initial request carries uid and token.
        synCookies(getIntent().getStringExtra("url"));
        webView.loadUrl(getIntent().getStringExtra("url"));


        webView.setWebViewClient(new WebViewClient() {
            private boolean isLoadUrl = false;

            //屏蔽某些特殊请求
            @Override
            public boolean shouldOverrideUrlLoading(WebView payW, String url) {
                LogUtils.dTag("setWebViewClient1", url);


                // WeChat pay links are never loaded in the WebView. Without WeChat installed a
                // toast is shown. Otherwise the link is opened by an ACTION_VIEW intent with
                // request code 446, and the progress dialog stays up until the return address
                // below triggers message 22.
                if (url.startsWith("weixin://wap/pay?")) {
                    if (!PayActivity.isWeixinAvilible(HSWebActivityPay.this)) {
                        CommonUtils.showToast("您未安装微信");
                        return true;
                    } else {
                        dialog.show();

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivityForResult(intent, 446);
                    }
                    return true;
                }
                // This return address posts message 22, which reloads the starting url and closes
                // the dialog; the url still goes on to the Alipay check below.
                if (url.equals("h5.gamesdk.example://")) {
                    Message message = new Message();
                    message.what = 22;
                    message.obj = "微信完成后刷新";
                    handler.sendMessage(message);
                }

                // payInterceptorWithUrl decides whether the url is an Alipay payment link; when it
                // is, the SDK takes it over and the result arrives later in onPayResult.
                final PayTask task = new PayTask(HSWebActivityPay.this);
                boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        // The result is handled on the UI thread. Code 6001 shows a cancel toast
                        // and posts 11, code 9000 shows a success toast and posts 33, and any
                        // other code does nothing.
                        HSWebActivityPay.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if ("6001".equals(result.getResultCode())) {
                                    CommonUtils.showToast("支付取消");
                                    Message message = new Message();
                                    message.what = 11;
                                    message.obj = "支付取消";
                                    handler.sendMessage(message);

                                } else if ("9000".equals(result.getResultCode())) {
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

                if (isIntercepted) {
                    return true;
                }

                // Urls that are neither WeChat nor Alipay links fall through to the default
                // WebView handling.
                return super.shouldOverrideUrlLoading(payW, url);
            }

            //开始载入页面调用的，我们可以设定一个loading的页面，告诉用户程序在等待网络响应。
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("setWebViewClient2:", "onPageStarted" + url);
            }

            //在页面加载结束时调用
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("setWebViewClient3:", "onPageFinished" + url);
            }


        });
    }

    /**
     * Both cookies are scoped to the given url, and the sync manager is created and synced for
     * older WebViews. The current user must exist, since its uid and token are read directly.
     */
    public void synCookies(String url) {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        HSUserInfo hsUserInfo = HSUserInfo.getCurrentUser();
        cookieManager.setCookie(url, "uid=" + hsUserInfo.getUid());
        cookieManager.setCookie(url, "token=" + hsUserInfo.getToken());

        CookieSyncManager.getInstance().sync();
    }

    /**
     * Page JavaScript calls these methods on a WebView background thread, so UI work is posted
     * with runOnUiThread.
     */
    class JsInterface {

        @JavascriptInterface
        public void load(String url) {
            // a page opens only pages of the host this screen was opened on, which get the session cookies
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("url")).getHost())) {
                // Opens the page as a new instance of this screen with an empty title and type 2.
                HSWebActivityPay.start(HSWebActivityPay.this, "", url, 2);
            }
        }

        @JavascriptInterface
        public void finish() {
            HSWebActivityPay.this.finish();
        }

        @JavascriptInterface
        public String appId() {
            return HSSDK.getAppid();
        }

        @JavascriptInterface
        public int getVersion() {
            // Parses the SDK version string as an int, so "12" gives 12 and a version that is not
            // a plain integer throws NumberFormatException.
            return Integer.parseInt(HSSDK.getVer());
        }

        @JavascriptInterface
        public void setTitles(final String titles) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    title.setText(titles);
                }
            });
        }

        @JavascriptInterface
        public void goToBag() {
            HSWebActivityPay.this.startActivity(new Intent(HSWebActivityPay.this, BagActivity.class));

        }

        @JavascriptInterface
        public void gotowallet() {
            HSWebActivityPay.this.startActivity(new Intent(HSWebActivityPay.this, WalletAct.class));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeAllCookies clears every cookie in the app's WebView store, not only the uid and
        // token set by synCookies.
        clearCookies();
        webView.clearCache(true);
        webView.destroy();
    }

    private void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Lollipop and later use the asynchronous removal with an empty callback; older releases
        // use the synchronous call.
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
}
