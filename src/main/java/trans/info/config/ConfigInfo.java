/*
 * Holds the latest cloud configuration as one JSON object and reads fields from it with defaults:
 * an empty string for missing text, and an empty object or array for entries that are missing or
 * of the wrong type.
 */
package trans.info.config;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 埋点配置，由云端配置填充
 */
public class ConfigInfo {
    /**
     * Volatile and replaced as a whole, so a reader on another thread sees either the old
     * configuration or the new one, never a mix.
     */
    private volatile JSONObject cloud = new JSONObject();

    /**
     * 用云端下发的配置替换当前配置
     */
    public void load(JSONObject cloudConfig) {
        // A null config is ignored and the previous one stays.
        if (cloudConfig != null) {
            cloud = cloudConfig;
        }
    }

    public String getLatestVersion() {
        return cloud.optString("latest_version");
    }

    public JSONArray getBlockedTransTypes() {
        JSONArray blocked = cloud.optJSONArray("blocked_trans_types");
        return blocked == null ? new JSONArray() : blocked;
    }

    public JSONObject getCustomParams() {
        return object("custom_params");
    }

    public JSONObject getCustomExtras() {
        return object("custom_extras");
    }

    public JSONObject getClientExtras() {
        return object("client_extras");
    }

    public JSONObject getDeviceExtras() {
        return object("device_extras");
    }

    public JSONObject getMediaInfo() {
        return object("media_info");
    }

    public String getPageId() {
        return cloud.optString("page_id");
    }

    public String getPageName() {
        return cloud.optString("page_name");
    }

    public String getPageTime() {
        return cloud.optString("page_time");
    }

    private JSONObject object(String key) {
        JSONObject value = cloud.optJSONObject(key);
        // Each call returns a fresh empty object when the key is absent or does not hold an
        // object.
        return value == null ? new JSONObject() : value;
    }
}
