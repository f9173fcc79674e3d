/*
 * Static UI and input helpers for the SDK screens: toasts and preference clearing through HSSDK's
 * activity, date formatting, network type, a click throttle, and EditText filters that strip
 * characters.
 */
package com.telrotia.hssdk.util;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.Toast;

import com.blankj.utilcode.util.NetworkUtils;
import com.telrotia.hssdk.notproguard.HSSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class CommonUtils {
    private static final int FAST_CLICK_INTERVAL = 1000;
    private static long lastClickTime;

    public static void showToast(String msg) {
        Toast.makeText(HSSDK.getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 服务器时间（毫秒）转成yyyyMMdd
     */
    public static String changeDate(String time) {
        // Formats in the device's default time zone, and a non-numeric string makes Long.parseLong
        // throw.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(Long.parseLong(time)));
    }

    /**
     * 清除当前登录用户
     */
    public static void clearData() {
        // Removes every key in the HSSDK preferences file, and commit writes synchronously before
        // it returns.
        HSSDK.getActivity().getSharedPreferences("HSSDK", Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static String getConnectedType() {
        return NetworkUtils.getNetworkType().name();
    }

    /**
     * 距上次点击超过间隔时返回true
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Returns true and records the time only when at least 1000 ms have passed since the last
        // accepted call, so calls at 5000, 5400 and 6000 ms give true, false and true. The state
        // is static, so all callers share one throttle.
        boolean handle = now - lastClickTime >= FAST_CLICK_INTERVAL;
        if (handle) {
            lastClickTime = now;
        }
        return handle;
    }

    /**
     * 不是字母与数字的组合时返回true
     */
    public static boolean isLetterDigit(String str) {
        // The pattern needs at least one digit, at least one ASCII letter and nothing else, so
        // abc123 gives false while abc, 123 or abc_1 give true.
        return !Pattern.matches("^(?=.*[0-9])(?=.*[a-zA-Z])[a-zA-Z0-9]+$", str);
    }

    public static void setEditTextInhibitInputSpace(EditText editText) {
        // Returning null keeps the typed text as it is, otherwise the text is returned with its
        // spaces removed.
        addFilter(editText, (source, start, end, dest, dstart, dend) -> source.toString().contains(" ") ? source.toString().replace(" ", "") : null);
    }

    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        addFilter(editText, (source, start, end, dest, dstart, dend) -> Pattern.compile("[^a-zA-Z0-9\\u4e00-\\u9fa5]").matcher(source).find() ? source.toString().replaceAll("[^a-zA-Z0-9\\u4e00-\\u9fa5]", "") : null);
    }

    private static void addFilter(EditText editText, InputFilter filter) {
        // Appending keeps any filters already set, such as a length limit.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }
}
