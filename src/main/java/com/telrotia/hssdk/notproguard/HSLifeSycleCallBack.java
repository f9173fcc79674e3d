/*
 * HSSDK.init returns one of these. Each of its three methods takes the game's current Activity.
 */
package com.telrotia.hssdk.notproguard;

import android.app.Activity;

/**
 * 游戏Activity的生命周期转给SDK
 */
public interface HSLifeSycleCallBack {
    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);
}
