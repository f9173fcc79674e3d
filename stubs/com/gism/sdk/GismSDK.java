// Stand-in for the Gism ad-attribution SDK: each event is logged under the tag Gism.
package com.gism.sdk;

import android.util.Log;

public class GismSDK {
    public static void onEvent(GismEvent event) {
        Log.i("Gism", event.description);
    }

    public static void onLaunchApp() {
        Log.i("Gism", "launch");
    }
}
