// Stand-in for the GameUSDK host's GameUExitListener (the host is not part of this project).
package com.game.usdk.listener;

public interface GameUExitListener {
    void exitSuccess();
}
