// Stand-in for the MSA SDK, which reads the device's OAID: this device's OAID is a random id made once
// and kept in the app's SharedPreferences file "msa"; the listener hears it on a thread of its own, as
// the SDK answers.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.supplier.IIdentifierListener;

import java.util.UUID;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("msa", Context.MODE_PRIVATE);
        if (!prefs.contains("oaid")) {
            prefs.edit().putString("oaid", UUID.randomUUID().toString()).apply();
        }
        final String oaid = prefs.getString("oaid", "");
        new Thread(() -> listener.OnSupport(true, () -> oaid), "msa").start();
        return 0;
    }
}
