/*
 * Writes the current base parameters from ReportParams into their own SharedPreferences file,
 * keyed by app id.
 */
package trans.info.storage;

import android.content.Context;

import trans.common.ReportParams;

/**
 * 保存本次初始化的基础参数
 */
public class ParamSaver {
    private static final String SP_NAME = "qilin_trans_param";

    public static void save(Context context, String appId, ReportParams params) {
        SpUtil.write(SP_NAME, appId, ReportParams.getBaseParam());
    }
}
