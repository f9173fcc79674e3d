/*
 * Reports a start_session event carrying the current and previous session ids, and marks the
 * session as reported in PrefStore only when reportTrans returns true.
 */
package trans.core;

import android.content.Context;

import org.json.JSONObject;

import trans.common.Logger;
import trans.store.PrefStore;

/**
 * 上报本次会话，成功后记下会话已上报
 */
public class SessionReporter implements Runnable {
    public SessionReporter(TransManager manager, Context context) {
    }

    @Override
    public void run() {
        try {
            JSONObject param = new JSONObject();
            param.put("session_id", PrefStore.getInstance().getSessionId());
            param.put("last_session_id", PrefStore.getInstance().getLastSessionId());
            // A false result leaves the report state empty, as createSessionId left it.
            if (EventReporter.getInstance().reportTrans("start_session", param, false)) {
                PrefStore.getInstance().setSessionReportState("1");
            }
        } catch (Exception e) {
            Logger.logException("session report error", e);
        }
    }
}
