/*
 * Static logger for the tracking code. Each message passes a level check, then goes to Logcat and,
 * when file logging is on and a path is set, is appended to that file. The settings are volatile
 * so that a change made on one thread is seen by others.
 */
package trans.common;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

/**
 * 埋点SDK日志：按等级输出到Logcat，可同时写入日志文件
 */
public class Logger {
    private static final int DEBUG = 1;
    private static final int INFO = 2;
    private static final int ERROR = 3;
    /**
     * The ERROR default drops info messages, 0 turns logging off entirely and 1 lets every message
     * through.
     */
    private static volatile int level = ERROR;
    private static volatile boolean logcatEnabled = true;
    private static volatile boolean fileLogEnabled;
    private static volatile String tag = "QiLinTrans";
    private static volatile String logFilePath;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void setLogcatEnabled(boolean enabled) {
        logcatEnabled = enabled;
    }

    public static void setTag(String newTag) {
        // A tag that Utils.isNotEmpty rejects leaves the current tag in place.
        if (Utils.isNotEmpty(newTag)) {
            tag = newTag;
        }
    }

    public static void setLogFilePath(String path) {
        logFilePath = path;
    }

    public static void setFileLogEnabled(boolean enabled) {
        fileLogEnabled = enabled;
    }

    public static void logInfo(String msg) {
        log(INFO, msg);
    }

    public static void logWarn(String msg) {
        // Logged at INFO, so warnings share the info threshold.
        log(INFO, msg);
    }

    public static void logError(String msg) {
        log(ERROR, msg);
    }

    public static void logException(String msg, Exception e) {
        log(ERROR, msg + ": " + e);
    }

    private static void log(int priority, String msg) {
        if (level == 0 || priority < level) {
            return;
        }
        if (logcatEnabled) {
            Log.println(priority == ERROR ? Log.ERROR : priority == INFO ? Log.INFO : Log.DEBUG, tag, msg);
        }
        if (fileLogEnabled && logFilePath != null) {
            // The file is opened in append mode for each message and closed afterwards, and write
            // errors are swallowed.
            try (FileWriter writer = new FileWriter(logFilePath, true)) {
                writer.write(Utils.getCurrentTime() + " " + tag + " " + msg + "\n");
            } catch (IOException ignored) {
            }
        }
    }
}
