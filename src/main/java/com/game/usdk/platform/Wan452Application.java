/*
 * Gives the MultiDexApplication superclass lifecycle (attachBaseContext, onCreate,
 * onConfigurationChanged, onTerminate) to whatever calls the IApplicationListener onProxy methods,
 * logging most steps, and starts the event reporter in onProxyCreate. The base context must be
 * attached before onProxyCreate, as in the normal Application order.
 */
package com.game.usdk.platform;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;

import com.game.usdk.interfaces.IApplicationListener;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.iqiyi.qilin.trans.QiLinTrans;

import java.io.IOException;
import java.util.Properties;

import trans.common.ReportParams;

public class Wan452Application extends MultiDexApplication implements IApplicationListener {
    @Override
    public void onProxyCreate() {
        super.onCreate();
        LoggerU.i("GameApplication.onProxyCreate");
        try {
            Properties settings = SDKTools.readPropertites(this, ReportParams.SETTINGS_FILE);
            QiLinTrans.init(this, settings.getProperty("TRANS_APP_ID"), settings.getProperty("TRANS_CHANNEL_ID"), null, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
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
