/*
 * Keeps the SDK's persistent string state in one private SharedPreferences file, through a
 * singleton. setContext must run before any getter or setter. Missing keys read as an empty
 * string. Writes use apply, so they reach memory at once and disk later. Cloud config lives in a
 * separate file, whose name getSpName returns.
 */
package trans.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 埋点SDK状态存储（SharedPreferences）：会话、qid、OAID、用户id与上报状态
 */
public class PrefStore {
    private static final String NAME = "qilin_trans";
    private static final String SP_NAME = "qilin_trans_conf";
    private static volatile PrefStore instance;
    private volatile Context context;

    public static PrefStore getInstance() {
        if (instance == null) {
            synchronized (PrefStore.class) {
                if (instance == null) {
                    instance = new PrefStore();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        // Keeps the application context, so a passed Activity is not held.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return prefs().getString(key, "");
    }

    private void set(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * 云端配置所在的SharedPreferences文件名
     */
    public String getSpName() {
        return SP_NAME;
    }

    public void initQid() {
        // The qid is generated only once; later calls keep the stored value.
        if (get("qid").isEmpty()) {
            set("qid", UUID.randomUUID().toString());
        }
    }

    public String getQid() {
        return get("qid");
    }

    public String getSessionId() {
        return get("session_id");
    }

    public String getLastSessionId() {
        return get("last_session_id");
    }

    /**
     * 开始新会话：当前会话成为上一会话，会话上报状态清空
     */
    public void createSessionId() {
        // One editor applies all three changes together. Example: with session A current, the call
        // leaves last_session_id as A, a new session_id B and an empty report state. On the very
        // first call, last_session_id becomes empty.
        prefs().edit().putString("last_session_id", getSessionId())
                .putString("session_id", UUID.randomUUID().toString())
                .putString("session_report_state", "").apply();
    }

    public String getSessionReportState() {
        return get("session_report_state");
    }

    public void setSessionReportState(String state) {
        set("session_report_state", state);
    }

    public String getPendingState() {
        // Unlike the session report state, createSessionId leaves this value alone.
        return get("pending_state");
    }

    public void setPendingState(String state) {
        set("pending_state", state);
    }

    public String getOAID() {
        return get("oaid");
    }

    public void setOAID(String oaid) {
        set("oaid", oaid);
    }

    public String getUserId() {
        return get("user_id");
    }

    public String getLogFileName() {
        return get("log_file_name");
    }

    public void setLogFileName(String name) {
        set("log_file_name", name);
    }
}
