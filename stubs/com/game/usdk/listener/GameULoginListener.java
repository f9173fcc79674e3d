// Stand-in for the GameUSDK host's GameULoginListener (the host is not part of this project).
package com.game.usdk.listener;

public interface GameULoginListener {
    void loginSuccess(com.game.usdk.model.GameUUser user);
    void loginFail(int code, String msg);
}
