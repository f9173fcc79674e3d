/*
 * Looks up resource ids by name and type in the host app's package, and returns 0 when no resource
 * has that name and type, as Resources.getIdentifier does.
 */
package com.telrotia.hssdk.util;

import android.content.Context;

/**
 * 按名称取资源id
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // Uses the context's own package, so the names must exist in the app's merged resources.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }
}
