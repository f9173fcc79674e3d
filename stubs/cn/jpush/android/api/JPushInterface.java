// Stand-in for JPush's client API. The alias that ties this device to a user is kept in the app's
// SharedPreferences file "jpush" and registered with the push service, whose stand-in is the SDK server
// stand-in (/jpush/alias); messages reach the app as the broadcast that JPushMessageReceiver reads.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class JPushInterface {
    private static final String TAG = "JPush";
    private static final String SERVICE = "https://www.sdk-server.example/jpush/alias";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        register(context, alias, "set");
    }

    public static void deleteAlias(Context context, int sequence) {
        String alias = context.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", "");
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().remove("alias").apply();
        register(context, alias, "delete");
    }

    private static void register(Context context, String alias, String action) {
        Request request = new Request.Builder().url(SERVICE).post(new FormBody.Builder().add("action", action)
                .add("alias", alias).add("package", context.getPackageName()).build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, action + " alias failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                Log.i(TAG, action + " alias " + alias);
            }
        });
    }
}
