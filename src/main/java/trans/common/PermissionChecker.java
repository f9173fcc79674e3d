/*
 * Returns true only when the context holds both INTERNET and ACCESS_NETWORK_STATE, and stops at
 * the first permission that is missing.
 */
package trans.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查SDK所需权限
 */
public class PermissionChecker {
    private static final String[] REQUIRED = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};

    public static boolean hasRequiredPermissions(Context context) {
        for (String permission : REQUIRED) {
            // checkCallingOrSelfPermission also accepts a permission held by a calling process
            // during IPC.
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
