/*
 * Base for Robolectric tests that run a game activity through GameUSDK, with the platform SDK and
 * a local SdkServer. Each test starts from a fresh activity, a new ANDROID_ID and cleared server
 * records. Listener callbacks are appended to heard as short strings, and tests wait on them with
 * until. Helpers drive the SDK's dialogs by tag and view name, answer its permission screens and
 * trap System.exit.
 */
package com.game.usdk.platform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.model.GameUParams;
import com.game.usdk.model.GameUUser;
import com.telrotia.hssdk.util.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.SdkServer;

/** A game on the Wan452 channel, as the GameUSDK host runs it, with the SDK server stand-in. */
public abstract class GameTest {
    /**
     * Started once per test class and shared by its tests; startGame clears what it recorded
     * before each test.
     */
    protected static SdkServer server;
    /**
     * A copy-on-write list, so callbacks can append to it while until scans it.
     */
    protected final List<String> heard = new CopyOnWriteArrayList<>();
    protected ActivityController<Activity> controller;
    protected Activity game;
    protected Wan452PlatformSDK platform;
    protected GameUParams params;

    protected final GameUInitListener initListener = new GameUInitListener() {
        @Override
        public void initSuccess() {
            heard.add("initSuccess");
        }

        @Override
        public void initFail(int code, String msg) {
            heard.add("initFail " + code);
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkServer.start();
    }

    @Before
    public void startGame() {
        server.clear();
        server.captchas.clear();
        // a device of its own, whose player has let the game read the phone state
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, java.util.UUID.randomUUID().toString().substring(0, 16));
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        // setup drives the activity through create, start and resume, so the game is in the
        // foreground before the SDK is used.
        controller = Robolectric.buildActivity(Activity.class).setup();
        game = controller.get();
        platform = new Wan452PlatformSDK(game);
        Properties properties = new Properties();
        // The app id and login key come from SdkServer itself, so the requests the SDK makes carry
        // values that server knows.
        properties.setProperty("APPID", SdkServer.APP_ID);
        properties.setProperty("LOGIN_KEY", SdkServer.LOGIN_KEY);
        params = new GameUParams(properties);
        GameUSDK.getInstance().setSwitchAccountListener(new GameULogoutListener() {
            @Override
            public void logoutSuccess() {
                heard.add("switch logoutSuccess");
            }

            @Override
            public void logoutFail(int code, String msg) {
            }
        });
    }

    @After
    public void closeGame() {
        // Winds the activity down, then idles the main looper so its posted work finishes before
        // the next test starts.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void init() {
        // Results reach initListener, which appends initSuccess, or initFail with its code, to
        // heard.
        GameUSDK.getInstance().init(game, platform, params, initListener);
    }

    /** Inits, then asks for a login: the SDK's main login dialog shows. */
    protected void login() {
        init();
        platform.login(game, new GameULoginListener() {
            @Override
            public void loginSuccess(GameUUser user) {
                heard.add("loginSuccess " + user.getUid());
            }

            @Override
            public void loginFail(int code, String msg) {
                heard.add("loginFail " + code);
            }
        });
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds, the network answering meanwhile. */
    protected static void until(BooleanSupplier condition) {
        // At most 1000 rounds of 20 ms looper time plus 20 ms real sleep, about 20 seconds of wall
        // time, so background network threads get real time to answer.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs the work posted by the last answer before the condition is checked
        // once more.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected DialogFragment shown(String tag) {
        // Idling first lets pending fragment transactions commit, so a dialog just asked for can
        // be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
    }

    protected <T extends android.view.View> T view(DialogFragment dialog, String id) {
        // Ids are looked up by resource name through ResourceUtil, so tests name views as the
        // layouts do.
        return dialog.getDialog().findViewById(ResourceUtil.getId(game, id));
    }

    protected void click(DialogFragment dialog, String id) {
        view(dialog, id).performClick();
        // Idling after the click runs whatever the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(DialogFragment dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    /** Thrown instead of ending the JVM when the code calls System.exit. */
    public static class ExitCalled extends SecurityException {
        public final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    /** Runs the action with System.exit trapped, and returns the exit status, or null if it did not exit. */
    @SuppressWarnings("removal")
    protected static Integer exitStatus(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        // Allows every permission check, so that only exit is intercepted; checkExit throws before
        // the JVM can stop.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkPermission(java.security.Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            action.run();
            return null;
        } catch (ExitCalled exit) {
            return exit.status;
        } finally {
            // Restores the earlier manager even when the action throws something other than
            // ExitCalled.
            System.setSecurityManager(previous);
        }
    }

    /** Opens the permission screen that the SDK asked for, and answers it as the player does. */
    @SuppressWarnings("unchecked")
    protected static void answerPermissions(boolean allow) {
        // The permission screen is the last activity the SDK started; its class is loaded by name
        // from the intent's component and built with that intent.
        android.content.Intent ask = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen;
        try {
            screen = Robolectric.buildActivity((Class<Activity>) Class.forName(ask.getComponent().getClassName()), ask).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        if (allow) {
            // Granting in the shadow application as well makes later permission checks agree with
            // the answer given.
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
        java.util.Arrays.fill(results, allow ? 0 : -1);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in with a phone and the SMS code the stand-in sent, as a player does. */
    protected void loginByPhone(String phone) {
        login();
        click(shown("login"), "phone_login");
        DialogFragment dialog = shown("phone");
        type(dialog, "phone_num", phone);
        click(dialog, "getCode");
        // The SMS code exists only once the server has handled the request, so the test waits for
        // it.
        until(() -> server.smsCodes.containsKey(phone));
        type(dialog, "input_code", server.smsCodes.get(phone));
        ((CheckBox) view(dialog, "check_box")).setChecked(true);
        click(dialog, "login");
        // Returns once heard holds any loginSuccess entry; a loginFail leaves it waiting until the
        // time-out assertion fails.
        until(() -> heard.stream().anyMatch(h -> h.startsWith("loginSuccess")));
    }
}
