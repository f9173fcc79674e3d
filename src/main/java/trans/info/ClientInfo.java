/*
 * Reads the app's package name and version through the PackageManager of the given context into a
 * new JSON object.
 */
package trans.info;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONObject;

import trans.common.Logger;

/**
 * 应用信息：包名、版本
 */
public class ClientInfo {
    private final Context context;

    public ClientInfo(Context context) {
        this.context = context;
    }

    public JSONObject getClientData() {
        JSONObject data = new JSONObject();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            data.put("package", context.getPackageName());
            data.put("version_name", info.versionName);
            data.put("version_code", info.versionCode);
        } catch (Exception e) {
            // If the package lookup fails, nothing has been put yet and an empty object is
            // returned; errors are logged, not thrown.
            Logger.logException("client info error", e);
        }
        return data;
    }
}
