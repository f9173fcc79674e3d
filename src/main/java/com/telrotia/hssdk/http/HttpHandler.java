/*
 * Moves request results onto the thread of the Looper this Handler is bound to. Each send method
 * wraps two strings in a Pair with a code (0 success, 1 failure, 2 login info), and handleMessage
 * passes them to the one stored callback.
 */
package com.telrotia.hssdk.http;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.google.gson.Gson;
import com.telrotia.hssdk.notproguard.HSLoginInfo;

public class HttpHandler extends Handler {

    /**
     * Shared by all messages: set by the success and failure senders, not by sendLoginInfo, and
     * read only when a message is handled, so the latest stored callback receives it.
     */
    private HttpCallBack httpCallBack;

    //请求成功通知到主线程
    void sendSuccessMessage(HttpCallBack httpCallBack, String message, String data) {
        this.httpCallBack = httpCallBack;
        Message msg = new Message();
        msg.what = 0;
        msg.obj = Pair.create(message, data);
        sendMessage(msg);
    }

    void sendLoginInfo(String message) {
        Message msg = new Message();
        msg.what = 2;
        // The second half is unused; handleMessage reads only the JSON in first.
        msg.obj = Pair.create(message, "");
        sendMessage(msg);
    }

    //请求失败通知到主线程
    void sendFailedMessage(HttpCallBack httpCallBack, String code, String message) {
        this.httpCallBack = httpCallBack;
        Message msg = new Message();
        msg.what = 1;
        msg.obj = Pair.create(code, message);
        sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Pair<String, String> pair = (Pair<String, String>) msg.obj;
        switch (msg.what) {
            case 0:
                httpCallBack.onSuccess(pair.first, pair.second);
                break;
            case 1:
                // Data is always "" on this path.
                httpCallBack.onFailed(pair.first, pair.second, "");
                break;
            case 2:
                Gson gson = new Gson();
                // Gson maps the JSON text onto HSLoginInfo; text that is not valid JSON makes
                // fromJson throw.
                HSLoginInfo hsLoginInfo = gson.fromJson(pair.first, HSLoginInfo.class);
                httpCallBack.getSdkLoginInfo(hsLoginInfo);
                break;
        }
    }

}
