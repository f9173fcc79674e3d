/*
 * Collects the device id, hardware, network and system fields into one shared static JSON object
 * and hands out copies of it. Every write goes through put, which locks the class just as
 * getDeviceData does. The public load methods can therefore also run on their own, from a
 * background thread, while other callers read.
 */
package trans.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import trans.common.Logger;
import trans.common.Utils;
import trans.store.PrefStore;

/**
 * 设备信息：设备id、硬件、网络与系统
 */
public class DeviceInfo {
    /**
     * Shared by all callers and changed only through put; later loads overwrite the same keys in
     * place.
     */
    private static final JSONObject deviceData = new JSONObject();

    /**
     * ANDROID_ID，取不到时用SDK生成的qid
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The qid fallback is non-empty only after PrefStore.initQid has run; before that the id
        // is an empty string.
        return Utils.isNotEmpty(androidId) ? androidId : PrefStore.getInstance().getQid();
    }

    /**
     * 设备信息的副本：设备id、硬件、网络与系统，后台加载时也可取用
     */
    public static synchronized JSONObject getDeviceData(Context context) {
        // Every field is refreshed before the copy is made, so the copy reflects the current
        // network state.
        put("device_id", getDeviceId(context));
        loadHardwareInfo(context);
        loadNetworkInfo(context);
        loadSystemInfo(context);
        try {
            // The round trip through a string gives callers an object they can change without
            // touching the shared one.
            return new JSONObject(deviceData.toString());
        } catch (JSONException e) {
            Logger.logException("device info error", e);
            return new JSONObject();
        }
    }

    public static void loadHardwareInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        put("brand", Build.BRAND);
        put("model", Build.MODEL);
        put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
    }

    public static void loadNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        // Having no connectivity service and having no active network both give "none".
        put("network", network == null ? "none" : network.getTypeName());
    }

    public static void loadSystemInfo(Context context) {
        put("os_version", Build.VERSION.RELEASE);
        put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
    }

    private static synchronized void put(String key, String value) {
        try {
            deviceData.put(key, value);
        } catch (JSONException e) {
            Logger.logException("device info error", e);
        }
    }
}
