// Stand-in for the GameUSDK host's Application: it forwards its lifecycle to the channel's application
// listener, as the host does for the channel it loads.
package com.game.usdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.game.usdk.interfaces.IApplicationListener;
import com.game.usdk.platform.Wan452Application;

public class GameUApplication extends Application {
    private final IApplicationListener proxy = new Wan452Application();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        proxy.onProxyAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        proxy.onProxyCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        proxy.onProxyConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        proxy.onProxyTerminate();
        super.onTerminate();
    }
}
