// Stand-in for the GameUSDK host's GameULogoutListener (the host is not part of this project).
package com.game.usdk.listener;

public interface GameULogoutListener {
    void logoutSuccess();
    void logoutFail(int code, String msg);
}
