/*
 * Checks Wan452 init and the login dialog flow with the helpers from GameTest: init reports
 * success only with a switch-account listener set, and the main login dialog's buttons open the
 * phone, account, QQ and WeChat logins.
 */
package com.game.usdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.View;

import com.game.usdk.GameUSDK;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Wan452PlatformSDKTest extends GameTest {

    @Test
    public void initStartsHssdkAndTellsTheGame() {
        init();
        assertEquals("initSuccess", heard.get(0));
        // The appid and the application context handed to HSSDK come from init.
        assertEquals("1001", HSSDK.getAppid());
        assertEquals(game.getApplicationContext(), HSSDK.getActivity());
    }

    @Test
    public void initWithoutSwitchAccountListenerFails() {
        GameUSDK.getInstance().setSwitchAccountListener(null);
        init();
        assertEquals("initFail -1", heard.get(0));
    }

    @Test
    public void loginShowsTheMainDialogWhoseButtonsOpenEachLogin() {
        login();
        DialogFragment login = shown("login");
        assertTrue(login.getDialog().isShowing());

        // Phone login replaces the main dialog, and closing it brings the main one back.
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

        // QQ login shows a dialog with a visible qq view, and WeChat login only toasts when the
        // app is not installed.
        click(shown(""), "qq_login");
        View qq = ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(game, "qq"));
        assertTrue(qq.isShown());

        click(shown(""), "wx_login");
        assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast());
    }
}
