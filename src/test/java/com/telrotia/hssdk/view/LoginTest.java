/*
 * Covers each login route: phone with SMS code, registration then password, one-tap guest, QQ and
 * WeChat. It also covers the ways a session ends: a login elsewhere, an expired token and a banned
 * account. Tests start from GameTest's login() dialog or loginByPhone and drive dialogs by view
 * name. Outcomes are read from what the game heard, from HSUserInfo and from the calls the server
 * received. assertLoggedIn is the shared check that a login went through end to end.
 */
package com.telrotia.hssdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.game.usdk.GameUSDK;
import com.game.usdk.platform.GameTest;
import com.telrotia.hssdk.HSWXEntryActivity;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.notproguard.HSLoginInfo;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.ResourceUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends GameTest {

    /** The game heard the user the stand-in logged in, the SDK holds its session, the login dialog is gone and the floating ball shows. */
    private void assertLoggedIn() {
        // The loginSuccess callback must be the last thing heard. It must carry the same uid as
        // the SDK's login info and GameUSDK's game user.
        until(() -> heard.stream().anyMatch(h -> h.startsWith("loginSuccess")));
        assertTrue(HSUserInfo.isLogin());
        assertNull(shown("login"));
        int uid = HSLoginInfo.getCurrentLoginInfo().getUid();
        assertTrue(uid > 10000);
        assertEquals("loginSuccess " + uid, heard.get(heard.size() - 1));
        assertEquals(String.valueOf(uid), GameUSDK.getInstance().getGameUser().getUid());
        // A non-null TestDialogFra instance shows the floating ball was added after login.
        assertNotNull(TestDialogFra.getInstance());
    }

    @Test
    public void phoneAndSmsCodeLogin() {
        loginByPhone("13800000001");
        assertLoggedIn();
        assertTrue(HSUserInfo.isLogin());
        // The uid is also stored as the alias in the jpush preferences.
        assertEquals(HSUserInfo.getCurrentUser().getUid(),
                game.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", ""));
    }

    @Test
    public void phoneLoginRefusesEmptyFieldsAnUntickedBoxAndAWrongCode() {
        login();
        click(shown("login"), "phone_login");
        DialogFragment dialog = shown("phone");
        // Each missing piece gets its own toast, checked in order: phone, code, then the agreement
        // box. Only after that does the code reach the server and get refused.
        click(dialog, "getCode");
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type(dialog, "phone_num", "13800000002");
        click(dialog, "login");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(dialog, "input_code", "000000");
        click(dialog, "login");
        assertEquals("请先勾选用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(dialog, "check_box")).setChecked(true);
        click(dialog, "login");
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The protocol link shows an AgreementDialog under the empty tag.
        click(dialog, "browser_protocol");
        assertTrue(game.getFragmentManager().findFragmentByTag("") instanceof AgreementDialog);
    }

    @Test
    public void registerWithCaptchaAndSmsThenLogInWithThePassword() {
        login();
        click(shown("login"), "account_login");
        DialogFragment dialog = shown("account");
        click(dialog, "to_login");
        type(dialog, "username", "13800000003");
        // sen_yanzhen first asks for an image code in the codeImg dialog. The SMS code for the
        // user name is sent once that is confirmed.
        click(dialog, "sen_yanzhen");
        DialogFragment captcha = shown("codeImg");
        until(() -> server.captchas.size() > 0 && ((android.widget.ImageView) view(captcha, "iv_code")).getDrawable() != null);
        type(captcha, "et_code", server.captchas.values().iterator().next());
        click(captcha, "confirm");
        until(() -> server.smsCodes.containsKey("13800000003"));
        type(dialog, "password", "pass123");
        type(dialog, "yanzhengma", server.smsCodes.get("13800000003"));
        click(dialog, "register");
        assertLoggedIn();

        HSSDK.logout();
        heard.clear();
        login();
        click(shown("login"), "account_login");
        dialog = shown("account");
        type(dialog, "username", "13800000003");
        type(dialog, "password", "wrong");
        click(dialog, "register");
        // A wrong password is refused by the server; the same dialog then logs in with the right
        // one.
        until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(dialog, "password", "pass123");
        click(dialog, "register");
        assertLoggedIn();
    }

    @Test
    public void oneTapLoginIsAnonymousAndShowsTheNewAccount() {
        login();
        click(shown("login"), "one_login");
        assertLoggedIn();
        // One-tap login marks the user anonymous and keeps no password in the HSSDK preferences.
        assertTrue(SPUtils.getInstance().getBoolean("isAnonymity"));
        assertFalse(game.getSharedPreferences("HSSDK", Context.MODE_PRIVATE).contains("password"));
        // After the login, a SaveFra under the empty tag shows the new user name.
        DialogFragment save = shown("");
        assertTrue(save instanceof SaveFra);
        assertEquals(HSUserInfo.getCurrentUser().getUserName(), ((TextView) save.getView().findViewById(ResourceUtil.getId(game, "username"))).getText().toString());

        // 保存到相册 asks for the storage permission: refused, it says so; allowed, the screenshot is saved
        View ok = save.getView().findViewById(ResourceUtil.getId(game, "ok"));
        ok.performClick();
        // answerPermissions answers the storage request first with a refusal and then with a
        // grant; each answer has its own toast.
        answerPermissions(false);
        assertEquals("请同意权限以保存图片", ShadowToast.getTextOfLatestToast());
        ok.performClick();
        answerPermissions(true);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqLoginCompletesWhenQqAnswers() {
        login();
        click(shown("login"), "qq_login");
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(game, "qq")).performClick();
        // The QQ choice starts Tencent's login for a result. Its answer is fed back through the
        // platform's onActivityResult, and thirdLogin is sent with regType "4".
        assertEquals(Tencent.REQUEST_LOGIN, shadowOf(game).getNextStartedActivityForResult().requestCode);
        platform.onActivityResult(Tencent.REQUEST_LOGIN, Activity.RESULT_OK, new android.content.Intent().putExtra("account", "123456"));
        assertLoggedIn();
        SdkServer.Call third = server.received("/mobile/appGame/thirdLogin").get(0);
        assertEquals("4", third.fields.get("regType"));
        assertTrue(third.fields.get("account").contains("unionid"));
    }

    @Test
    public void weChatAnswerLogsIn() {
        login();
        // The WeChat entry activity is handed a successful SendAuth response (errCode 0). It logs
        // in through thirdLogin with regType "3".
        HSWXEntryActivity entry = Robolectric.buildActivity(HSWXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-code-1";
        entry.onResp(resp);
        assertLoggedIn();
        assertEquals("3", server.received("/mobile/appGame/thirdLogin").get(0).fields.get("regType"));
    }

    @Test
    public void aLoginOnAnotherDeviceEndsThisSession() {
        loginByPhone("13800000005");
        String token = HSUserInfo.getCurrentUser().getToken();
        HSSDK.logout();
        heard.clear();
        // A new ANDROID_ID makes the second login come from another device.
        android.provider.Settings.Secure.putString(game.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "another-device");
        server.smsCodes.clear();
        loginByPhone("13800000005");
        // back on the first device, which still holds its token
        game.getSharedPreferences("HSSDK", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        HSSDK.getServerList();
        until(() -> "您的账号已在其他设备登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!HSUserInfo.isLogin());
    }

    @Test
    public void bannedAccountIsToldAndAnExpiredTokenLogsOut() {
        loginByPhone("13800000004");
        // Once the tokens expire, the next call logs the user out, and the game hears "switch
        // logoutSuccess".
        server.expireTokens();
        HSSDK.getServerList();
        until(() -> heard.contains("switch logoutSuccess"));
        assertTrue(!HSUserInfo.isLogin());

        SdkServer.Account account = server.account("13800000004");
        account.banned = true;
        account.password = "pass123";
        heard.clear();
        login();
        click(shown("login"), "account_login");
        DialogFragment dialog = shown("account");
        type(dialog, "username", "13800000004");
        type(dialog, "password", "pass123");
        click(dialog, "register");
        // A banned account's login shows ShowDialogDia and stores its uid as tempUid. The game
        // never hears loginSuccess.
        until(() -> game.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShowDialogDia));
        assertEquals(String.valueOf(account.uid), SPUtils.getInstance().getString("tempUid"));
        assertTrue(heard.stream().noneMatch(h -> h.startsWith("loginSuccess")));
    }
}
