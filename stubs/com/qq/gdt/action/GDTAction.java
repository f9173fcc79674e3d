// Stand-in for the GDT user-action ad-attribution SDK: each action is logged under the tag GDTAction.
package com.qq.gdt.action;

import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    public static void logAction(String action, JSONObject params) {
        Log.i("GDTAction", action + " " + params);
    }
}
