// Stand-in for the GameUSDK host's logged-in game user.
package com.game.usdk.model;

public class GameUUser {
    private final String uid;
    private final String token;

    public GameUUser(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
