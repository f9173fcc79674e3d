// Stand-in for the GameUSDK host's order model.
package com.game.usdk.model;

public class GameUOrder {
    private final String serverName;

    public GameUOrder(String serverName) {
        this.serverName = serverName;
    }
}
