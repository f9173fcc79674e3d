/*
 * Static helpers for the SDK: the clock, emptiness checks for strings and JSON, checks of event
 * types and parameters against one shared name pattern, and a numeric comparison of dotted version
 * strings.
 */
package trans.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * 埋点SDK工具方法
 */
public class Utils {
    /**
     * 埋点类型与参数名：字母开头，字母、数字或下划线，最长64位
     */
    private static final Pattern NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]{0,63}");

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    public static boolean hasContent(JSONObject object) {
        return object != null && object.length() > 0;
    }

    public static boolean hasContent(JSONArray array) {
        return array != null && array.length() > 0;
    }

    public static boolean isValidTransType(String transType) {
        // The whole string must match a name of 1 to 64 characters: "login_1" passes, while
        // "1login", "_x" or a 65-character name fail.
        return transType != null && NAME.matcher(transType).matches();
    }

    /**
     * 参数名须合规，参数值只能是字符串、数字或布尔值
     */
    public static boolean isValidTransParam(JSONObject transParam) {
        // Expects a non-null object; an empty one has no keys and passes, while a JSONObject.NULL
        // value, a nested object or an array fails.
        Iterator<String> keys = transParam.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = transParam.opt(key);
            if (!NAME.matcher(key).matches() || !(value instanceof String || value instanceof Number || value instanceof Boolean)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 版本号按点分段比较，current低于latest时返回true
     */
    public static boolean isOlderVersion(String current, String latest) {
        // Missing segments count as 0, so "1.2" against "1.2.0" gives false; "1.2" against "1.10"
        // compares 2 with 10 and gives true.
        String[] a = current.split("\\.");
        String[] b = latest.split("\\.");
        try {
            for (int i = 0; i < Math.max(a.length, b.length); i++) {
                int x = i < a.length ? Integer.parseInt(a[i]) : 0;
                int y = i < b.length ? Integer.parseInt(b[i]) : 0;
                if (x != y) {
                    return x < y;
                }
            }
        } catch (NumberFormatException e) {
            // A segment that is not an integer, including the empty segment that an empty version
            // string yields, makes the result false.
            return false;
        }
        return false;
    }
}
