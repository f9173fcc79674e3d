/*
 * Starts the customer-service web screen in a new task, and when showTitle is false the title
 * extra is an empty string rather than the given title.
 */
package com.telrotia.hssdk.view;

import android.content.Context;
import android.content.Intent;

/**
 * 客服网页页面
 */
public class WebViewActivity extends HSWebActivityPay {

    /**
     * @param showTitle 为false时不显示标题
     */
    public static void load(Context context, String url, boolean showTitle, String title) {
        context.startActivity(new Intent(context, WebViewActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("title", showTitle ? title : "")
                .putExtra("url", url));
    }
}
