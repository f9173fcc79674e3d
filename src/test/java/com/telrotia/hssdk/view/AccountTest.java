/*
 * Drives the account screens through Robolectric. Each test logs in through the GameTest helpers,
 * builds AccountInfoActivity and clicks its rows. It then builds whatever activity the page asked
 * to start from the recorded intent, because nothing launches it on its own. The static helpers
 * look views up by resource name and run the main looper after every click, so posted UI work
 * lands before the next assertion. Outcomes are checked on screen and on the server's account
 * record, found by the current token, so account() needs a logged-in user.
 */
package com.telrotia.hssdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.game.usdk.platform.GameTest;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.util.ResourceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends GameTest {

    /**
     * Ids are resolved by name through ResourceUtil at run time. set and text cast the view to
     * TextView, so they suit only text-bearing views such as fields and buttons.
     */
    private static View find(Activity activity, String id) {
        return activity.findViewById(ResourceUtil.getId(activity, id));
    }

    private static void set(Activity activity, String id, String text) {
        ((TextView) find(activity, id)).setText(text);
    }

    private static String text(Activity activity, String id) {
        return ((TextView) find(activity, id)).getText().toString();
    }

    private static void click(Activity activity, String id) {
        find(activity, id).performClick();
        // Idling runs the toasts, dialogs and activity starts the click posted. Work that finishes
        // off the main thread still has to be awaited with until.
        shadowOf(activity.getMainLooper()).idle();
    }

    /** The account page, its bindings fetched. */
    private Activity accountPage() {
        Activity page = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        // The phone row gets its listener only once the bindings have loaded. Waiting on it keeps
        // later clicks off an unwired page.
        until(() -> find(page, "phone").hasOnClickListeners());
        return page;
    }

    /** Opens the screen the page started for a result; returns it with its request. */
    private ShadowActivity.IntentForResult next(Activity page) {
        // Each call takes the next recorded start off Robolectric's queue, or null if there is
        // none. Call it once per click that starts something.
        return shadowOf(page).getNextStartedActivityForResult();
    }

    private SdkServer.Account account() {
        // Resolves the record of whoever is logged in now. Tests edit fields on it directly to
        // change what the server reports next.
        return server.byToken(HSUserInfo.getCurrentUser().getToken());
    }

    /** A one-tap account: logged in, with no phone. */
    private void loginWithoutPhone() {
        login();
        // The one-tap account has no phone, which the reset and bind tests depend on.
        click(shown("login"), "one_login");
        until(() -> HSUserInfo.isLogin());
    }

    @Test
    public void accountPageShowsWhatIsBound() {
        loginByPhone("13800000031");
        Activity page = accountPage();
        // A phone login has bound the phone, so only that badge shows. The real-name and Alipay
        // badges are INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, find(page, "bind_phone_status").getVisibility());
        assertEquals(View.INVISIBLE, find(page, "bind_real_status").getVisibility());
        assertEquals(View.INVISIBLE, find(page, "bind_alipay_status").getVisibility());
        assertEquals(HSUserInfo.getCurrentUser().getUid(), text(page, "uid"));
    }

    @Test
    public void bindPhoneCountsDownBindsAndRefreshesThePage() {
        loginWithoutPhone();
        Activity page = accountPage();
        click(page, "phone");
        // BindPhoneAct is built from the page's own request intent, so its extras match. The same
        // intent is later the key for receiveResult.
        ShadowActivity.IntentForResult request = next(page);
        Activity bind = Robolectric.buildActivity(BindPhoneAct.class, request.intent).setup().get();
        set(bind, "phone", "13800000032");
        click(bind, "getCode");
        // Two conditions: the server holds a code for the number, and the button has left its idle
        // label, meaning the countdown is running.
        until(() -> server.smsCodes.containsKey("13800000032") && !text(bind, "getCode").equals("获取验证码"));
        set(bind, "code", "000000");
        // A wrong code is tried first, so the server's refusal toast is seen before the real code
        // is entered.
        click(bind, "bind");
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        set(bind, "code", server.smsCodes.get("13800000032"));
        click(bind, "bind");
        // A correct code finishes the screen with RESULT_OK.
        until(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // Separately built activities don't pass results to each other here, so the result is
        // handed to the page by hand. That makes it reload the bindings and show the phone badge.
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, null);
        until(() -> find(page, "bind_phone_status").getVisibility() == View.VISIBLE);

        // With a phone bound, the same row opens BindPhoneAct read-only: the number is filled in,
        // the field is disabled and the bind button is GONE.
        click(page, "phone");
        Activity shown = Robolectric.buildActivity(BindPhoneAct.class, next(page).intent).setup().get();
        assertEquals("13800000032", text(shown, "phone"));
        assertFalse(find(shown, "phone").isEnabled());
        assertEquals(View.GONE, find(shown, "bind").getVisibility());
    }

    @Test
    public void resetPasswordNeedsABoundPhoneThenTheSmsCode() {
        loginWithoutPhone();
        Activity page = accountPage();
        click(page, "reset_pwd");
        // Without a phone, reset_pwd refuses with a toast and starts BindPhoneAct instead of
        // ForgetPwd.
        assertEquals("需要绑定手机才能修改密码", ShadowToast.getTextOfLatestToast());
        assertEquals(BindPhoneAct.class.getName(), next(page).intent.getComponent().getClassName());

        // Setting the phone on the server record and rebuilding the page is enough for reset_pwd
        // to open ForgetPwd.
        account().phone = "13800000033";
        page = accountPage();
        click(page, "reset_pwd");
        Activity reset = Robolectric.buildActivity(ForgetPwd.class, next(page).intent).setup().get();
        // confirm checks its inputs in order: the phone, then the new password once a code is in,
        // then that both password entries match. The first two refusals are asserted right after
        // the click; the mismatch toast is waited for.
        click(reset, "confirm");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        set(reset, "phone", "13800000033");
        click(reset, "getCode");
        until(() -> server.smsCodes.containsKey("13800000033"));
        set(reset, "code", server.smsCodes.get("13800000033"));
        click(reset, "confirm");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        set(reset, "new_pwd", "newpass1");
        set(reset, "pwd_confirm", "newpass2");
        click(reset, "confirm");
        until(() -> "两次输入的密码不一致".equals(ShadowToast.getTextOfLatestToast()));
        set(reset, "pwd_confirm", "newpass1");
        click(reset, "confirm");
        until(reset::isFinishing);
        // The server record now holds the new password.
        assertEquals("newpass1", account().password);
    }

    @Test
    public void realNameIsCheckedLocallyBoundAndThenShown() {
        loginByPhone("13800000034");
        Activity page = accountPage();
        click(page, "real_notify");
        Activity bind = Robolectric.buildActivity(BindRealNameAct.class, next(page).intent).setup().get();
        set(bind, "name", "张三");
        set(bind, "cardnum", "11010119900307451");
        // A 17-digit card number is refused with a toast before the screen finishes. The 18-digit
        // one then goes through.
        click(bind, "confirm");
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        set(bind, "cardnum", "110101199003074515");
        click(bind, "confirm");
        until(bind::isFinishing);
        // After the bind, the server's record holds realStatus 3.
        assertEquals(3, account().realStatus);

        // A fresh page is built so the bindings are read again. Once real name is bound,
        // real_notify starts ActRealNameAct with a plain start, so it is taken from
        // getNextStartedActivity, not the for-result queue.
        page = accountPage();
        assertEquals(View.VISIBLE, find(page, "bind_real_status").getVisibility());
        click(page, "real_notify");
        Activity shown = Robolectric.buildActivity(ActRealNameAct.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The fields fill in after the screen loads, so the card number is awaited before the name
        // is checked.
        until(() -> text(shown, "cardnum").equals("110101199003074515"));
        assertEquals("张三", text(shown, "name"));
    }

    /**
     * The SMS code is looked up under the current account's phone, so the account must already
     * have one. Returns once the screen finishes.
     */
    private Activity fillAlipay(Intent intent, String alipay) {
        Activity bind = Robolectric.buildActivity(BindAliPayAct.class, intent).setup().get();
        // An empty title means the screen's first load hasn't landed yet. Fields filled earlier
        // could be overwritten by it.
        until(() -> !text(bind, "title").isEmpty());
        set(bind, "payname", alipay);
        set(bind, "name", "张三");
        set(bind, "cardnum", "110101199003074515");
        click(bind, "getCode");
        // The countdown starting shows the code was requested; the code is then read from the
        // server by phone.
        until(() -> !text(bind, "getCode").equals("获取验证码"));
        set(bind, "code", server.smsCodes.get(account().phone));
        click(bind, "bind");
        until(bind::isFinishing);
        return bind;
    }

    @Test
    public void alipayIsBoundViewedAndEditedForAWithdrawal() throws Exception {
        loginByPhone("13800000035");
        Activity page = accountPage();
        click(page, "alipay");
        fillAlipay(next(page).intent, "pay@example.com");
        assertEquals("pay@example.com", account().alipayAccount);

        // Built with an empty intent, the screen shows the bound account. It titles itself as the
        // user's Alipay page, with the account locked and no bind button.
        Activity view = Robolectric.buildActivity(BindAliPayAct.class, new Intent()).setup().get();
        until(() -> text(view, "title").equals("我的支付宝"));
        assertEquals("pay@example.com", text(view, "payname"));
        assertFalse(find(view, "payname").isEnabled());
        assertEquals(View.GONE, find(view, "bind").getVisibility());

        // A withdrawal record with id 5 is added to the account. Passing that id as
        // wallet_to_cash_record_id makes the bind flow rewrite that withdrawal's account.
        account().withdrawals.add(new JSONObject().put("id", "5").put("money", "10").put("status", 3).put("account", "pay@example.com"));
        fillAlipay(new Intent().putExtra("wallet_to_cash_record_id", "5"), "new@example.com");
        assertEquals("new@example.com", account().withdrawals.get(0).getString("account"));
    }

    @Test
    public void logoutFromTheAccountPageClearsAndTellsTheGameLater() {
        loginByPhone("13800000036");
        Activity page = accountPage();
        click(page, "logout");
        // The logout click opens a MessageDialogFragment. Its conform button is found in the
        // dialog's own view and pressed.
        DialogFragment confirm = (DialogFragment) page.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageDialogFragment).findFirst().get();
        confirm.getDialog().findViewById(ResourceUtil.getId(page, "conform")).performClick();
        // The session clears and the page finishes at once, but the game hears logoutSuccess only
        // later. 500 ms of looper time lets that callback run.
        assertFalse(HSUserInfo.isLogin());
        assertTrue(page.isFinishing());
        assertFalse(heard.contains("switch logoutSuccess"));
        shadowOf(page.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(heard.contains("switch logoutSuccess"));
    }

    @Test
    public void bindPhonePromptBindsAnAccountWithoutPhone() {
        loginByPhone("13800000037");
        SdkServer.Account account = account();
        // An empty phone plus a password turns the record into a password account without a phone.
        // The test then logs out and logs back in by user name.
        account.phone = "";
        account.password = "pass123";
        com.telrotia.hssdk.notproguard.HSSDK.logout();
        heard.clear();
        login();
        click(shown("login"), "account_login");
        DialogFragment dialog = shown("account");
        type(dialog, "username", account.userName);
        type(dialog, "password", "pass123");
        click(dialog, "register");
        until(() -> HSUserInfo.isLogin());
        // The bind-phone prompt, tagged "1", comes up some time after login. Advancing the game's
        // looper by 30 s lets it appear.
        shadowOf(game.getMainLooper()).idleFor(Duration.ofSeconds(30));
        until(() -> shown("1") != null);
        DialogFragment prompt = shown("1");
        type(prompt, "phone", "13800000038");
        click(prompt, "getCode");
        until(() -> server.smsCodes.containsKey("13800000038"));
        type(prompt, "code", server.smsCodes.get("13800000038"));
        click(prompt, "bind");
        // The test watches the same record object it edited for the new phone.
        until(() -> "13800000038".equals(account.phone));
    }

    @Test
    public void bindPhonePromptTakesAnImageCodeForAGuest() {
        // a guest back for another session: the last one left its flag behind
        com.blankj.utilcode.util.SPUtils.getInstance().put("isAnonymity", true, true);
        loginWithoutPhone();
        shadowOf(game.getMainLooper()).idleFor(Duration.ofSeconds(30));
        until(() -> shown("1") != null);
        DialogFragment prompt = shown("1");
        type(prompt, "phone", "13800000039");
        click(prompt, "getCode");
        // For an anonymous guest, getCode first asks for an image code in the codeImg dialog. The
        // SMS code is sent only once that is confirmed.
        DialogFragment captcha = shown("codeImg");
        until(() -> !server.captchas.isEmpty() && ((android.widget.ImageView) view(captcha, "iv_code")).getDrawable() != null);
        // The first captcha the server holds is typed as the answer.
        type(captcha, "et_code", server.captchas.values().iterator().next());
        click(captcha, "confirm");
        until(() -> server.smsCodes.containsKey("13800000039"));
        type(prompt, "code", server.smsCodes.get("13800000039"));
        click(prompt, "bind");
        until(() -> "13800000039".equals(account().phone));
        // After the guest binds a phone, the record also holds a non-null password.
        assertNotNull(account().password);
    }
}
