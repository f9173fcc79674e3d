// Stand-in for the GameUSDK host's channel parameters (APPID, LOGIN_KEY, ...), read from a properties file.
package com.game.usdk.model;

import java.util.Properties;

public class GameUParams {
    private final Properties properties;

    public GameUParams(Properties properties) {
        this.properties = properties;
    }

    public String getString(String key) {
        return properties.getProperty(key);
    }
}
