/*
 * Builds and sends HTTP requests to the SDK server, then reports the outcome to an HttpCallBack on
 * the UI thread. A caller starts with url(), adds form fields with add(), and ends with exactly
 * one of post(), get() or getImg(). post() fills the shared parameter map with the session token,
 * device and game fields and sends it as a form body. request() logs the map, sends the call
 * asynchronously and, unless a GET flag is set, reads the reply as JSON with a status, msg and
 * data field. Each instance is meant for a single request, because post() changes the map and
 * get() and getImg() set flags.
 */
package com.telrotia.hssdk.http;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.telrotia.hssdk.Constant;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.notproguard.HSLoginInfo;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.view.ShowDialogDia;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** Request utils. */
public class HttpUtil {

    private static final String TAG = "HttpUtil";
    /**
     * Holds the form fields for this request. The constructor seeds format and shouyou, and a
     * later put with the same key replaces the earlier value, so the last add() for a key wins.
     */
    private Map<String, String> map = new HashMap<>();
    private String url;
    private String jsonBody;
    /**
     * Set only by get() and getImg(). request() reads these flags to hand back the raw body and
     * skip the JSON status check.
     */
    private boolean isGet = false;

    private boolean isGetImg = false;

    private HttpUtil(String url) {
        this.url = url;
        map.put("format", "0");
        map.put("shouyou", "1");
    }

    public static HttpUtil url(String url) {
        return new HttpUtil(url);
    }

    public HttpUtil add(String key, String val) {
        // A null value is stored as an empty string, so the map holds no null from this overload.
        map.put(key, val == null ? "" : val);
        return this;
    }

    public HttpUtil add(String key, int val) {
        map.put(key, String.valueOf(val));
        return this;
    }

    public HttpUtil json(String json) {
        this.jsonBody = json;
        return this;
    }

    public void post(HttpCallBack callBack) {
        FormBody.Builder builder = new FormBody.Builder();
        // The token and uid are attached only when a user is logged in. The thirdLogin endpoint is
        // left out because it runs before a token exists.
        if(HSUserInfo.isLogin() && !url.equals("https://www.sdk-server.example/mobile/appGame/thirdLogin")) {
            SharedPreferences sp = HSSDK.getActivity().getSharedPreferences("HSSDK", Context.MODE_PRIVATE);
            builder.add("token", sp.getString("token",""));
            map.put("token",sp.getString("token",""));
            // An empty stored token shows a non-cancelable "account abnormal, please log in again"
            // dialog, but the request is still built and sent afterwards.
            if(sp.getString("token","").length() <= 0) {
                ShowDialogDia dia = new ShowDialogDia();
                dia.setCancelable(false);
                dia.setMessage("账号异常","账号信息异常，请重新登录",2);
                dia.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                dia.shows(HSSDK.getA().getFragmentManager(), "");
            }
            // A uid the caller added on purpose is kept. The stored uid fills in only when none
            // was given.
            if(!map.containsKey("uid")) {
                builder.add("uid", sp.getString("uid",""));
                map.put("uid",sp.getString("uid",""));
            }
        }
        // These device and game fields are put after the caller's add() calls, so they replace any
        // caller value with the same key, such as mid or gid.
        map.put("package", HSSDK.getMyPackageName());
        map.put("app_name", AppUtils.getAppName());
        map.put("ext_add", HSSDK.getExtAdd());
        map.put("imei", PhoneUtils.getIMEI());
        map.put("oaid", SPUtils.getInstance().getString("oaid"));
        map.put("android_id", DeviceUtils.getAndroidID());
        map.put("mac", DeviceUtils.getMacAddress());
        map.put("pid", Constant.PID);
        map.put("mtid", Constant.MTID);
        map.put("mttid", Constant.MTTID);
        map.put("mid", HSSDK.getMid());
        map.put("appid", HSSDK.getAppid());
        map.put("gameid", HSSDK.getGame_id());
        map.put("gid", HSSDK.getGame_id());
        map.put("screen", ScreenUtils.getScreenWidth() + "*" + ScreenUtils.getScreenHeight());
        map.put("sdk_game_version", HSSDK.getVer());
        map.put("sdk_version", "2.3.0");
        map.put("device_name", DeviceUtils.getManufacturer());
        map.put("device_type", SPUtils.getInstance().getString("device_type",""));
        map.put("android_version", DeviceUtils.getSDKVersionName());
        map.put("network_type", CommonUtils.getConnectedType());
        // Copies every map entry into the form body, with null values sent as empty strings. Field
        // order follows HashMap iteration and is not guaranteed.
        for (String k : map.keySet()) {
            if (map.get(k) == null)
                builder.add(k, "");
            else
                builder.add(k, map.get(k));
        }

        request(new Request.Builder()
                .url(url)
                .post(builder.build())
                .build(), callBack);
    }

