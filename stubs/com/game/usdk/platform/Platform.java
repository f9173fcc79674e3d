// Stand-in for the GameUSDK host's channel base class. The host calls the public entry points; each channel
// plug-in fills in the *Platform methods and the hooks, and init hands it the game's switch-account listener.
// The host's server check of a channel token is replaced by loginVerifyToken, which takes the channel user as
// the game user and reports success.
package com.game.usdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.model.GameUUser;
import com.game.usdk.xutils.tools.log.LoggerU;

public abstract class Platform {
    protected Context platformContext;
    protected GameULogoutListener switchAccountListener;
    protected String payExtData;

    public Platform(Context context) {
        platformContext = context;
    }

    public void init(Context context, GameUInitListener listener) {
        platformContext = context;
        switchAccountListener = GameUSDK.getInstance().getSwitchAccountListener();
        initPlatform(context, listener);
    }

    public void login(Context context, GameULoginListener listener) {
        loginPlatform(context, listener);
    }

    public void pay(Context context, GameUOrder order, String data, GameUPayListener listener) {
        payPlatform(context, order, "GU" + System.currentTimeMillis(), data, listener);
    }

    protected abstract void initPlatform(Context context, GameUInitListener listener);

    protected abstract void loginPlatform(Context context, GameULoginListener listener);

    protected abstract void payPlatform(Context context, GameUOrder order, String mOid, String data, GameUPayListener listener);

    protected void loginVerifyToken(Context context, GameUPlatformUser user, GameULoginListener listener) {
        if (TextUtils.isEmpty(user.getPuid()) || TextUtils.isEmpty(user.getPtoken())) {
            listener.loginFail(-1, "token verify failed");
            return;
        }
        GameUSDK.getInstance().setGameUser(new GameUUser(user.getPuid(), user.getPtoken()));
        loginSuccess("{\"uid\":\"" + user.getPuid() + "\"}", listener);
    }

    protected void loginSuccess(String respData, GameULoginListener listener) {
        listener.loginSuccess(GameUSDK.getInstance().getGameUser());
    }

    protected void sdkLogout() {
        GameUSDK.getInstance().setGameUser(null);
    }

    protected boolean isIgnoreReportEvent() {
        return false;
    }

    public void logout(Context context, GameULogoutListener listener) {
    }

    public void reportData(GameUGameData gameData) {
        if (!isIgnoreReportEvent()) {
            LoggerU.i("report " + gameData);
        }
    }

    public void exit(Context context, GameUExitListener listener) {
    }

    public void performFeature(int featureCode, GameUGoPageListener listener) {
    }

    public void queryAntiAddiction(Context context, GameURealNameListener listener) {
    }

    public void openWebView(String url, GameUGoPageListener listener) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        platformContext = activity;
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
