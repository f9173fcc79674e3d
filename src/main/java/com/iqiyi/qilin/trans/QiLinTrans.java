/*
 * Two static entry points that pass straight through. init forwards all its arguments to the
 * TransManager singleton, and uploadTrans hands the event to the EventReporter singleton.
 */
package com.iqiyi.qilin.trans;

import android.content.Context;

import org.json.JSONObject;

import trans.core.EventReporter;
import trans.core.TransManager;

/**
 * 埋点SDK对外接口：初始化与埋点上报
 */
public class QiLinTrans {

    /**
     * 初始化回调
     */
    public interface InitCallback {
    }

    /**
     * SDK初始化，须在Application的onCreate中调用
     */
    public static void init(Context context, String appId, String channelId, String oaid, InitCallback initResult) {
        TransManager.getInstance().init(context, appId, channelId, oaid, initResult);
    }

    /**
     * 埋点上报
     *
     * @param transType  埋点类型
     * @param transParam 自定义参数
     */
    public static void uploadTrans(String transType, JSONObject transParam) {
        // The third argument is always false from this entry point.
        EventReporter.getInstance().reportTrans(transType, transParam, false);
    }
}
