// Stand-in for the GameUSDK host's GameUInitListener (the host is not part of this project).
package com.game.usdk.listener;

public interface GameUInitListener {
    void initSuccess();
    void initFail(int code, String msg);
}
