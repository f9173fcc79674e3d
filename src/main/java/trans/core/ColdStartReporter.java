/*
 * Retries the start report in the background: it calls checkStartState up to three times, one
 * second apart, and stops at the first call that returns true.
 */
package trans.core;

import android.content.Context;

import trans.common.Logger;

/**
 * 首次启动的激活上报未成功时，在后台重试
 */
public class ColdStartReporter implements Runnable {
    private static final int TRIES = 3;
    private final TransManager manager;
    private final Context context;

    public ColdStartReporter(TransManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // Each failing check, the third one included, is followed by a one-second sleep; an
            // interruption ends the retries early and is only logged.
            for (int i = 0; i < TRIES && !manager.checkStartState(context, true); i++) {
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            Logger.logError("cold start report interrupted");
        }
    }
}
