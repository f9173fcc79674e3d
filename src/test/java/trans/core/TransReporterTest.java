/*
 * Checks the event reporter that GameUApplication starts: the first active_app and start_app
 * reports, session reports on a later start, event validation, the server's block list and warm
 * starts. Every check reads the requests that SdkServer receives on /trans. The server starts once
 * for the class with purchase on its block list. TransManager keeps its state in static fields, so
 * reset clears them, the stored config and the server's record after each test.
 */
package trans.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.game.usdk.GameUApplication;
import com.iqiyi.qilin.trans.QiLinTrans;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.SdkServer;
import trans.common.ReportParams;
import trans.common.TransType;
import trans.store.PrefStore;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameUApplication.class)
public class TransReporterTest {
    private static SdkServer server;

    /**
     * Calls init from Application.onCreate, as the reporter requires, so emptyAppIdIsRefused
     * isolates the empty app id as the reason for refusal.
     */
    public static class EmptyAppIdApplication extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            QiLinTrans.init(this, "", "c1", null, null);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkServer.start();
        server.blockedTransTypes.put("purchase");
    }

    @After
    public void reset() throws Exception {
        // An initialized manager has requested /trans/config; waiting for that call plus 300 ms
        // lets the reply be handled before the statics are cleared.
        if (TransManager.getInstance().isInitialized()) {
            server.await("/trans/config", 1);
            Thread.sleep(300);
        }
        TransManager.initialized = false;
        TransManager.instance = null;
        TransManager.transParam = null;
        new ReportParams().setConfigData(new JSONObject());
        server.clear();
    }

    /** Each event the stand-in received, as its type followed by its parameters. */
    private static List<String> events(int count) throws Exception {
        // Polls every 50 ms, up to 200 times (about 10 s), rebuilding the list from every received
        // /trans body until it holds at least count events. Only the first entry of each trans
        // array is read, and entries without trans_type are skipped. On timeout it returns what it
        // has, so callers assert the count they need.
        List<String> events = new ArrayList<>();
        for (int i = 0; i < 200 && events.size() < count; i++) {
            Thread.sleep(50);
            events.clear();
            for (SdkServer.Call call : server.received("/trans")) {
                JSONObject trans = new JSONObject(call.body).getJSONArray("trans").getJSONObject(0);
                if (trans.has("trans_type")) {
                    events.add(trans.getString("trans_type") + " " + trans.get("trans_param"));
                }
            }
        }
        return events;
    }

    @Test
    public void applicationStartsTheReporterAndReportsAFirstStart() throws Exception {
        // The application's onCreate has already run, so the first launch yields active_app and
        // then a cold start_app, sent under app id hssdk.
        assertTrue(TransManager.getInstance().isInitialized());
        List<String> events = events(2);
        assertEquals("active_app {}", events.get(0));
        assertEquals("start_app {\"cold_start\":\"1\"}", events.get(1));
        assertEquals("hssdk", new JSONObject(server.received("/trans").get(0).body).getString("app_id"));
    }

    @Test
    public void reportsCarryTheDeviceTheOaidAndTheSessionAndALaterStartReportsTheSession() throws Exception {
        events(2);
        // Polls until PrefStore holds the same OAID as the msa preferences, for about 10 s at
        // most.
        String oaid = RuntimeEnvironment.getApplication().getSharedPreferences("msa", 0).getString("oaid", "");
        for (int i = 0; i < 200 && !oaid.equals(PrefStore.getInstance().getOAID()); i++) {
            Thread.sleep(50);
            oaid = RuntimeEnvironment.getApplication().getSharedPreferences("msa", 0).getString("oaid", "");
        }
        String session = PrefStore.getInstance().getSessionId();
        assertFalse(session.isEmpty());
        QiLinTrans.uploadTrans("login", new JSONObject());
        events(3);
        JSONObject report = null;
        for (SdkServer.Call call : server.received("/trans")) {
            if (call.body.contains("\"trans_type\":\"login\"")) {
                report = new JSONObject(call.body);
            }
        }
        assertEquals(oaid, report.getString("oaid"));
        assertTrue(report.getJSONObject("device").has("device_id") && report.getJSONObject("device").has("model"));
        assertEquals(session, report.getJSONArray("trans").getJSONObject(0).getString("session_id"));

        // the game starts again: the stored OAID is used, and the new session is reported with the last one
        reset();
        ((Application) RuntimeEnvironment.getApplication()).onCreate();
        List<String> events = events(2);
        assertTrue(events.toString(), events.contains("start_session {\"session_id\":\"" + PrefStore.getInstance().getSessionId()
                + "\",\"last_session_id\":\"" + session + "\"}"));
        // A second launch must not report active_app again.
        assertFalse(events.toString(), events.toString().contains("active_app"));
        report = new JSONObject(server.received("/trans").get(0).body);
        assertEquals(oaid, report.getString("oaid"));
        assertTrue(report.getJSONObject("device").has("model"));
    }

    @Test
    public void initOutsideApplicationOnCreateIsRefused() throws Exception {
        // Clears the flag and lets the application's own config request finish, so the only init
        // left is this one from outside onCreate, which must be refused and send nothing.
        TransManager.initialized = false;
        server.await("/trans/config", 1);
        Thread.sleep(300);
        server.clear();
        QiLinTrans.init(RuntimeEnvironment.getApplication(), "hssdk", "c1", null, null);
        assertFalse(TransManager.getInstance().isInitialized());
        QiLinTrans.uploadTrans("login", new JSONObject());
        Thread.sleep(300);
        assertTrue(server.received("/trans").isEmpty());
    }

    @Test
    @Config(application = EmptyAppIdApplication.class)
    public void emptyAppIdIsRefused() throws Exception {
        assertFalse(TransManager.getInstance().isInitialized());
        Thread.sleep(300);
        assertTrue(server.received("/trans").isEmpty());
    }

    @Test
    public void uploadTransSendsValidEventsOnly() throws Exception {
        events(2);
        // An unknown type and a parameter object that nests another object are both dropped, so
        // only the third upload follows the two start events.
        QiLinTrans.uploadTrans("bad-type", new JSONObject());
        QiLinTrans.uploadTrans("login", new JSONObject().put("nested", new JSONObject()));
        QiLinTrans.uploadTrans("login", new JSONObject().put("login_type", "phone"));
        List<String> events = events(3);
        assertEquals("login {\"login_type\":\"phone\"}", events.get(events.size() - 1));
        assertEquals(3, events.size());
    }

    @Test
    public void typeOnTheCloudBlockListIsNotSent() throws Exception {
        events(2);
        // Waits until the config reply has filled in the block list that startServer put on the
        // server.
        for (int i = 0; i < 200 && ReportParams.getBlockedTransTypes() == null; i++) {
            Thread.sleep(50);
        }
        QiLinTrans.uploadTrans("purchase", new JSONObject().put("money", 6));
        QiLinTrans.uploadTrans("login", new JSONObject());
        List<String> events = events(3);
        assertEquals("login {}", events.get(events.size() - 1));
        assertFalse(events.toString(), events.toString().contains("purchase"));
    }

    @Test
    public void activityResumedAfterBackgroundReportsAWarmStart() throws Exception {
        events(2);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Stopping and restarting one activity is treated as a return from background; after a
        // further 500 ms exactly three events are expected, so nothing else follows the warm
        // start.
        controller.pause().stop();
        Thread.sleep(5);
        controller.restart().start().resume();
        events(3);
        Thread.sleep(500);
        assertEquals(Arrays.asList("active_app {}", "start_app {\"cold_start\":\"1\"}", "start_app {\"cold_start\":\"0\"}"), events(3));
    }

    @Test
    public void transUploaderSendsThePingBackToTheBaseUrl() throws Exception {
        events(2);
        // Bypasses validation by calling TransUploader directly; its true return is asserted and
        // the event is then found by its ping-1 id in any received body.
        assertTrue(TransUploader.getInstance().uploadTrans(TransType.TRANS_TYPE_EVENT, "ping-1", null, "{}", "login", "0", "sent"));
        boolean received = false;
        for (int i = 0; i < 200 && !received; i++) {
            Thread.sleep(50);
            received = server.received("/trans").stream().anyMatch(call -> call.body.contains("\"ping-1\""));
        }
        assertTrue(received);
    }
}
