/*
 * Sends JSON reports over HTTP through one OkHttpClient. send queues a POST on a single daemon
 * worker, so queued reports go out one at a time in call order. post runs the request on the
 * calling thread and returns the parsed answer.
 */
package trans.dispatch;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import trans.common.Logger;

/**
 * 发送上报：按顺序在后台线程POST JSON
 */
public class Dispatcher {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static volatile Dispatcher instance;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * A daemon thread does not keep the JVM running once it is the only thread left.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "qilin-trans");
        thread.setDaemon(true);
        return thread;
    });

    public static Dispatcher getInstance() {
        if (instance == null) {
            synchronized (Dispatcher.class) {
                if (instance == null) {
                    instance = new Dispatcher();
                }
            }
        }
        return instance;
    }

    public void send(final String url, final JSONObject params) {
        // The answer from post is dropped here, so callers of send learn of a failure only through
        // the log.
        executor.execute(() -> post(url, params));
    }

    /**
     * 同步POST，返回服务端应答，失败时为空对象
     */
    public JSONObject post(String url, JSONObject params) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, params.toString())).build();
        try (Response response = client.newCall(request).execute()) {
            // Network errors, a missing body and a body that is not a JSON object all end in the
            // catch; the empty object it returns lets callers read fields with opt defaults.
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            Logger.logException("send trans error", e);
            return new JSONObject();
        }
    }
}
