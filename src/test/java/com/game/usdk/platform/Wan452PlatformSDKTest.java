package com.game.usdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.model.GameUParams;
import com.game.usdk.model.GameUUser;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class Wan452PlatformSDKTest {
    private final List<String> heard = new ArrayList<>();
    private Activity game;
    private Wan452PlatformSDK platform;
    private GameUParams params;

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

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        platform = new Wan452PlatformSDK(game);
        Properties properties = new Properties();
        properties.setProperty("APPID", "1001");
        properties.setProperty("LOGIN_KEY", "key");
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

    @Test
    public void initStartsHssdkAndTellsTheGame() {
        GameUSDK.getInstance().init(game, platform, params, initListener);
        assertEquals("initSuccess", heard.get(0));
        assertEquals("1001", HSSDK.getAppid());
        assertEquals(game.getApplicationContext(), HSSDK.getActivity());
    }

    @Test
    public void initWithoutSwitchAccountListenerFails() {
        GameUSDK.getInstance().setSwitchAccountListener(null);
        GameUSDK.getInstance().init(game, platform, params, initListener);
        assertEquals("initFail -1", heard.get(0));
    }

    private DialogFragment shown(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
    }

    private void click(DialogFragment dialog, String id) {
        dialog.getDialog().findViewById(ResourceUtil.getId(game, id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginShowsTheMainDialogWhoseButtonsOpenEachLogin() {
        GameUSDK.getInstance().init(game, platform, params, initListener);
        platform.login(game, new GameULoginListener() {
            @Override
            public void loginSuccess(GameUUser user) {
            }

            @Override
            public void loginFail(int code, String msg) {
            }
        });
        DialogFragment login = shown("login");
        assertTrue(login.getDialog().isShowing());

        click(login, "phone_login");
        DialogFragment phone = shown("phone");
        assertTrue(phone.getDialog().isShowing());
        assertNull(shown("login"));
        click(phone, "close_window");
        assertTrue(shown("login").getDialog().isShowing());

        click(shown("login"), "account_login");
        DialogFragment account = shown("account");
        assertTrue(account.getDialog().isShowing());
        click(account, "cancel");

        click(shown(""), "qq_login");
        View qq = ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(game, "qq"));
        assertTrue(qq.isShown());

        click(shown(""), "wx_login");
        assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast());
    }
}
