// Stand-in for the GameUSDK host: the aggregation SDK that a game calls and that loads a channel Platform.
// It keeps the game's context, the channel parameters, the switch-account listener and the logged-in user.
package com.game.usdk;

import android.app.Activity;
import android.content.Context;

import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.model.GameUParams;
import com.game.usdk.model.GameUUser;
import com.game.usdk.platform.Platform;

public class GameUSDK {
    private static final GameUSDK INSTANCE = new GameUSDK();

    private Context context;
    private GameUParams params;
    private Platform platform;
    private GameULogoutListener switchAccountListener;
    private GameUUser gameUser;

    public static GameUSDK getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, Platform platform, GameUParams params, GameUInitListener listener) {
        this.context = activity;
        this.platform = platform;
        this.params = params;
        platform.init(activity, listener);
    }

    public Platform getPlatform() {
        return platform;
    }

    public Context getContext() {
        return context;
    }

    public GameUParams getParams() {
        return params;
    }

    public boolean isFromH5() {
        return false;
    }

    public GameULogoutListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public void setSwitchAccountListener(GameULogoutListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }

    public GameUUser getGameUser() {
        return gameUser;
    }

    public void setGameUser(GameUUser gameUser) {
        this.gameUser = gameUser;
    }
}
