/*
 * Keeps one process-wide MyHandler in a static field. getHandler creates it lazily, setHandler
 * swaps it, and unInit drops its queued callbacks and messages before releasing it. MyHandler can
 * hold a weak reference to an Activity.
 */
package com.telrotia.hssdk.util;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class HandleUtil {
    public static abstract class MyRunnable implements Runnable {

    }


    public static class MyHandler extends Handler {
        private WeakReference<Activity> mActivity;

        public MyHandler() {
            // A no-argument Handler binds to the Looper of the thread that creates it, so the
            // thread that first calls getHandler decides where posted work runs.
            super();
        }

        public MyHandler(Activity activity) {
            super();
            mActivity = new WeakReference<>(activity);
        }
    }

    private static MyHandler mHandler;

    public static MyHandler getHandler() {
        if (mHandler == null) {
            mHandler = new MyHandler();
        }
        return mHandler;
    }

    public static void setHandler(MyHandler h) {
        // The old handler's pending work is cleared first, so none of it runs after the swap.
        unInit();

        mHandler = h;
    }

    public static void unInit() {
        if (mHandler != null) {
            // A null token removes every pending callback and message.
            mHandler.removeCallbacksAndMessages(null);

            mHandler = null;
        }
    }

}