    public void get(HttpCallBack callBack) {
        isGet = true;
        request(new Request.Builder().url(url).get().build(), callBack);
    }

    public void getImg(HttpCallBack callBack) {
        isGetImg = true;
        request(new Request.Builder().url(url).get().build(), callBack);
    }

    /**
     * Downloads loadUrl and decodes the body into a Bitmap, which is null when the bytes are not
     * an image. The result goes to the UI thread with an empty message. On a network failure the
     * error is only logged and the callback is never called.
     */
    private void getLoadImg(final String loadUrl, final HttpImageCallBack callBack) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(loadUrl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("Mainactivity", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(bitmap, "");
                    }
                });
            }
        });
    }

    /**
     * Writes the URL, each parameter and any JSON body to logcat, and prints the token value as
     * *** so it does not appear in the log.
     */
    private void log() {
        Log.d(TAG, "---------------------------------------------");
        Log.d(TAG, "| " + url);
        if (map != null) {
            for (String k : map.keySet())
                // the session token is masked
                Log.d(TAG, "|" + k + ":" + ("token".equals(k) ? "***" : map.get(k)));
        }
        if (jsonBody != null) {
            Log.d(TAG, "|" + jsonBody);
        }
    }

    /**
     * Every outcome reaches the callback through ViewUtils.runOnUiThread, because OkHttp runs
     * onFailure and onResponse on its own worker thread. A network error becomes onFailed("0",
     * message, "").
     */
    private void request(Request request, final HttpCallBack callBack) {
        log();
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailed("0", e.getMessage(), "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String result = response.body().string();
                // Stores the server's Date header in milliseconds in Constant.SERVER_DATE,
                // overwriting it on every response.
                Constant.SERVER_DATE = String.valueOf(response.headers().getDate("Date").getTime());
                Log.d("HttpUtil--", result);
                // A plain GET returns the raw body as onSuccess(body, ""), whatever the body
                // contains.
                if (isGet) {
                    ViewUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(result, "");
                        }
                    });

                    return;
                }
                if (isGetImg) {
                    ViewUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(result, "");
                        }
                    });
                    return;
                }
                try {

                    // For example, a reply of {"status":200,"msg":"ok","data":{"a":1}} gives code
                    // "200", msg "ok" and data "{\"a\":1}". A missing status throws JSONException
                    // and goes to the catch.
                    JSONObject jobj = new JSONObject(result);
                    final String code = jobj.get("status").toString();
                    final String msg = jobj.has("msg") ? jobj.getString("msg") : "";
                    final String data = jobj.has("data") ? String.valueOf(jobj.get("data")) : "";
                    if ("200".equals(code)) {
                        ViewUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(data, msg);
                            }
                        });
                        // On the listed login and registration endpoints, a successful reply that
                        // also has an sdkLoginInfo object is parsed with Gson into HSLoginInfo.
                        // getSdkLoginInfo is posted after the onSuccess runnable.
                        if ((url.equals("https://www.sdk-server.example/mobile/appGame/oneClickLogin")
                                || url.equals("https://www.sdk-server.example/mobile/appGame/thirdLogin")
                                || url.equals("https://www.sdk-server.example/mobile/appGame/mobileReg")
                                || url.equals("https://www.sdk-server.example/mobile/appGame/mobileLogin")
                                || url.equals("https://www.sdk-server.example/mobile/appGame/sdkMobileLogin")
                                || url.equals("https://www.sdk-server.example/mobile/login/anyLogin"))
                                && jobj.has("sdkLoginInfo")) {
                            final HSLoginInfo loginInfo = new Gson().fromJson(jobj.get("sdkLoginInfo").toString(), HSLoginInfo.class);
                            ViewUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.getSdkLoginInfo(loginInfo);
                                }
                            });
                        }
                    } else {
                        // Any status other than the string "200" is passed on with the server's
                        // own code, msg and data.
                        ViewUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailed(code, msg, data);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON, or one without status, is reported as code
                    // "1" with a JSON parse error message.
                    ViewUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailed("1", "Json解析错误", "");
                        }
                    });
                    e.printStackTrace();
                }


                Log.d(TAG, "---------------------------------------------");

            }

        });
    }
}
