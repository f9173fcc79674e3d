// Stand-in for the GDT user-action SDK's login and register reports, logged under the tag GDTAction.
package com.qq.gdt.action;

import android.util.Log;

public class ActionUtils {
    public static void onLogin(String type, boolean success) {
        Log.i("GDTAction", "login " + type + " " + success);
    }

    public static void onRegister(String type, boolean success) {
        Log.i("GDTAction", "register " + type + " " + success);
    }
}
