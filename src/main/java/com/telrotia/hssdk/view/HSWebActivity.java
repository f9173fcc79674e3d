/*
 * Opens the web page screen, passing the title and URL as Intent extras.
 */
package com.telrotia.hssdk.view;

import android.content.Context;
import android.content.Intent;

/**
 * 网页页面
 */
public class HSWebActivity extends HSWebActivityPay {

    public static void start(Context context, String title, String url) {
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // screen.
        context.startActivity(new Intent(context, HSWebActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("title", title)
                .putExtra("url", url));
    }
}
