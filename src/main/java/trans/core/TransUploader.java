/*
 * Builds and sends a status report for an event or a cloud-config request. uploadTrans starts from
 * the stored base parameters and makes sure there is a trans array whose first object receives the
 * report fields. It fills that object according to the TransType, then adds user id, time, status
 * code, description, trans id and cloud parameters. Finally it passes URL and JSON to Dispatcher.
 * One lazily created instance serves callers, and uploads are synchronized on it.
 */
package trans.core;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import trans.common.Logger;
import trans.common.ReportParams;
import trans.common.TransType;
import trans.common.Utils;
import trans.dispatch.Dispatcher;
import trans.store.PrefStore;

/**
 * 埋点状态回传类
 *
 */
public class TransUploader {

    public static volatile TransUploader instance;

    public static TransUploader getInstance() {
        if (instance == null) {
            synchronized (TransUploader.class) {
                if (instance == null) {
                    instance = new TransUploader();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true once the payload reaches Dispatcher.send; any exception from parsing, encoding
     * or sending is logged and yields false.
     */
    public synchronized boolean uploadTrans(TransType transType, String transId, String cloudParam, String transParam, String transEvent, String statusCode, String desc) {
        boolean isSucceed = false;
        try {
            //获取当前时间戳
            long currentTime = Utils.getCurrentTime();

            //初始化URL及基础参数
            String baseUrl = ReportParams.getBaseUrl();
            JSONObject baseParam = new JSONObject(ReportParams.getBaseParam());
            JSONArray trans = new JSONArray();
            JSONObject transData = new JSONObject();
            // If base params already hold a trans array, its first object is edited in place.
            // Otherwise a new array holding one empty object is attached below.
            if (Utils.hasContent(baseParam)) {
                if (baseParam.has("trans")) {
                    trans = baseParam.getJSONArray("trans");
                    transData = trans.getJSONObject(0);
                }
            }
            else
            baseParam = new JSONObject();
            if (!baseParam.has("trans"))
                baseParam.put("trans", trans.put(transData));
            switch (transType) {
                case TRANS_TYPE_EVENT:
                    JSONArray st = new JSONArray("[]");
                    st.put("");
                    transData.put("", st);
                    if (Utils.isNotEmpty(transEvent))
                        transData.put("", transEvent);
                    // transParam, the user id and cloudParam are URL-encoded as UTF-8; status code
                    // and description are stored unchanged.
                    if (Utils.isNotEmpty(transParam)) {
                        transData.put("", URLEncoder.encode(transParam,"utf-8"));
                    }
                    break;
                case TRANS_TYPE_CLOUD_CONF:
                    JSONArray mst = new JSONArray("[]");
                    mst.put("cc");
                    transData.put("", mst);
                    break;
                default:
                    break;
            }
            String userId = PrefStore.getInstance().getUserId();
            if (Utils.isNotEmpty(userId)) {
                transData.put("", URLEncoder.encode(userId, "utf-8"));
            }
            // The timestamp from Utils.getCurrentTime is stored as a decimal string.
            transData.put("", String.valueOf(currentTime));
            transData.put("", statusCode);
            transData.put("", desc);
            if (Utils.isNotEmpty(transId))
                transData.put("", transId);
            if (Utils.isNotEmpty(cloudParam))
                transData.put("", URLEncoder.encode(cloudParam, "utf-8"));
            Dispatcher.getInstance().send(baseUrl, baseParam);
            isSucceed = true;
        } catch (Exception e) {
            Logger.logException("ping back uploadTrans error", e);
        }
        return isSucceed;
    }

}
