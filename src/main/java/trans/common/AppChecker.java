/*
 * Reports whether the current call stack passes through onCreate of an Application subclass, by
 * loading the class of each onCreate frame by name.
 */
package trans.common;

import android.app.Application;

/**
 * 检查调用来源
 */
public class AppChecker {

    /**
     * 当前调用栈中是否有Application子类的onCreate
     */
    public static boolean isCalledFromApplication() {
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            if (!"onCreate".equals(element.getMethodName())) {
                continue;
            }
            try {
                // Activity.onCreate frames fail this check because Activity does not extend
                // Application, and frames whose class can't be loaded are skipped.
                if (Application.class.isAssignableFrom(Class.forName(element.getClassName()))) {
                    return true;
                }
            } catch (ClassNotFoundException ignored) {
            }
        }
        return false;
    }
}
