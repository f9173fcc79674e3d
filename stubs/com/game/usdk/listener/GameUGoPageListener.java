// Stand-in for the GameUSDK host's GameUGoPageListener (the host is not part of this project).
package com.game.usdk.listener;

public interface GameUGoPageListener {
    void performSuccess(int code);
    void performFail(int code, String msg);
}
