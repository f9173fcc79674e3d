/*
 * Builds one event report from a fresh copy of the base parameters plus a single-item trans array
 * and queues it on Dispatcher. It can then report an event status through TransUploader under the
 * same generated trans id.
 */
package trans.dispatch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

import trans.common.Logger;
import trans.common.ReportParams;
import trans.common.TransType;
import trans.common.Utils;
import trans.core.TransUploader;
import trans.store.PrefStore;

/**
 * 组装埋点：基础参数加上本次事件，发送到上报地址
 */
public class EventDispatcher {
    private static volatile EventDispatcher instance;

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * @param needCallBack 发送后回传埋点状态
     */
    public void dispatch(String transType, JSONObject transParam, boolean needCallBack) {
        // A new random UUID on each call ties the queued event to its status callback.
        String transId = UUID.randomUUID().toString();
        try {
            JSONObject report = new JSONObject(ReportParams.getBaseParam());
            JSONObject event = new JSONObject();
            event.put("trans_id", transId);
            event.put("trans_type", transType);
            event.put("trans_param", transParam);
            event.put("session_id", PrefStore.getInstance().getSessionId());
            event.put("time", Utils.getCurrentTime());
            // The array holds exactly this one event.
            report.put("trans", new JSONArray().put(event));
            Dispatcher.getInstance().send(ReportParams.getBaseUrl(), report);
        } catch (Exception e) {
            // If building the report fails, nothing is queued and no status callback is sent.
            Logger.logException("dispatch trans error", e);
            return;
        }
        // The status says "sent" as soon as the report is queued; the POST runs later on
        // Dispatcher's worker, so its outcome is not known here.
        if (needCallBack) {
            TransUploader.getInstance().uploadTrans(TransType.TRANS_TYPE_EVENT, transId, null, transParam.toString(), transType, "0", "sent");
        }
    }
}
