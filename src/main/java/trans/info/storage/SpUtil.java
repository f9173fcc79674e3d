/*
 * Reads and writes string values in a named SharedPreferences file through PrefStore's context, so
 * PrefStore.setContext must run first.
 */
package trans.info.storage;

import android.content.Context;

import trans.store.PrefStore;

/**
 * 按文件名与键读写SharedPreferences中的JSON字符串
 */
public class SpUtil {

    public static String read(String spName, String key) {
        // A missing key yields "{}", which parses to an empty JSON object.
        return PrefStore.getInstance().getContext().getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, "{}");
    }

    public static void write(String spName, String key, String value) {
        PrefStore.getInstance().getContext().getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
