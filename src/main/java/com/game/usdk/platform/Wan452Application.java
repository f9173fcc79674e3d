/*
 * Gives the MultiDexApplication superclass lifecycle (attachBaseContext, onCreate,
 * onConfigurationChanged, onTerminate) to whatever calls the IApplicationListener onProxy methods,
 * logging most steps. The base context must be attached before onProxyCreate, as in the normal
 * Application order.
 */
package com.game.usdk.platform;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;

import com.game.usdk.interfaces.IApplicationListener;
import com.game.usdk.xutils.tools.log.LoggerU;

public class Wan452Application extends MultiDexApplication implements IApplicationListener {
    @Override
    public void onProxyCreate() {
        super.onCreate();
        LoggerU.i("GameApplication.onProxyCreate");
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        super.attachBaseContext(base);
        LoggerU.i("GameApplication.attachBaseContext");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LoggerU.i("GameApplication.onProxyConfigurationChanged");
    }

    @Override
    public void onProxyTerminate() {
        super.onTerminate();
    }
}
