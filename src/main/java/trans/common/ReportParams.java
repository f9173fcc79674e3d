/*
 * Keeps the parameters every tracking report starts from in static volatile fields. Instance
 * setters fill them during setup, static getters read them, and getBaseParam builds a fresh JSON
 * string from them with one empty trans entry. The report URL is read lazily from an assets
 * properties file through PrefStore's context and then cached. Device and client data are merged
 * with earlier values, while the other setters replace theirs.
 */
package trans.common;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

import trans.store.PrefStore;

/**
 * 埋点上报基础参数，初始化时填充，所有上报共用
 */
public class ReportParams {
    /**
     * 上报地址的配置文件（assets）及其键
     */
    public static final String SETTINGS_FILE = "hssdk.properties";
    private static final String BASE_URL_KEY = "TRANS_URL";

    private static volatile String baseUrl;
    private static volatile String appId;
    private static volatile String channelId;
    private static volatile String oaid;
    /**
     * The JSON fields start as empty objects, so getBaseParam writes {} for each until it is set.
     */
    private static volatile JSONObject deviceData = new JSONObject();
    private static volatile JSONObject clientData = new JSONObject();
    private static volatile JSONObject configData = new JSONObject();
    private static volatile String environment;
    private static volatile JSONObject customParams = new JSONObject();
    private static volatile JSONObject customExtras = new JSONObject();
    private static volatile JSONObject mediaInfo = new JSONObject();
    private static volatile String pageId;
    private static volatile String pageName;
    private static volatile String pageTime;

    public static String getAppId() {
        return appId;
    }

    public static String getOAID() {
        return oaid;
    }

    /**
     * 上报地址，读取一次assets中的配置
     */
    public static String getBaseUrl() {
        // Requires PrefStore to hold a context on the first call, and after one attempt a value is
        // cached, so a failed read is never retried.
        if (baseUrl == null) {
            Properties settings = new Properties();
            Context context = PrefStore.getInstance().getContext();
            try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
                settings.load(in);
            } catch (Exception e) {
                Logger.logException("read " + SETTINGS_FILE + " error", e);
            }
            // A missing file and a missing key both end up as the empty string.
            baseUrl = settings.getProperty(BASE_URL_KEY, "");
        }
        return baseUrl;
    }

    /**
     * 云端配置中不可上报的埋点类型
     */
    public static JSONArray getBlockedTransTypes() {
        // Null when the config has no such key or its value is not an array.
        return configData.optJSONArray("blocked_trans_types");
    }

    /**
     * 基础参数JSON，trans数组留一个待填充的埋点
     */
    public static String getBaseParam() {
        JSONObject param = new JSONObject();
        try {
            // With Android's org.json, putting a null value removes the key, so string fields
            // never set, such as appId, are left out of the output.
            param.put("app_id", appId);
            param.put("channel_id", channelId);
            param.put("oaid", oaid);
            param.put("qid", PrefStore.getInstance().getQid());
            param.put("device", deviceData);
            param.put("client", clientData);
            param.put("config", configData);
            param.put("environment", environment);
            param.put("custom_params", customParams);
            param.put("custom_extras", customExtras);
            param.put("media", mediaInfo);
            param.put("page", new JSONObject().put("id", pageId).put("name", pageName).put("time", pageTime));
            param.put("trans", new JSONArray().put(new JSONObject()));
        } catch (JSONException e) {
            Logger.logException("build base param error", e);
        }
        return param.toString();
    }

    /**
     * These instance setters write static fields, so any instance changes what every report uses.
     */
    public void setAppId(String value) {
        appId = value;
    }

    public void setChannelId(String value) {
        channelId = value;
    }

    public void setOaid(String value) {
        oaid = value;
    }

    /**
     * 设备信息与客户端信息：传入的键加入已有信息（如云端配置的扩展信息），同名键取新值
     */
    public void setDeviceData(JSONObject value) {
        deviceData = added(deviceData, value);
    }

    public void setClientData(JSONObject value) {
        clientData = added(clientData, value);
    }

    /**
     * Builds a new object from the keys of data and then value, so a later equal key wins: {os:a,
     * ext:1} plus {os:b} gives {os:b, ext:1}. Neither input is changed, and on a JSONException the
     * partly filled result is returned.
     */
    private static JSONObject added(JSONObject data, JSONObject value) {
        JSONObject result = new JSONObject();
        try {
            for (JSONObject part : new JSONObject[]{data, value}) {
                for (Iterator<String> keys = part.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    result.put(key, part.get(key));
                }
            }
        } catch (JSONException e) {
            Logger.logException("add param error", e);
        }
        return result;
    }

    /**
     * Replaced wholesale rather than merged, unlike the device and client data.
     */
    public void setConfigData(JSONObject value) {
        configData = value;
    }

    public void setEnvironment(String value) {
        environment = value;
    }

    public void setCustomParams(JSONObject value) {
        customParams = value;
    }

    public void setCustomExtras(JSONObject value) {
        customExtras = value;
    }

    public void setMediaInfo(JSONObject value) {
        mediaInfo = value;
    }

    /**
     * The three page values together form the page object of the next getBaseParam call.
     */
    public void setPageId(String value) {
        pageId = value;
    }

    public void setPageName(String value) {
        pageName = value;
    }

    public void setPageTime(String value) {
        pageTime = value;
    }
}
