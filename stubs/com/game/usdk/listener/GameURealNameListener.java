// Stand-in for the GameUSDK host's GameURealNameListener (the host is not part of this project).
package com.game.usdk.listener;

public interface GameURealNameListener {
}
