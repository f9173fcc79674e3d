/*
 * Event reports are checked here before they reach the dispatcher. A report goes through only when
 * the SDK is initialized, the type and parameters pass validation, and the type is not on a block
 * list. That list is built from stored preferences plus the defaults in ReportParams. One lazily
 * created shared instance serves all callers, and its reporting methods are synchronized on it.
 * onResume turns a warm start into a start_app report with cold_start "0".
 */
package trans.core;

import org.json.JSONArray;
import org.json.JSONObject;

import trans.common.Logger;
import trans.common.ReportParams;
import trans.common.Utils;
import trans.dispatch.EventDispatcher;
import trans.info.storage.SpUtil;
import trans.lifecycle.LifecycleTracker;
import trans.store.PrefStore;

/**
 * 埋点上报类 对外暴露埋点上报的接口
 *
 */
public class EventReporter {

    public volatile static EventReporter instance;

    /**
     * 判断当前埋点类型云端规避状态
     * @param transType 埋点类型
     * @return 是否被规避
     */
    public final boolean isCloudBlocked(String transType) {
        // Starts false, so a failure to read or parse the stored JSON blocks the type only if the
        // type appears in the default list.
        boolean isBlock = false;
        JSONArray arrayTransType = new JSONArray();
        try {
            String spPath = PrefStore.getInstance().getSpName();
            if(Utils.isNotEmpty(spPath)) {
                String trans_log = SpUtil.read(spPath, ReportParams.getAppId());
                JSONObject blockTransType = new JSONObject(trans_log);
                // The stored array is used only when the parsed object has this entry; otherwise
                // arrayTransType stays the empty array created above.
                if (blockTransType.has("")) {
                    arrayTransType = blockTransType.getJSONArray("");
                }
            }
        } catch (Exception e) {
            Logger.logError("get shared preference url error");
        } finally {
            // This runs in finally, so defaults are appended even when the stored read threw. For
            // example, stored ["a"] plus defaults ["b"] gives ["a","b"], and transType "b" is
            // blocked.
            JSONArray defaultTransType = ReportParams.getBlockedTransTypes();
            if (Utils.hasContent(defaultTransType))
                for (int i = 0; i < defaultTransType.length(); i++)
                    arrayTransType.put(defaultTransType.opt(i));
            try {
                // The scan uses exact, case-sensitive equals. If getString throws, the scan stops
                // in the catch below and isBlock keeps its value so far.
                for (int i = 0; i < arrayTransType.length(); i++) {
                    if (arrayTransType.getString(i).equals(transType)) {
                        isBlock = true;
                        break;
                    }
                }
            } catch (Exception e) {
                Logger.logError("get JSONArray error");
            }
        }
        return isBlock;
    }

    public static EventReporter getInstance() {
        // Double-checked creation: the volatile field lets other threads see the instance once it
        // has been assigned inside the lock.
        if (instance == null) {
            synchronized (ConfigRegistrar.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 埋点上报对外暴露接口
     *
     * @param transType      埋点类型
     * @param transParam     自定义参数
     * @param isNeedCallBack 是否能触发埋点状态回传
     * @return 是否已上报
     */
    public synchronized boolean reportTrans(String transType, JSONObject transParam, boolean isNeedCallBack) {
        // Checks run in a fixed order, and each failure returns false before dispatch: not
        // initialized, invalid transType, invalid transParam, then blocked type.
        boolean isReport = false;
        //初始化判断
        if (!TransManager.getInstance().isInitialized()) {
            Logger.logError("");
            return isReport;
        }

        //transType合法性判断
        if (!Utils.isValidTransType(transType)) {
            Logger.logError("QiLinTrans SDK 数据上报失败，transType命名不符合规范");
            return isReport;
        } else if (transParam == null) {
            transParam = new JSONObject();
        } else if (!Utils.isValidTransParam(transParam)) {
            Logger.logError("QiLinTrans SDK 数据上报失败，transParam不符合规范");
            return isReport;
        }

        //判断当前埋点类型是否由云端规避不可用
        if (isCloudBlocked(transType)) {
            Logger.logError("QiLinTrans SDK 当前TransType = " + transType + "由云端规避不可用");
            return isReport;
        }

        //上报埋点
        EventDispatcher.getInstance().dispatch(transType, transParam, isNeedCallBack);
        // True means only that the event was handed to EventDispatcher.
        isReport = true;
        return isReport;
    }

    public synchronized boolean onResume() {

        // Only a warm start reports. It records the start time first and then returns the result
        // of a start_app report with callback enabled. Otherwise, or if building the JSON throws,
        // the method returns true.
        if (LifecycleTracker.isWarmStart()) {
            try {
                JSONObject coldStartParam = new JSONObject();
                coldStartParam.put("cold_start", "0");
                LifecycleTracker.setLastStartTime(System.currentTimeMillis());
                return reportTrans("start_app", coldStartParam, true);
            } catch (Exception e) {
            }

        }
        return true;
    }

    public synchronized boolean onDestroy() {
        return true;
    }


}
