/*
 * Counts started activities to notice when the app goes to the background, and records that
 * moment. isWarmStart compares this time with the time of the last start report. Each resume is
 * also passed on to EventReporter.
 */
package trans.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import trans.common.Logger;
import trans.core.EventReporter;

/**
 * 跟踪Activity生命周期：应用切到后台后再回到前台即为热启动
 */
public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static volatile long lastStartTime;
    private static volatile long backgroundTime;
    private int startedActivities;
    private boolean debugMode;

    /**
     * 上次启动上报之后，应用曾切到后台
     */
    public static boolean isWarmStart() {
        // Example: a start report at 1000 followed by going to the background at 1500 gives a warm
        // start; setting the start time to 2000 makes it cold again until the app next goes to the
        // background.
        return backgroundTime > 0 && backgroundTime >= lastStartTime;
    }

    public static void setLastStartTime(long time) {
        lastStartTime = time;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (debugMode) {
            Logger.logInfo("onResume " + activity.getClass().getName());
        }
        EventReporter.getInstance().onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero, so a stop without a matching start, such as for an activity started
        // before this tracker was registered, cannot push the count below zero.
        if (--startedActivities <= 0) {
            startedActivities = 0;
            backgroundTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
