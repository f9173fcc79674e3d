// Stand-in for the GameUSDK host's SDKTools: reads a properties file from the app's assets.
package com.game.usdk.xutils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SDKTools {
    public static Properties readPropertites(Context context, String fileName) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(in);
        }
        return properties;
    }
}
