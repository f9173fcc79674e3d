package com.telrotia.hssdk.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.applog.GameReportHelper;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotia.hssdk.Constant;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.entity.OrderInfo;
import com.telrotia.hssdk.entity.TTEntry;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.notproguard.PhoneDataUtil;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.ResourceUtil;
import com.iqiyi.qilin.trans.QiLinTrans;
import com.qq.gdt.action.GDTAction;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the extras "url", and optionally "oid" and "pay_type". It finishes itself as soon as the
 * wallet app returns, so the status checks it starts outlive the visible screen.
 */
public class PayActivity extends Activity {

    /**
     * Holds the 20-second retries of checkOrder2. It is cleared when an order reads as paid, when
     * the retry limit is hit, and in onDestroy.
     */
    private Handler handlerStop;
    /**
     * Holds the 20-second retries of touTiaoPayNew2. It is cleared on a failed request, at the
     * retry limit, and in onDestroy.
     */
    private Handler handlerTTStop;
    /**
     * Working copy of the TT_TEMP map, keyed by order number. removeMapOrder and saveMapOrder
     * replace it with a fresh parse of the preference each time, so it only mirrors the last read.
     */
    Map<String, TTEntry> orderMap;
    /**
     * Replaced in onCreate by the "pay_type" extra, which is null when the extra is absent. It is
     * sent as pay_type, stored in each TTEntry and passed to GameReportHelper.
     */
    private String payType = "unknown";
    /**
     * Order number used by every status check and report; set once in onCreate.
     */
    private String orderNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and view ids are looked up by resource name, so "act_pay" and "web_view" must
        // exist in the packaged resources.
        setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "act_pay"));
        handlerStop = new Handler();
        handlerTTStop = new Handler();
        orderMap = new HashMap<>();

        WebView webView = findViewById(ResourceUtil.getId(getApplicationContext(), "web_view"));
        // The page still loads and runs its scripts while fully transparent; only the redirect it
        // produces matters here.
        webView.setAlpha(0);
        Log.d("PayActivity", "PayActivity");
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
        // getDir with mode 0 creates private app directories for the WebView's cache, database and
        // geolocation stores.
        webSettings.setAppCachePath(getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // setMixedContentMode exists only from API 21. NEVER_ALLOW blocks plain-http subresources
        // on an https page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        payType = getIntent().getStringExtra("pay_type");

        webView.setWebViewClient(new WebViewClient() {

            // Belongs to this one client instance. Once the wallet intent has been started, later
            // redirects to a wallet link are swallowed (result stays true) instead of opening the
            // app a second time.
            private boolean isLoadUrl = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself. Only non-wallet
                // URLs fall through to the default handling below.
                boolean result = true;
                LogUtils.dTag("ssssssssss", url);
                if (url.startsWith("weixin://wap/pay?") ||
                        url.startsWith("alipays://")) {
                    // 微信/支付宝支付链接交给对应应用处理，只打开一次
                    if (url.startsWith("weixin://wap/pay?") && !isWeixinAvilible(PayActivity.this)) {
                        // Closing here skips startActivityForResult, so onActivityResult never
                        // runs and no status polling begins.
                        CommonUtils.showToast("您未安装微信");
                        finish();
                    } else if (url.startsWith("alipays://") && !isAliPayInstalled(PayActivity.this)) {
                        CommonUtils.showToast("您未安装支付宝");
                        finish();
                    } else if (!isLoadUrl) {
                        isLoadUrl = true;
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        // onActivityResult ignores this request code and the result code beyond
                        // logging. Coming back from the wallet app in any way starts the status
                        // check.
                        startActivityForResult(intent, 446);
                    }
                } else {
                    // The base implementation returns false, so ordinary http(s) navigations load
                    // inside the hidden WebView.
                    result = super.shouldOverrideUrlLoading(view, url);
                }

                return result;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

        });

        Map<String, String> extraHeaders = new HashMap<String, String>();
        // Extra headers passed to loadUrl apply to this initial request only.
        extraHeaders.put("Referer", "https://www.paysdk.example");
        String url = getIntent().getStringExtra("url");

        webView.loadUrl(url, extraHeaders);
        orderNum = getIntent().getStringExtra("oid");
        // Without an "oid" extra, the order number is the text between the percent-encoded
        // trade_no marker (17 characters long) and the total_amount marker. Example: marker at
        // index 40 and end marker at 77 gives substring(57, 77). If the end marker is absent, end
        // is -1 and substring throws StringIndexOutOfBoundsException.
        if (orderNum==null){
            int start = url.indexOf("trade_no%22%3A%22");

            int end = url.indexOf("%22%2C%22total_amount");

            String num = url.substring(start+"trade_no%22%3A%22".length(),end);

            orderNum = num;
        }

        Log.e("p_num",orderNum);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any retries still queued by checkOrder2 and touTiaoPayNew2 at this point.
        if (handlerStop!=null){
            handlerStop.removeCallbacksAndMessages(null);
        }
        if (handlerTTStop!=null){
            handlerTTStop.removeCallbacksAndMessages(null);
        }
    }

    /**
     * In-memory form of the "<uid>_IS_UP_NEW" preference, shaped "count_millis". It serves as the
     * default value in uploadEvery and is rebuilt by saveUpload.
     */
    String isUpTime = "";

    /**
     * Returns true only when a stored "count_millis" value is dated today and its count is at
     * least 3. Example: "3_<today>" gives true, "2_<today>" gives false, and "7_<yesterday>" gives
     * false. An empty value gives false. A value without "_" throws ArrayIndexOutOfBoundsException
     * on temp[1].
     */
    private boolean uploadEvery(){
        boolean isLimitReached = false;
        String uploadState = SPUtils.getInstance().getString(HSUserInfo.getCurrentUser().getUid() + "_IS_UP_NEW",isUpTime);
        Log.e("uploadEvery1",uploadState);

        if (!uploadState.equals("")){
            String[] temp = uploadState.split("_");
            long time = Long.parseLong(temp[1]);
            int count = Integer.parseInt(temp[0]);


            // DateUtils.isToday compares against the device's current local date.
            boolean isToday = DateUtils.isToday(time);//false说明不是今天,true说明是今天
            if (!isToday){
                // Only the in-memory copy is cleared. The preference keeps its old count, which
                // saveUpload reads back.
                isUpTime = "";
                isLimitReached = false;
            }else {
                if (count>=3){
                    isLimitReached = true;
                }else {
                    isLimitReached = false;
                }
            }
        }
        Log.e("uploadEvery2",""+isLimitReached);
        return isLimitReached;
    }
    /**
     * Records one more reported purchase for the current user. An empty stored value becomes
     * "1_<now>". Otherwise the count is raised by one and the timestamp renewed; for example,
     * "2_<t>" becomes "3_<now>", after which uploadEvery returns true for the rest of today.
     */
    private void saveUpload(){
        isUpTime = SPUtils.getInstance().getString(HSUserInfo.getCurrentUser().getUid() + "_IS_UP_NEW");
        if (isUpTime.equals("")){
            isUpTime = "1_"+System.currentTimeMillis();
        }else {
            String[] temp = isUpTime.split("_");
            int count =Integer.parseInt(temp[0]);
            count++;
            Log.e("uploadEvery3","次数："+count);
            // The count continues from the stored value whatever day it was dated, and only the
            // timestamp moves to now.
            isUpTime = count+"_"+System.currentTimeMillis();

        }
        Log.e("uploadEvery4",""+isUpTime);
        SPUtils.getInstance().put(HSUserInfo.getCurrentUser().getUid() + "_IS_UP_NEW",isUpTime);
    }

    /**
     * 优酷数据上报
     */
    private void checkOrder() {
        // The check is skipped entirely while uploadEvery reports today's count at 3 or more.
        if (uploadEvery()){
            Log.e("uploadEvery5","checkOrder  do_pay");
        }else {
            Log.e("checkOrder", "no_pay: " + orderNum);
            // Later flags override earlier ones, so isJRTT beats isAQY, which beats isGDT.
            // Example: with isGDT and isAQY both set, type is "youku_aqy". From onActivityResult
            // this runs only when isJRTT read false.
            String tempType = "youku";
            if (SPUtils.getInstance().getBoolean("isGDT")) {
                tempType = "youku_uc";
            }
            if (SPUtils.getInstance().getBoolean("isAQY")) {
                //爱奇艺
                tempType = "youku_aqy";
            }
            if (SPUtils.getInstance().getBoolean("isJRTT")) {
                //今日头条
                tempType = "youku_jrtt";
            }

            // Posts cid, oid and type, then parses the response data into OrderInfo. A pay_status
            // of "1" means paid.
            HttpUtil.url("https://www.paysdk.example/mobile/Tracks/youkuOrder")
                    .add("cid", HSSDK.getMid())
                    .add("oid", orderNum)
                    .add("type", tempType)
                    .post(new HttpCallBack() {
                        @Override
                        public void onSuccess(String data, String message) {
                            OrderInfo orderInfo = new Gson().fromJson(data, OrderInfo.class);
                            //获取基础设备信息 上报服务端
                            PhoneDataUtil.mobileData();
                            if ("1".equals(orderInfo.getPay_status())) {
                                // Paid: cancels any pending checkOrder2 retries before reporting.
                                handlerStop.removeCallbacksAndMessages(null);
                                JSONObject actionParam = new JSONObject();

                                //广点通
                                try {
                                    // Money is a decimal string converted to the smallest unit and
                                    // truncated by intValue. Example: "6.00" gives 600 and "0.015"
                                    // gives 1. A non-numeric string throws NumberFormatException,
                                    // which the JSONException catch does not handle.
                                    actionParam.put("value", new BigDecimal(orderInfo.getMoney()).multiply(BigDecimal.valueOf(100)).intValue());
                                    actionParam.put("currency", "CNY");
                                    actionParam.put("success", true);
                                    actionParam.put("orderNum", orderNum);
                                    if (SPUtils.getInstance().getBoolean("isGDT")) {
                                        GDTAction.logAction("PURCHASE", actionParam);
                                    }
                                    // If isACT is already set, the Gism pay event is sent at once.
                                    // Otherwise queryIsAct lets the server decide whether to send
                                    // a launch and pay event.
                                    if (SPUtils.getInstance().getBoolean("isGism", false)) {

                                        if (SPUtils.getInstance().getBoolean("isACT", false)) {
                                            GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(new BigDecimal(orderInfo.getMoney()).floatValue()).build());
                                        } else {
                                            queryIsAct(orderInfo.getMoney(), orderNum);
                                        }
                                    }
                                    if (SPUtils.getInstance().getBoolean("isAQY", false)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("money", orderInfo.getMoney());
                                            QiLinTrans.uploadTrans("purchase", jsonObject);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The same JSON goes to the server. The daily count is then
                                    // raised, but only if every put above succeeded.
                                    callBackData(actionParam.toString());
                                    saveUpload();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (orderInfo.getPay_status().equals("0")) {
                                if (SPUtils.getInstance().getBoolean("isGDT")) {
                                    checkOrder2();
                                }
                            } else {
                                if (SPUtils.getInstance().getBoolean("isGDT")) {
                                    checkOrder2();
                                }
                            }
                        }

                        @Override
                        public void onFailed(String code, String message, String data) {
                            super.onFailed(code, message, data);
                        }
                    });
        }

    }


    /**
     * Shared retry counter for checkOrder2, starting at 1. Each unpaid response queues a runnable
     * that retries while the counter is below 6. That makes 5 retries 20 seconds apart, after
     * which the counter is reset to 0.
     */
    private int queryNum = 1;

    /**
     * Repeats the checkOrder request with type "youku" or "youku_uc". On a paid status it reports
     * only through GDTAction and the server, and it is also gated by uploadEvery.
     */
    private void checkOrder2() {
        if (uploadEvery()){
            Log.e("checkOrder","checkOrder2   do_pay");
        }else {
            Log.e("checkOrder2", "no_pay: " + orderNum);
            String tempType = "youku";
            if (SPUtils.getInstance().getBoolean("isGDT")) {
                tempType = "youku_uc";
            }

            HttpUtil.url("https://www.paysdk.example/mobile/Tracks/youkuOrder")
                    .add("cid", HSSDK.getMid())
                    .add("oid", orderNum)
                    .add("type", tempType)
                    .post(new HttpCallBack() {
                        @Override
                        public void onSuccess(String data, String message) {
                            OrderInfo orderInfo = new Gson().fromJson(data, OrderInfo.class);

                            if ("1".equals(orderInfo.getPay_status())) {
                                handlerStop.removeCallbacksAndMessages(null);
                                JSONObject actionParam = new JSONObject();
                                try {
                                    actionParam.put("value", new BigDecimal(orderInfo.getMoney()).multiply(BigDecimal.valueOf(100)).intValue());
                                    actionParam.put("currency", "CNY");
                                    actionParam.put("success", true);
                                    actionParam.put("orderNum", orderNum);
                                    if (SPUtils.getInstance().getBoolean("isGDT")) {
                                        GDTAction.logAction("PURCHASE", actionParam);
                                    }
                                    callBackData(actionParam.toString());
                                    saveUpload();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (orderInfo.getPay_status().equals("0")) {
                                // Trace from queryNum 1: the runnables retry at 1, 2, 3, 4 and 5.
                                // The next one sees 6, clears the handler and sets 0, so a later
                                // chain in this instance gets one extra retry.
                                handlerStop.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (queryNum < 6) {
                                            checkOrder2();
                                            queryNum++;
                                        } else {
                                            handlerStop.removeCallbacksAndMessages(null);
                                            queryNum = 0;
                                        }
                                    }
                                }, 20 * 1000);
                            } else {
                                handlerStop.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (queryNum < 6) {
                                            checkOrder2();
                                            queryNum++;
                                        } else {
                                            handlerStop.removeCallbacksAndMessages(null);
                                            queryNum = 0;
                                        }
                                    }
                                }, 20 * 1000);
                            }
                        }

                        @Override
                        public void onFailed(String code, String message, String data) {
                            super.onFailed(code, message, data);
                        }
                    });
        }


    }

    /**
     * Sends uid, mid, gid and the purchase JSON to the tracks sdkCallback endpoint. Only success
     * is logged; failures fall to the HttpCallBack default.
     */
    private void callBackData(String dataInfo) {

        HttpUtil.url("https://www.paysdk.example/mobile/?ct=tracks&ac=sdkCallback")
                .add("uid", HSUserInfo.getCurrentUser().getUid())
                .add("mid", HSSDK.getMid())
                .add("gid", HSSDK.getAppid())
                .add("info", dataInfo)
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String message) {
                        LogUtils.d("checkOrder: success");
                    }
                });
    }

    /**
     * 头条数据上报检查订单
     */
    private void touTiaoPayNew() {
        // First status check of the touTiao chain. It has no daily cap, and any non-paid status
        // moves straight to touTiaoPayNew2 with no delay.
        HttpUtil.url("https://www.paysdk.example/mobile/toutiao/checkOrder")
                .add("cid", HSSDK.getMid())
                .add("oid", orderNum)
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String message) {
                        OrderInfo orderInfo = new Gson().fromJson(data, OrderInfo.class);

                        if ("1".equals(orderInfo.getPay_status())) {
                            //获取基础设备信息 上报服务端
                            PhoneDataUtil.mobileData();
                            String orderId = orderNum;
                            Log.e("TeaLog", data);
                            // The amount passes through BigDecimal.intValue, so fractions are
                            // dropped. Example: "6.50" is reported as 6, with count 1 and "¥" as
                            // currency.
                            GameReportHelper.onEventPurchase("money", "yuanbao", orderId, 1, payType, "¥", true, new BigDecimal(orderInfo.getMoney()).intValue());
                            // The raw response data is forwarded, then the order leaves TT_TEMP so
                            // it is not treated as pending.
                            callBackDataTT(data);
                            removeMapOrder(orderNum);
                        } else if (orderInfo.getPay_status().equals("0")) {
                            touTiaoPayNew2();
                        } else {
                            touTiaoPayNew2();
                        }
                    }

                    @Override
                    public void onFailed(String code, String message, String data) {
                        Log.e("TeaLog", code + "---" + data + "--" + message);
                        // A failed request cancels any queued touTiao retries.
                        handlerTTStop.removeCallbacksAndMessages(null);
                    }
                });
    }

    /**
     * Retry counter for touTiaoPayNew2, starting at 1. Retries run while it is at most 5, so there
     * are 5 retries. saveMapOrder receives the incremented values 2 through 6, and the counter is
     * reset to 0 at the end.
     */
    private int queryNumTT = 1;

    private void touTiaoPayNew2() {
        Log.e("TeaLog_pay", queryNumTT + "-" + System.currentTimeMillis());
        HttpUtil.url("https://www.paysdk.example/mobile/toutiao/checkOrder")
                .add("cid", HSSDK.getMid())
                .add("oid", orderNum)
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String message) {
                        OrderInfo orderInfo = new Gson().fromJson(data, OrderInfo.class);

                        if ("1".equals(orderInfo.getPay_status())) {
                            String orderId = orderNum;
                            Log.e("TeaLog", data);
                            GameReportHelper.onEventPurchase("money", "yuanbao", orderId, 1, payType, "¥", true, new BigDecimal(orderInfo.getMoney()).intValue());
                            callBackDataTT(data);
                            removeMapOrder(orderNum);
                        } else if (orderInfo.getPay_status().equals("0")) {

                            handlerTTStop.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (queryNumTT <= 5) {
                                        touTiaoPayNew2();
                                        queryNumTT++;
                                        // Passing num 5 or more makes saveMapOrder drop the entry.
                                        // Lower values rewrite it with the new count.
                                        saveMapOrder(orderNum, queryNumTT);
                                    } else {
                                        handlerTTStop.removeCallbacksAndMessages(null);
                                        queryNumTT = 0;
                                    }
                                }
                            }, 20 * 1000);
                        } else {
                            handlerTTStop.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (queryNumTT <= 5) {
                                        touTiaoPayNew2();
                                        queryNumTT++;
                                        saveMapOrder(orderNum, queryNumTT);
                                    } else {
                                        handlerTTStop.removeCallbacksAndMessages(null);
                                        queryNumTT = 0;
                                        // Only this unknown-status branch removes the order when
                                        // retries run out. The status "0" branch leaves its entry
                                        // in TT_TEMP.
                                        removeMapOrder(orderNum);
                                    }
                                }
                            }, 20 * 1000);
                        }
                    }

                    @Override
                    public void onFailed(String code, String message, String data) {
                        Log.e("TeaLog", code + "---" + data + "--" + message);
                        handlerTTStop.removeCallbacksAndMessages(null);
                    }
                });
    }

    private void callBackDataTT(String dataInfo) {

        // Posts the raw status response as info, with type "pay", pay_type and order_id, to the
        // toutiao activate endpoint.
        HttpUtil.url("https://www.paysdk.example/mobile/toutiao/activate")
                .add("uid", HSUserInfo.getCurrentUser().getUid())
                .add("info", dataInfo)
                .add("type", "pay")
                .add("pay_type", payType)
                .add("order_id", orderNum)
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String message) {
                        LogUtils.d("checkOrder: success");
                    }
                });
    }

    /**
     * 删除头条支付记录
     */
    private void removeMapOrder(String orderNum) {
        // The parameter shadows the orderNum field. The map is re-read from TT_TEMP (default
        // "{}"), the key is removed if present, and the whole map is written back.
        Log.e("removeMap", orderNum);
        orderMap = new Gson().fromJson(SPUtils.getInstance().getString(Constant.TT_TEMP, "{}"), new TypeToken<HashMap<String, TTEntry>>() {
        }.getType());
        Log.e("removeMap1", "" + orderMap.size());
        if (orderMap.size() > 0) {
            if (orderMap.containsKey(orderNum)) {
                orderMap.remove(orderNum);
            }
        }
        SPUtils.getInstance().put(Constant.TT_TEMP, new Gson().toJson(orderMap));

        Log.e("removeList2", "" + orderMap.size());
        Log.e("remove", orderNum);
    }

    /**
     * 保存头条支付记录
     */
    private void saveMapOrder(String orderNum, int num) {
        // Only updates an entry that already exists; new entries are added in onActivityResult.
        // Example: num 3 rewrites the entry with count 3, and num 5 removes it. When the map is
        // empty or lacks the key, it is written back unchanged.
        Log.e("saveMap", orderNum);
        String temp = SPUtils.getInstance().getString(Constant.TT_TEMP, "");
        orderMap = new Gson().fromJson(temp, new TypeToken<HashMap<String, TTEntry>>() {
        }.getType());
        Log.e("saveMap1", "" + orderMap.size());
        if (orderMap.size() > 0) {
            if (orderMap.containsKey(orderNum)) {
                if (num >= 5) {
                    orderMap.remove(orderNum);
                } else {
                    TTEntry ttEntry = new TTEntry();
                    ttEntry.setNum(num);
                    ttEntry.setOrderNum(orderNum);
                    ttEntry.setPayType(payType);
                    orderMap.put(orderNum, ttEntry);
                }

            }
        }

        SPUtils.getInstance().put(Constant.TT_TEMP, new Gson().toJson(orderMap));
        String saveTemp = SPUtils.getInstance().getString(Constant.TT_TEMP, "");
        Log.e("temp", saveTemp);
        Log.e("saveMap2", "" + orderMap.size());
    }

    /**
     * 判断设备是否安装了支付宝
     */
    public static boolean isAliPayInstalled(Context context) {
        // True when some activity resolves an ACTION_VIEW intent for this alipays URI, meaning an
        // app handles the scheme.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }


    /**
     * 判断设备是否安装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Walks every installed package looking for the exact package name below. It returns false
        // when the list is null or has no match.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs whenever the launched wallet app returns. Polling starts only if at least one of
        // the four attribution flags is set, and the activity finishes either way.
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("ssssssssssss", resultCode+"--"+(resultCode == RESULT_OK));

        if (SPUtils.getInstance().getBoolean("isGism", false) ||
                SPUtils.getInstance().getBoolean("isAQY", false) ||
                SPUtils.getInstance().getBoolean("isJRTT", false) ||
                SPUtils.getInstance().getBoolean("isGDT", false)) {
            if (SPUtils.getInstance().getBoolean("isJRTT", false)) {
                // 今日头条上报使用  存储支付订单信息
                Map<String, TTEntry> tempMap = new HashMap<>();
                String temp = SPUtils.getInstance().getString(Constant.TT_TEMP, "");
                LogUtils.e(temp);
                if (!temp.equals("")) {
                    tempMap = new Gson().fromJson(temp, new TypeToken<HashMap<String, TTEntry>>() {
                    }.getType());
                }

                TTEntry ttEntry = new TTEntry();
                ttEntry.setNum(0);
                ttEntry.setOrderNum(orderNum);
                ttEntry.setPayType(payType);
                tempMap.put(orderNum, ttEntry);

                SPUtils.getInstance().put(Constant.TT_TEMP, new Gson().toJson(tempMap));
                LogUtils.e(tempMap);
            }
            // The background thread sleeps 10 seconds, then starts exactly one chain. By then
            // finish has already run, so the work proceeds after the screen closes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(10000);
                        if (SPUtils.getInstance().getBoolean("isJRTT", false)) {
                            touTiaoPayNew();
                        } else {
                            checkOrder();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
        finish();
    }

    private void queryIsAct(String money, String orderNum) {
        // Asks the server, using mid, oid and the Android ID, how to report to GismSDK. is_pay "1"
        // with is_activation "1" sends a launch event and then a pay event after "time" seconds.
        // is_activation "2" sends the pay event at once. is_pay "2" sets isGism. Other values only
        // log, and a missing key throws a JSONException that is caught.
        HttpUtil.url("https://www.paysdk.example/mobile/tracks/youkuSdkOrder")
                .add("mid", HSSDK.getMid())
                .add("oid", orderNum)
                .add("android_id", DeviceUtils.getAndroidID())
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String message) {
                        LogUtils.e("上报激活数据");
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String isAct = jsonObject.get("is_activation").toString();
                            String isPay = jsonObject.get("is_pay").toString();
                            // The server gives seconds. Example: 30 becomes 30000 ms for
                            // newThread.
                            final int time = jsonObject.getInt("time") * 1000;
                            switch (isPay) {
                                case "0":
                                    Log.d("MainActivity", "不用支付");
                                    break;
                                case "1":
                                    Log.d("MainActivity", "1可支付");
                                    if (isAct.equals("1")) {
                                        GismSDK.onLaunchApp();
                                        newThread(time, money);
                                    }
                                    if (isAct.equals("2")) {
                                        GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(new BigDecimal(money).floatValue()).build());
                                    }
                                    break;
                                case "2":
                                    Log.d("MainActivity", "2已支付");
                                    SPUtils.getInstance().put("isGism", true);
                                    break;
                                case "4":
                                    Log.d("MainActivity", "信息错误");
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * A plain thread, not tied to the activity lifecycle. It sleeps the given milliseconds, then
     * sends a successful Gism pay event for the amount. A non-numeric money string throws on that
     * thread.
     */
    public void newThread(int time, String money) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(time);
                    LogUtils.e("上报支付数据成功");
                    GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(new BigDecimal(money).floatValue()).build());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }


}
