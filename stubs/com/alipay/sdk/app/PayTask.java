// Stand-in for Alipay's pay task, a billing service that is not rebuilt here: it takes over Alipay
// links (alipays:// or an alipay.com page) and answers every payment unpaid ("6001", cancelled).
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, H5PayCallback callback) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost() == null ? "" : uri.getHost();
        if (!"alipays".equals(uri.getScheme()) && !host.endsWith("alipay.com")) {
            return false;
        }
        callback.onPayResult(new H5PayResultModel("6001"));
        return true;
    }
}
