/*
 * Builds two small JSON objects for reports: config data taken from a ConfigInfo, and the runtime
 * environment read from the context, the default locale and the time zone. Both log any error and
 * return whatever was filled in so far.
 */
package trans.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

import trans.common.Logger;
import trans.info.config.ConfigInfo;

/**
 * 组装配置与运行环境信息
 */
public class InfoUtil {

    public static JSONObject buildConfigData(ConfigInfo config) {
        JSONObject data = new JSONObject();
        try {
            // ConfigInfo supplies an empty string and an empty array when the cloud config lacks
            // these keys, so both fields are still written.
            data.put("latest_version", config.getLatestVersion());
            data.put("blocked_trans_types", config.getBlockedTransTypes());
        } catch (Exception e) {
            Logger.logException("config data error", e);
        }
        return data;
    }

    public static JSONObject buildEnvironment(Context context) {
        JSONObject environment = new JSONObject();
        try {
            // True only when the debuggable flag is set in the app's ApplicationInfo.
            environment.put("debuggable", (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            environment.put("language", Locale.getDefault().toString());
            environment.put("timezone", TimeZone.getDefault().getID());
        } catch (Exception e) {
            Logger.logException("environment error", e);
        }
        return environment;
    }
}
