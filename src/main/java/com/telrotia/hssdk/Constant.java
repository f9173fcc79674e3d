/*
 * Public, non-final static strings, so any code may reassign them. The ids start as "0", while the
 * last three hold the names of keys.
 */
package com.telrotia.hssdk;

/**
 * SDK常量：推广id、QQ应用id、菜单版本，以及SPUtils中的键
 */
public class Constant {
    public static String PID = "0";
    public static String MTID = "0";
    public static String MTTID = "0";
    public static String QQ_APP_ID = "0";
    public static String WX_APP_ID = "0";
    /**
     * "1"为固定按钮菜单，其他为图标菜单
     */
    public static String ICON_VERSION = "1";
    /**
     * 最近一次应答的服务器时间（毫秒）
     */
    public static String SERVER_DATE = "0";
    public static String TT_TEMP = "tt_temp";
    /**
     * HSSDK.checkUpdate stores the update level under this key and the download url under
     * APPDOWNLOADPATH.
     */
    public static String isUpdate = "isUpdate";
    public static String APPDOWNLOADPATH = "appDownloadPath";
}
