/*
 * Static helpers that give the MD5 hex digest of a UTF-8 string and convert dp to pixels using the
 * display density.
 */
package com.telrotia.hssdk.notproguard;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HSUtil {

    /**
     * 32位小写MD5
     */
    public static String md5(String string) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each of the 16 digest bytes becomes two hex digits, and masking with 0xff turns a
            // byte such as -1 into 255, which prints as ff.
            for (byte b : MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5,
        // truncated to 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
