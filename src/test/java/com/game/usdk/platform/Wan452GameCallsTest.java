/*
 * Runs the Wan452 platform against the server object provided by GameTest. Each test logs in by
 * its own phone number, then checks what the server received: role reports, orders, real-name
 * status and paid-order callbacks. Requests complete asynchronously, so tests wait with until(...)
 * on a server or UI condition and idle the game's main looper where work is posted. Helpers here
 * build the pay call, take the started cashier page and set an account's real-name status before
 * paying.
 */
package com.game.usdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.blankj.utilcode.util.SPUtils;
import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.notproguard.HSLoginInfo;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.notproguard.UserServerInfo;
import com.telrotia.hssdk.util.RealNameUtil;
import com.telrotia.hssdk.util.ResourceUtil;
import com.telrotia.hssdk.view.MessageDialogFragment;
import com.telrotia.hssdk.view.PayActivity;
import com.telrotia.hssdk.view.RealNameDiaFra;
import com.telrotia.hssdk.view.TestDialogFra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class Wan452GameCallsTest extends GameTest {
    /**
     * Path of role reports; reportTypes returns the "type" field of each received call, in arrival
     * order.
     */
    private static final String REPORT = "/mobile/appGame/reportUserInfo";

    private List<String> reportTypes() {
        return server.received(REPORT).stream().map(c -> c.fields.get("type")).collect(Collectors.toList());
    }

    @Test
    public void roleReportsAreSignedAndKeptOnlyForRoleTypes() {
        loginByPhone("13800000011");
        // Four reports produce two server calls, types 1 then 0. The 1004 report with a null
        // server id is not kept: the current server stays z2 and the role level stays 11 from the
        // 1003 report.
        platform.reportData(new GameUGameData(1001, "z1", "Zone 1", "r1", "Hero", "10"));
        platform.reportData(new GameUGameData(1002, "z1", "Zone 1", "r1", "Hero", "10"));
        until(() -> "z1".equals(UserServerInfo.getCurrentServerInfo().getServerId()));
        platform.reportData(new GameUGameData(1003, "z2", "Zone 2", "r1", "Hero", "11"));
        platform.reportData(new GameUGameData(1004, null, "Zone 3", "r1", "Hero", "12"));
        until(() -> "z2".equals(UserServerInfo.getCurrentServerInfo().getServerId()));
        assertEquals("[1, 0]", reportTypes().toString());
        assertEquals("11", UserServerInfo.getCurrentServerInfo().getRoleLevel());

        // Re-initialising with a wrong LOGIN_KEY makes the next report's signature fail on the
        // server. The signature-error toast appears, and the current server stays z2 instead of
        // moving to z3.
        params = new com.game.usdk.model.GameUParams(new java.util.Properties() {{
            setProperty("APPID", SdkServer.APP_ID);
            setProperty("LOGIN_KEY", "not-the-key");
        }});
        init();
        platform.reportData(new GameUGameData(1004, "z3", "Zone 3", "r1", "Hero", "12"));
        until(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("z2", UserServerInfo.getCurrentServerInfo().getServerId());
    }

    /**
     * Builds the nested paydata JSON with the given amount, server z1 and the current user's uid,
     * then idles the looper so the posted pay work runs before the test checks the result.
     */
    private void pay(String amount) {
        platform.pay(game, new GameUOrder("Zone 1"), "{\"paydata\":{\"amount\":\"" + amount + "\",\"serverId\":\"z1\",\"order_name\":\"gems\","
                + "\"extinfo\":\"e\",\"sign\":\"s\",\"uid\":" + HSUserInfo.getCurrentUser().getUid() + "}}", null);
        shadowOf(game.getMainLooper()).idle();
    }

    /**
     * Waits for a started activity and consumes it, so a later call sees only newer starts.
     */
    private Intent payPage() {
        until(() -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    /**
     * Changes the account's real-name status on the server, requests the id-card config again and
     * waits until at least two config requests have arrived. It then lets another 300 ms of wall
     * time pass before the test pays.
     */
    private void setRealStatus(int status) {
        server.account(HSUserInfo.getCurrentUser().getUserName()).realStatus = status;
        RealNameUtil.getIdCardConfigByApp(false);
        until(() -> server.received("/mobile/index/getIdCardConfigByApp").size() >= 2);
        long answered = System.currentTimeMillis() + 300;
        until(() -> System.currentTimeMillis() > answered);
    }

    @Test
    public void paymentGoesThroughTheCashierAndReportsThePaidOrder() {
        loginByPhone("13800000012");
        pay("6.5");
        // The cashier page carries the server-side order id; the order stored under it has amount
        // "6.5", and the pay type is alipay.
        Intent page = payPage();
        assertEquals(PayActivity.class.getName(), page.getComponent().getClassName());
        String oid = page.getStringExtra("oid");
        assertEquals("6.5", server.orders.get(oid).amount);
        assertEquals("alipay", page.getStringExtra("pay_type"));

        // With nothing resolving the alipays scheme, loading that URL in the web view shows the
        // not-installed toast and finishes PayActivity.
        PayActivity noApp = Robolectric.buildActivity(PayActivity.class, page).setup().get();
        WebView web = noApp.findViewById(ResourceUtil.getId(noApp, "web_view"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=20000067");
        assertEquals("您未安装支付宝", ShadowToast.getTextOfLatestToast());
        assertTrue(noApp.isFinishing());

        // Registers an app for the alipays view intent, so a second PayActivity hands the URL to
        // it through startActivityForResult.
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "Cashier";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        PayActivity cashier = Robolectric.buildActivity(PayActivity.class, page).setup().get();
        web = cashier.findViewById(ResourceUtil.getId(cashier, "web_view"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=20000067");
        Intent toAlipay = shadowOf(cashier).getNextStartedActivityForResult().intent;
        assertEquals("alipays", toAlipay.getData().getScheme());

        // Setting both flags and marking the order paid before the result arrives lets the
        // paid-order report reach the server and the GDTAction and Gism logs.
        SPUtils.getInstance().put("isGDT", true);
        SPUtils.getInstance().put("isGism", true);
        server.orders.get(oid).paid = true;
        shadowOf(cashier).receiveResult(toAlipay, Activity.RESULT_OK, null);
        assertTrue(cashier.isFinishing());
        until(() -> !server.received("/mobile/").stream().filter(c -> "sdkCallback".equals(c.fields.get("ac"))).collect(Collectors.toList()).isEmpty()
                && !ShadowLog.getLogsForTag("Gism").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("GDTAction").get(0).msg.startsWith("PURCHASE"));
        assertEquals("pay 6.5 true", ShadowLog.getLogsForTag("Gism").get(0).msg);
        SdkServer.Call report = server.received("/mobile/").stream().filter(c -> "sdkCallback".equals(c.fields.get("ac"))).findFirst().get();
        // The reported value is in hundredths of the amount: 6.5 becomes 650.
        assertTrue(report.fields.get("info"), report.fields.get("info").contains("\"value\":650,"));
        assertEquals(oid, server.received("/mobile/tracks/youkuSdkOrder").get(0).fields.get("oid"));
    }

    @Test
    public void payGateAsksAnUnverifiedPlayerForTheRealNameFirst() {
        loginByPhone("13800000013");
        // Status 1 blocks payment with the real-name toast and opens RealNameDiaFra. After a name,
        // ID number and checked box are submitted, the cashier opens and the server records status
        // 3.
        setRealStatus(1);
        pay("6");
        assertEquals("您需要实名认证才能支付", ShadowToast.getTextOfLatestToast());
        DialogFragment realName = (DialogFragment) game.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RealNameDiaFra).findFirst().get();
        type(realName, "name", "张三");
        type(realName, "cardnum", "110101199003074515");
        ((CheckBox) view(realName, "check_box")).setChecked(true);
        click(realName, "conform");
        assertEquals(PayActivity.class.getName(), payPage().getComponent().getClassName());
        assertEquals(3, server.account("13800000013").realStatus);
    }

    @Test
    public void payGateLetsAMinorPayOnlyWhatTheServerAllows() {
        loginByPhone("13800000014");
        // Status 2 lets the 6 payment through to the cashier. The 100 payment instead shows a
        // MessageDialogFragment and starts no activity, so the server holds only the 6 order for
        // this uid.
        setRealStatus(2);
        pay("6");
        assertEquals(PayActivity.class.getName(), payPage().getComponent().getClassName());
        pay("100");
        until(() -> game.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MessageDialogFragment));
        assertNull(shadowOf(game).getNextStartedActivity());
        String uid = HSUserInfo.getCurrentUser().getUid();
        assertEquals("[6]", server.orders.values().stream().filter(o -> o.uid.equals(uid)).map(o -> o.amount).collect(Collectors.toList()).toString());
    }

    @Test
    public void logoutClearsTheLoginAndTheBall() {
        loginByPhone("13800000015");
        platform.logout(game, new GameULogoutListener() {
            @Override
            public void logoutSuccess() {
                heard.add("logoutSuccess");
            }

            @Override
            public void logoutFail(int code, String msg) {
            }
        });
        shadowOf(game.getMainLooper()).idle();
        assertTrue(heard.contains("logoutSuccess"));
        assertNull(GameUSDK.getInstance().getGameUser());
        // Logout also empties the jpush alias, clears both login flags and leaves
        // TestDialogFra.getInstance() null.
        assertEquals("", game.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", ""));
        assertFalse(HSLoginInfo.isLogin());
        assertFalse(HSUserInfo.isLogin());
        assertNull(TestDialogFra.getInstance());
    }

    @Test
    public void sdkLogoutTellsTheSwitchListenerAndReportsTheRoleAgain() {
        loginByPhone("13800000016");
        platform.reportData(new GameUGameData(1002, "z1", "Zone 1", "r1", "Hero", "10"));
        until(() -> reportTypes().size() == 1);
        // Expiring the server tokens and then asking for the server list makes the SDK log the
        // player out. The switch listener hears it, and the role is reported again with type 3,
        // giving [1, 3].
        server.expireTokens();
        HSSDK.getServerList();
        until(() -> heard.contains("switch logoutSuccess") && reportTypes().size() == 2);
        assertEquals("[1, 3]", reportTypes().toString());
    }

    @Test
    public void exitAsksFirstAndTheMenuExitButtonReachesTheSameDialog() {
        loginByPhone("13800000017");
        platform.exit(game, new GameUExitListener() {
            @Override
            public void exitSuccess() {
                heard.add("exitSuccess");
            }
        });
        // exit first asks in an AlertDialog whose negative button is red, and pressing that button
        // is what reports exitSuccess.
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Color.RED, exit.getButton(DialogInterface.BUTTON_NEGATIVE).getCurrentTextColor());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(game.getMainLooper()).idle();
        assertTrue(heard.contains("exitSuccess"));

        // The game menu needs the server list loaded. Its "exist" button opens a
        // MessageDialogFragment whose confirm button yields exit status 0 and shows a new
        // AlertDialog, not the one shown earlier.
        until(() -> HSSDK.servers != null);
        HSSDK.showGameDialog();
        click(shown("game"), "exist");
        DialogFragment confirm = (DialogFragment) game.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageDialogFragment).findFirst().get();
        Integer status = exitStatus(() -> view(confirm, "conform").performClick());
        assertEquals(Integer.valueOf(0), status);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != exit && again.isShowing());
    }

    @Test
    public void lifecycleHooksReachTheSdk() {
        login();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // After onCreate with another activity, HSSDK.getA() returns that activity on onStart and
        // still after onPause, and onNewIntent sets that activity's intent.
        platform.onCreate(other, null);
        platform.onStart();
        assertEquals(other, HSSDK.getA());
        platform.onResume();
        platform.onPause();
        assertEquals(other, HSSDK.getA());
        Intent intent = new Intent("next");
        platform.onNewIntent(intent);
        assertEquals(intent, other.getIntent());
    }
}
