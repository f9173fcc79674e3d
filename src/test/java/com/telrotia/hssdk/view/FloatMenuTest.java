/*
 * Exercises the floating ball, the game menu it opens, the web pages with their JavaScript bridge,
 * the announcement list and the activity badges that appear after login. Overlays are dialog
 * fragments on the game activity. The helpers idle its main looper before looking them up and read
 * started activities from the game's shadow queue. Touches are built as raw MotionEvents, and taps
 * sleep past a one-second throttle first. Bridge methods are called by reflection, and each one
 * must carry @JavascriptInterface.
 */
package com.telrotia.hssdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.game.usdk.platform.GameTest;
import com.telrotia.hssdk.Constant;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.ResourceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest extends GameTest {

    private View ball() {
        shadowOf(game.getMainLooper()).idle();
        // The ball is the drag view in TestDialogFra's dialog. Idling first lets a newly added
        // ball finish showing.
        return TestDialogFra.getInstance().getDialog().findViewById(ResourceUtil.getId(game, "drag"));
    }

    private static void touch(View view, int action, int x, int y) {
        // The down time and the event time are both now, and the meta state is 0.
        view.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A tap, more than the click throttle after the last one. */
    private void tap(View view) throws InterruptedException {
        // A real 1100 ms sleep keeps each tap more than a second after the previous one. Looper
        // time alone is not relied on for this.
        Thread.sleep(1100);
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_UP, 100, 100);
        shadowOf(game.getMainLooper()).idle();
    }

    private <T extends Fragment> T find(Class<T> type) {
        shadowOf(game.getMainLooper()).idle();
        // Returns the first attached fragment of the type, or null, so callers can poll on it with
        // until.
        return game.getFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    private String started() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        // A component intent gives its short class name, such as ".view.WalletAct". An implicit
        // one gives its action and data, such as the dial intent with "tel:4000000000".
        return intent.getComponent() == null ? intent.getAction() + " " + intent.getData() : intent.getComponent().getShortClassName();
    }

    @Test
    public void ballDraggedSnapsToTheNearerEdgeAndKeepsTheSpot() throws Exception {
        loginByPhone("13800000021");
        View ball = ball();
        // The sleep clears the click throttle before the drag starts.
        Thread.sleep(1100);
        touch(ball, MotionEvent.ACTION_DOWN, 100, 300);
        touch(ball, MotionEvent.ACTION_MOVE, 120, 320);
        Thread.sleep(150);
        touch(ball, MotionEvent.ACTION_UP, 120, 320);
        // 700 ms of looper time lets the snap finish and the position be saved.
        shadowOf(game.getMainLooper()).idleFor(Duration.ofMillis(700));
        // The release at x = 120 is in the left half, so the ball snaps left. Window x is counted
        // from the screen centre, so the edge is minus half the width plus 22 dp. For example, on
        // a 320 px screen at density 1 that is -160 + 22 = -138.
        int leftEdge = -ScreenUtils.getScreenWidth() / 2 + ConvertUtils.dp2px(22);
        assertEquals(leftEdge, TestDialogFra.savedX);
        // Dismissing the ball and adding it again checks that the saved x becomes the new window's
        // x.
        TestDialogFra.getInstance().dismiss();
        shadowOf(game.getMainLooper()).idle();
        HSSDK.addDragFloatButtin(game);
        ball();
        assertEquals(leftEdge, TestDialogFra.getInstance().getDialog().getWindow().getAttributes().x);
    }

    @Test
    public void tapWhenLoggedOutAsksForTheLogin() throws Exception {
        // init without a login, so a tap on the ball only toasts and opens the login dialog.
        init();
        HSSDK.addDragFloatButtin(game);
        tap(ball());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNotNull(shown("login"));
    }

    @Test
    public void tapWhenLoggedInOpensTheMenuAndItsServices() throws Exception {
        loginByPhone("13800000022");
        // Clearing the static server list shows the tap fetches it again. The server answers with
        // three entries.
        HSSDK.servers = null;
        tap(ball());
        until(() -> shown("game") != null);
        DialogFragment menu = shown("game");
        assertEquals(3, HSSDK.servers.size());
        assertEquals("UID: " + HSUserInfo.getCurrentUser().getUid(), ((TextView) view(menu, "uid")).getText().toString());

        click(menu, "online_lin");
        assertEquals(".view.WebViewActivity", started());
        // The menu is shown again before each button, so every click lands on a fresh menu.
        HSSDK.showGameDialog();
        click(shown("game"), "phone_lin");
        assertEquals(Intent.ACTION_DIAL + " tel:4000000000", started());
        HSSDK.showGameDialog();
        click(shown("game"), "vip_lin");
        // the player closes the menu before the answer comes
        shown("game").dismiss();
        // vip_lin waits on a server answer. For a non-VIP account it still starts HSWebActivity
        // after the menu was closed. Once vip is set on the record, it starts WebViewActivity
        // instead.
        until(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(".view.HSWebActivity", started());
        server.account("13800000022").vip = true;
        HSSDK.showGameDialog();
        click(shown("game"), "vip_lin");
        until(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(".view.WebViewActivity", started());

        String[][] buttons = {{"switchs", ".view.AccountInfoActivity"}, {"bag", ".view.BagActivity"}, {"wallet", ".view.WalletAct"},
                {"ll_gift", ".view.GiftFrameAct"}, {"ll_activity", ".view.PublicActivity"}};
        for (String[] button : buttons) {
            HSSDK.showGameDialog();
            click(shown("game"), button[0]);
            // The assertion message is the button's id, so a failure names the button.
            assertEquals(button[0], button[1], started());
        }
    }

    @Test
    public void menuIconGridOpensEachIconByType() {
        loginByPhone("13800000023");
        until(() -> HSSDK.servers != null);
        // Dropping the cached icons and raising the static ICON_VERSION makes the menu fetch the
        // icons again. The finally block resets it because it is shared by every test.
        SPUtils.getInstance().remove("gameIcon");
        Constant.ICON_VERSION = "2";
        try {
            HSSDK.showGameDialog();
            GridView first = view(shown("game"), "grid_view");
            until(() -> first.getAdapter().getCount() == 6);
            // The getIconList request goes to /mobile/ with server_id "0".
            assertEquals("0", server.received("/mobile/").stream().filter(c -> "getIconList".equals(c.fields.get("ac")))
                    .findFirst().get().fields.get("server_id"));
            // Grid positions: 0 starts WalletAct, 5 starts HSWebActivityPay, and 4 opens a
            // MyDialogWebViewAct dialog no wider than the screen.
            first.performItemClick(null, 0, 0);
            assertEquals(".view.WalletAct", started());
            HSSDK.showGameDialog();
            GridView grid = view(shown("game"), "grid_view");
            grid.performItemClick(null, 5, 5);
            assertEquals(".view.HSWebActivityPay", started());
            HSSDK.showGameDialog();
            grid = view(shown("game"), "grid_view");
            grid.performItemClick(null, 4, 4);
            assertNotNull(find(MyDialogWebViewAct.class));
            assertTrue(find(MyDialogWebViewAct.class).getDialog().getWindow().getAttributes().width <= ScreenUtils.getScreenWidth());
        } finally {
            Constant.ICON_VERSION = "1";
        }
    }

    private static Object bridge(WebView web) {
        // hsWanAndroid is the name under which the page registers its bridge object on the
        // WebView.
        return shadowOf(web).getJavascriptInterface("hsWanAndroid");
    }

    private static Object call(Object bridge, String name, Object... args) throws Exception {
        for (Method method : bridge.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                assertTrue(name, method.isAnnotationPresent(JavascriptInterface.class));
                method.setAccessible(true);
                return method.invoke(bridge, args);
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void webPagesCarryTheSessionAndAnswerTheirBridge() throws Exception {
        loginByPhone("13800000024");
        String url = "https://www.sdk-host.example/recharge.html";
        HSWebActivityPay.start(game, "充值", url, 2);
        Activity page = Robolectric.buildActivity(HSWebActivityPay.class, shadowOf(game).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(ResourceUtil.getId(page, "web_view"));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The uid and token of the session must both be in the cookie set for the page's URL.
        String cookies = CookieManager.getInstance().getCookie(url);
        assertTrue(cookies, cookies.contains("uid=" + HSUserInfo.getCurrentUser().getUid()) && cookies.contains("token=" + HSUserInfo.getCurrentUser().getToken()));

        Object bridge = bridge(web);
        assertEquals("1001", call(bridge, "appId"));
        call(bridge, "setTitles", "活动");
        // setTitles updates the view through the main looper, so it is idled before the title is
        // read.
        shadowOf(page.getMainLooper()).idle();
        assertEquals("活动", ((TextView) page.findViewById(ResourceUtil.getId(page, "title"))).getText().toString());
        call(bridge, "goToBag");
        assertEquals(".view.BagActivity", shadowOf(page).getNextStartedActivity().getComponent().getShortClassName());
        call(bridge, "gotowallet");
        assertEquals(".view.WalletAct", shadowOf(page).getNextStartedActivity().getComponent().getShortClassName());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://mclient.alipay.com/cashier/mobilepay.htm?order=1");
        shadowOf(page.getMainLooper()).idle();
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1");
        assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast());
        call(bridge, "finish");
        shadowOf(page.getMainLooper()).idle();
        assertTrue(page.isFinishing());

        // AgreementDialog hosts its own WebView with the same bridge. Its goWallet starts
        // WalletAct from the game.
        AgreementDialog agreement = new AgreementDialog();
        agreement.showAllowingStateLoss(game.getFragmentManager(), "agreement", "https://www.sdk-host.example/agreement.html");
        shadowOf(game.getMainLooper()).idle();
        call(bridge(view(agreement, "dialog_webview")), "goWallet");
        assertEquals(".view.WalletAct", started());
    }

    @Test
    public void announcementsListTheNewsAndOpenARow() {
        login();
        Activity notices = Robolectric.buildActivity(PublicActivity.class).setup().get();
        ListView list = notices.findViewById(ResourceUtil.getId(notices, "publicListView"));
        // The server lists two notices; row 1 is the second one.
        until(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("公告2", ((TextView) row.findViewById(ResourceUtil.getId(notices, "ti_name"))).getText().toString());
        row.findViewById(ResourceUtil.getId(notices, "parent")).performClick();
        // The row starts its page from the application context, so the intent is read from the
        // application's shadow.
        Intent page = shadowOf(notices.getApplication()).getNextStartedActivity();
        assertEquals("https://www.gamesdk.example/news/2.html", page.getStringExtra("url"));
    }

    @Test
    public void activityBadgesShowAfterLoginAndOpenWhatTheirTypeSays() throws Exception {
        // Activities of types 0, 1 and 2 are queued on the server before login. The finally block
        // removes them by index from the end, so the earlier indices stay valid.
        server.activities.put(new JSONObject().put("activity_id", "a1").put("activity_type", 0).put("open_type", 1)
                .put("width", "100").put("height", "120").put("position_left", "10").put("position_top", "20")
                .put("icon", "").put("url", "https://www.sdk-host.example/act/a1.html").put("is_monitor_click", 1)
                .put("monitor_click_url", "https://www.sdk-host.example/mobile/?ct=AppGame&ac=activityClick"));
        server.activities.put(new JSONObject().put("activity_id", "a2").put("activity_type", 1).put("countdown", 600)
                .put("icon", "").put("url", "https://www.sdk-host.example/act/a2.html"));
        server.activities.put(new JSONObject().put("activity_id", "a3").put("activity_type", 2)
                .put("icon", "").put("url", "https://www.sdk-host.example/act/a3.png"));
        try {
            loginByPhone("13800000025");
            // Type 0 shows as TimeDialogFraRepNew, type 1 as TimeDialogFra and type 2 as
            // ActivityFloat.
            until(() -> find(TimeDialogFraRepNew.class) != null && find(TimeDialogFra.class) != null && find(ActivityFloat.class) != null);
            TimeDialogFraRepNew a1 = find(TimeDialogFraRepNew.class);
            // The badge's window height is the record's 120, read as dp.
            assertEquals(ConvertUtils.dp2px(120), a1.getDialog().getWindow().getAttributes().height);

            // drag_more opens MyDialogWebViewMore and counts the open under the key uid +
            // "_a1_openTypeNumMore". Closing it through the bridge is followed by an activityClick
            // call to the server, and a1 has is_monitor_click set to 1.
            tap(a1.getDialog().findViewById(ResourceUtil.getId(game, "drag_more")));
            MyDialogWebViewMore more = find(MyDialogWebViewMore.class);
            assertNotNull(more);
            assertEquals(1, SPUtils.getInstance().getInt(HSUserInfo.getCurrentUser().getUid() + "_a1_openTypeNumMore"));
            call(bridge(view(more, "dialog_webview")), "finish");
            until(() -> server.received("/mobile/").stream().anyMatch(c -> "activityClick".equals(c.fields.get("ac"))));

            // The type 1 badge starts an activity with its URL. The type 2 badge, whose URL is a
            // picture, opens PictureDiaFra.
            tap(find(TimeDialogFra.class).getDialog().findViewById(ResourceUtil.getId(game, "drag")));
            assertEquals("https://www.sdk-host.example/act/a2.html", shadowOf(game).getNextStartedActivity().getStringExtra("url"));
            tap(find(ActivityFloat.class).getDialog().findViewById(ResourceUtil.getId(game, "drag")));
            assertNotNull(find(PictureDiaFra.class));

            // a second login lists the activities again; the shown badge is not added twice
            platform.logout(game, null);
            heard.clear();
            loginByPhone("13800000026");
            until(() -> find(ActivityFloat.class) != null);
            // A second login lists the same activities again, yet only one TimeDialogFraRepNew is
            // attached.
            assertEquals(1, game.getFragmentManager().getFragments().stream().filter(TimeDialogFraRepNew.class::isInstance).count());

            // the game screen is rebuilt, as on rotation, while an activity page shows
            tap(find(TimeDialogFraRepNew.class).getDialog().findViewById(ResourceUtil.getId(game, "drag_more")));
            assertNotNull(find(MyDialogWebViewMore.class));
            // recreate replaces the activity, so game is read again from the controller. The web
            // dialog must come back with its view.
            controller.recreate();
            game = controller.get();
            assertNotNull(find(MyDialogWebViewMore.class).getView());
        } finally {
            server.activities.remove(2);
            server.activities.remove(1);
            server.activities.remove(0);
        }
    }
}
