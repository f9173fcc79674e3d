/*
 * Drives SQPlatformSDK through GameUSDK on a Robolectric activity and checks the results in four
 * places: what reaches the game's listeners, the lines logged under the SQGamesSDK tag, toasts,
 * and started activities or dialogs. setUp clears the stored SQGamesSDK user, registers the
 * switch-account listener, initialises GameUSDK with this platform and then calls onCreate, so
 * every test starts with the init result as the first entry of heard. The login helper opens the
 * login view and hands back the newest dialog, and tests press its buttons and idle the main
 * looper before reading the outcome.
 */
package com.game.usdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUUser;
import com.games37.h5gamessdk.SQGamesSDK;
import com.games37.h5gamessdk.model.UserInformation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SQPlatformSDKTest {
    /**
     * Each listener callback appends one line here in call order, with its code or message folded
     * in, e.g. "initFail -1" or "logoutFail -2 <msg>", so tests compare exact strings by position.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private SQPlatformSDK platform;

    private final GameUInitListener initListener = new GameUInitListener() {
        @Override
        public void initSuccess() {
            heard.add("initSuccess");
        }

        @Override
        public void initFail(int code, String msg) {
            heard.add("initFail " + code);
        }
    };

    /**
     * Used both as the switch-account listener set in setUp and as the listener passed to logout,
     * so either path shows up in heard as a logoutSuccess or logoutFail line.
     */
    private final GameULogoutListener logoutListener = new GameULogoutListener() {
        @Override
        public void logoutSuccess() {
            heard.add("logoutSuccess");
        }

        @Override
        public void logoutFail(int code, String msg) {
            heard.add("logoutFail " + code + " " + msg);
        }
    };

    /**
     * Records uid and token together so a test can match them against the user that GameUSDK
     * stored.
     */
    private final GameULoginListener loginListener = new GameULoginListener() {
        @Override
        public void loginSuccess(GameUUser user) {
            heard.add("loginSuccess " + user.getUid() + " " + user.getToken());
        }

        @Override
        public void loginFail(int code, String msg) {
            heard.add("loginFail " + code);
        }
    };

    private final GameUGoPageListener pageListener = new GameUGoPageListener() {
        @Override
        public void performSuccess(int code) {
            heard.add("performSuccess");
        }

        @Override
        public void performFail(int code, String msg) {
            heard.add("performFail " + msg);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        platform = new SQPlatformSDK(activity);
        // The user lives in a static singleton, so it is cleared here; without this a login from
        // an earlier test would make the first logout succeed instead of failing with -2.
        UserInformation.getInstance().setmUser(null);
        GameUSDK.getInstance().setSwitchAccountListener(logoutListener);
        GameUSDK.getInstance().init(activity, platform, null, initListener);
        platform.onCreate(activity, null);
    }

    /**
     * Keeps only the message text of lines tagged SQGamesSDK; tests read the calls into that SDK
     * from these, e.g. "sqSDKGamePay {...}" or "onActivityResult 7".
     */
    private List<String> sdkLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SQGamesSDK")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * Returns the newest dialog cast to AlertDialog; its positive button logs in and its negative
     * button goes back.
     */
    private AlertDialog login() {
        platform.login(activity, loginListener);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void initThenLoginReachesTheGameWithTheAccountAndToken() {
        assertEquals("initSuccess", heard.get(0));
        login().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper, so it must be idled before the stored
        // user is read.
        shadowOf(activity.getMainLooper()).idle();
        String account = UserInformation.getInstance().getmUser().getLogin_account();
        GameUUser user = GameUSDK.getInstance().getGameUser();
        // The game user's uid is the SQGamesSDK login account, and the token must be non-empty;
        // both appear in the loginSuccess line at index 1, after initSuccess.
        assertEquals(account, user.getUid());
        assertTrue(user.getToken().length() > 0);
        assertEquals("loginSuccess " + account + " " + user.getToken(), heard.get(1));
    }

    @Test
    public void failedInitGivesMinusOneAndLoginIsRefused() {
        // Re-initialising with a null activity makes init report -1; the login that follows is
        // refused with the same code. Index 0 still holds the initSuccess from setUp.
        GameUSDK.getInstance().init(null, platform, null, initListener);
        platform.login(activity, loginListener);
        assertEquals("initFail -1", heard.get(1));
        assertEquals("loginFail -1", heard.get(2));
    }

    @Test
    public void backButtonOfTheLoginViewTellsTheSwitchAccountListener() {
        // Backing out of the login view goes through the switch-account listener and leaves
        // GameUSDK with no user.
        login().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(heard.contains("logoutSuccess"));
        assertNull(GameUSDK.getInstance().getGameUser());
    }

    @Test
    public void emptyPayDataToastsAndPaysNothing() {
        // An empty payData stops the payment with a toast and logs no sqSDKGamePay line; the same
        // order with JSON payData logs the call with the JSON unchanged.
        platform.pay(activity, new GameUOrder("s1"), "", null);
        assertEquals("支付参数 [payData] 异常", ShadowToast.getTextOfLatestToast());
        assertTrue(sdkLog().stream().noneMatch(l -> l.startsWith("sqSDKGamePay")));
        platform.pay(activity, new GameUOrder("s1"), "{\"money\":6}", null);
        assertTrue(sdkLog().contains("sqSDKGamePay {\"money\":6}"));
    }

    @Test
    public void logoutAfterLoginClearsTheUserAndWithoutLoginFails() {
        // No user yet, so logout fails with code -2 and its message; after a login it succeeds,
        // shows the toast and clears the game user.
        platform.logout(activity, logoutListener);
        assertEquals("logoutFail -2 未登录", heard.get(1));
        login().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        platform.logout(activity, logoutListener);
        assertEquals("登出成功，再次点击登录将弹出登录界面", ShadowToast.getTextOfLatestToast());
        assertNull(GameUSDK.getInstance().getGameUser());
        assertEquals("logoutSuccess", heard.get(heard.size() - 1));
    }

    @Test
    public void reportDataSendsTheRoleWithItsTypeOnlyForSupportedTypes() {
        // Type 1002 with VIP level 3 is logged with dataType, roleId and vipLevel, and 3000 is
        // logged with its type too. Type 1005 must still log a line, because otherwise the last
        // line would be the 3000 one, which contains dataType.
        GameUGameData data = new GameUGameData(1002, "z1", "Zone 1", "r9", "Hero", "12");
        data.setVipLevel("3");
        platform.reportData(data);
        String line = sdkLog().get(sdkLog().size() - 1);
        assertTrue(line, line.contains("dataType=1002") && line.contains("roleId=r9") && line.contains("vipLevel=3"));
        platform.reportData(new GameUGameData(3000, "z1", "Zone 1", "r9", "Hero", "12"));
        assertTrue(sdkLog().get(sdkLog().size() - 1).contains("dataType=3000"));
        platform.reportData(new GameUGameData(1005, "z1", "Zone 1", "r9", "Hero", "12"));
        assertFalse(sdkLog().get(sdkLog().size() - 1).contains("dataType"));
    }

    @Test
    public void exitFeaturesWebViewAndLifecycleReachThe37Sdk() {
        platform.exit(activity, new GameUExitListener() {
            @Override
            public void exitSuccess() {
                heard.add("exitSuccess");
            }
        });
        // No user is logged in here, so heard gets one performFail carrying the not-logged-in
        // message, while the log must hold user-center calls with 3 and 1.
        platform.performFeature(4, pageListener);
        platform.performFeature(3, pageListener);
        platform.performFeature(7, pageListener);
        // The URL must come back as the data of the next started activity.
        platform.openWebView("https://www.gamesdk.example/news", pageListener);
        platform.onStart();
        platform.onResume();
        platform.onPause();
        platform.onStop();
        platform.onRestart();
        platform.onDestroy();
        platform.onNewIntent(new Intent());
        platform.onActivityResult(7, 0, null);
        platform.onRequestPermissionResult(8, new String[0], new int[0]);
        // Index 1 is exitSuccess and index 2 the performFail, because exit reports before any
        // feature call.
        assertEquals("exitSuccess", heard.get(1));
        assertEquals("performFail 请先登录", heard.get(2));
        assertTrue(sdkLog().containsAll(java.util.Arrays.asList("sqOpenUserCenter 3", "sqOpenUserCenter 1", "onStart", "onResume",
                "onPause", "onStop", "onRestart", "onDestroy", "onNewIntent", "onActivityResult 7", "onRequestPermissionsResult 8")));
        assertEquals("https://www.gamesdk.example/news", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void ignoreReportEventFollowsGameCfg() throws Exception {
        // The default activity's assets give true. A game.cfg with SDK_CONFIG_FORCE_PERMISSION=0
        // gives false, and a later cfg without that key gives true again, so the flag follows the
        // latest init and does not stick.
        assertTrue(platform.isIgnoreReportEvent());
        assertFalse(withGameCfg("SDK_CONFIG_FORCE_PERMISSION=0\n").isIgnoreReportEvent());
        assertTrue(withGameCfg("OTHER=1\n").isIgnoreReportEvent());
    }

    /**
     * Writes a zip holding only assets/game.cfg, mounts it on a fresh AssetManager through the
     * reflective addAssetPath call, and re-initialises GameUSDK with an activity that returns
     * those assets. It hands back the same platform object, not a new one.
     */
    private SQPlatformSDK withGameCfg(String cfg) throws Exception {
        File zip = File.createTempFile("cfg", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/game.cfg"));
            out.write(cfg.getBytes("UTF-8"));
        }
        CfgActivity cfgActivity = Robolectric.buildActivity(CfgActivity.class).setup().get();
        cfgActivity.assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(cfgActivity.assets, zip.getPath());
        GameUSDK.getInstance().init(cfgActivity, platform, null, initListener);
        return platform;
    }

    /**
     * Serves the normal assets until a test sets assets, so setup() can run before the zip is
     * mounted.
     */
    public static class CfgActivity extends Activity {
        AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets == null ? super.getAssets() : assets;
        }
    }

    @Test
    public void applicationProxyReachesTheApplicationLifecycle() {
        // The proxy calls must reach the real Application: attaching sets the base context, a
        // configuration change reaches registered ComponentCallbacks as the same object, and
        // create is logged under the GameUSDK tag.
        Wan452Application app = new Wan452Application();
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        app.onProxyAttachBaseContext(base);
        assertEquals(base, app.getBaseContext());
        app.onProxyCreate();
        final List<Configuration> changes = new ArrayList<>();
        app.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                changes.add(newConfig);
            }

            @Override
            public void onLowMemory() {
            }
        });
        Configuration config = new Configuration();
        app.onProxyConfigurationChanged(config);
        assertEquals(config, changes.get(0));
        app.onProxyTerminate();
        assertTrue(ShadowLog.getLogsForTag("GameUSDK").stream().anyMatch(l -> l.msg.equals("GameApplication.onProxyCreate")));
    }
}
