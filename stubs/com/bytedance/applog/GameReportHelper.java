// Stand-in for the Bytedance AppLog ad-attribution SDK: each event is logged under the tag AppLog.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.i("AppLog", "purchase " + contentId + " " + paymentChannel + " " + currencyAmount + " " + isSuccess);
    }
}
