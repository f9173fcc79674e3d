/*
 * Collects device identifiers and reports them to the activation endpoint once per call.
 * mobileData() and mobileDataByJPush() check or request phone-state permission and then call
 * reportData(). reportData() reads IMEIs with getImei(), waits for the MdidSdkHelper callback to
 * get an OAID, and stores oaid and the IMEIs in SPUtils. It then posts everything through
 * HttpUtil, whose post() reads that same stored oaid. getSystemInfoJson() supplies the Build
 * fields that are sent as the UA field.
 */
package com.telrotia.hssdk.notproguard;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.google.gson.Gson;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.view.LoginDialogFra;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class PhoneDataUtil {
    private Context context; //上下文环境
    public PhoneDataUtil(Context context) {
        this.context = context;
    }

    @RequiresPermission("android.permission.READ_PHONE_STATE")
    private static Pair<String, String> getImei() {
        Pair<String, String> info;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || !PermissionUtils.isGranted("android.permission.READ_PHONE_STATE")) {
            info = new Pair<>("", "");
        }  else {
            TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                info = new Pair<>(tm.getImei(0), tm.getImei(1));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String ril = getSystemPropertyByReflect("ril.gsm.imei");
                    if (!TextUtils.isEmpty(ril)) {
                        String[] arr = ril.split(",");
                        if (arr.length == 2) {
                            info = new Pair<>(arr[0], arr[1]);
                        } else {
                            info = new Pair<>(arr[0], "");
                        }
                    } else {
                        String imei = tm.getDeviceId();
                        String imei2 = "";
                        try {
                            Method method = tm.getClass().getMethod("getDeviceId", int.class);
                            imei2 = (String) method.invoke(tm, 1);
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                        if (imei!=null && imei.length() < 15) {
                            imei = "";
                        }
                        if (imei2!=null && imei2.length() < 15) {
                            imei2 = "";
                        }
                        info = new Pair<>(imei, imei2);
                    }
                } else {
                    String imei = tm.getDeviceId();
                    if (imei!=null && imei.length() >= 15) {
                        info = new Pair<>(imei, "");
                    } else {
                        info = new Pair<>("", "");
                    }
                }
            }
        }
        return info;
    }

    /**
     * Reads a system property through reflection on android.os.SystemProperties.get(key, ""). Any
     * exception, such as a missing class or method, returns "".
     */
    private static String getSystemPropertyByReflect(String key) {
        String value = "";
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method getMethod = clz.getMethod("get", String.class, String.class);
            value = (String) getMethod.invoke(clz, key, "");
        } catch (Exception e) {
            // property not readable, fall back to ""
        }
        return value;
    }

    /**
     * Reports to the activation endpoint whether the permission is granted or denied. Without the
     * permission, getImei() gives empty IMEIs.
     */
    public static void mobileData() {
        if (PermissionUtils.isGranted("android.permission.READ_PHONE_STATE")) {
            reportData("https://www.sdk-server.example/mobile/activation/index");
        } else {
            PermissionUtils.permission(PermissionConstants.PHONE).callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    reportData("https://www.sdk-server.example/mobile/activation/index");
                }

                @Override
                public void onDenied() {
                    reportData("https://www.sdk-server.example/mobile/activation/index");
                }
            }).request();
        }
    }

    /**
     * 极光-数据上报
     */
    public void mobileDataByJPush() {
        if (PermissionUtils.isGranted("android.permission.READ_PHONE_STATE")) {
            reportData("");
        } else {
            PermissionUtils.permission(PermissionConstants.PHONE).callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    reportData("");
                }

                @Override
                public void onDenied() {
                }
            }).request();
        }
    }

    /**
     * 数据上报
     */
    private static void reportData(String url) {
        // The IMEIs are read before the asynchronous OAID lookup so the callback can capture them
        // as a final pair.
        final Pair<String, String> imeis = getImei();
        // Closes an open login dialog before any reporting starts.
        if (LoginDialogFra.loginDialogFra != null) {
            LoginDialogFra.loginDialogFra.dismiss();
        }
        // Removes the manufacturer name from the model. For example, manufacturer Acme and model
        // "Acme X1" give " X1". When the brand equals the manufacturer, device_type is " X1". A
        // brand of Beta gives "Beta  X1".
        String mdl = Build.MODEL;
        if (mdl.contains(DeviceUtils.getManufacturer())) {
            mdl = mdl.replace(DeviceUtils.getManufacturer(), "");
        }
        String device_type = Build.BRAND.equals(DeviceUtils.getManufacturer()) ? mdl : Build.BRAND + " " + mdl;
        MdidSdkHelper.InitSdk(HSSDK.getActivity(), true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean b, IdSupplier idSupplier) {
                // The OAID is stored as "" when the supplier or its OAID is null. HttpUtil.post()
                // later sends this stored value as oaid on every request.
                SPUtils.getInstance().put("oaid", idSupplier == null ||idSupplier.getOAID() == null? "":idSupplier.getOAID());
                SPUtils.getInstance().put("imeis_f",imeis.first);
                SPUtils.getInstance().put("imeis_f2",imeis.second);
                HSSDK.ifTouTiaoAct();
                // The second "os" add replaces "Android" with the release string. post() also
                // overwrites mid and gid with its own values, so the gid given here is replaced by
                // the game id.
                HttpUtil.url(url)
                        .add("first", imeis.first)
                        .add("second", imeis.second)
                        .add("os", "Android")
                        .add("deviceName", DeviceUtils.getManufacturer())
                        .add("deviceType", device_type)
                        .add("os", Build.VERSION.RELEASE)
                        .add("os_version", Build.VERSION.SDK_INT)
                        .add("ver", DeviceUtils.getSDKVersionName())
                        .add("signal", CommonUtils.getConnectedType())
                        .add("mid", HSSDK.getMid())
                        .add("gid", HSSDK.getAppid())
                        .add("ANDROIDID", DeviceUtils.getAndroidID())
                        .add("UUID", PhoneUtils.getIMEI())
                        .add("MAC", DeviceUtils.getMacAddress())
                        .add("UA", EncodeUtils.base64Encode2String(getSystemInfoJson().getBytes()))
                        .add("OAID", idSupplier == null || idSupplier.getOAID() == null ? "" : idSupplier.getOAID())
                        .post(new HttpCallBack() {
                            // The server reply is ignored, so success and failure both end
                            // silently.
                            @Override
                            public void onSuccess(String code, String data) {

                            }

                            @Override
                            public void onFailed(String status, String code, String data) {
                            }
                        });
            }
        });
    }

    /**
     * Gathers every static String field declared on Build, apart from UNKNOWN, into a
     * name-to-value map and returns it as JSON. An exception during the scan stops it, and the
     * fields gathered so far are returned.
     */
    private static String getSystemInfoJson() {
        Map<String, String> infoMap = new HashMap<>();
        Field[] fields = Build.class.getDeclaredFields();
        try {
            for (Field field : fields) {
                field.setAccessible(true);
                if (field.getType().toString().endsWith("java.lang.String")
                        && Modifier.isStatic(field.getModifiers())
                        && !field.getName().equals("UNKNOWN")) {
                    infoMap.put(field.getName(), field.get(Build.class).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Gson().toJson(infoMap);
    }
}
