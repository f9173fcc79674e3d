/*
 * Runs the wallet, bag, gift centre and new-player prize tips screens under Robolectric against
 * the SdkServer inherited from GameTest. Each test logs in, seeds the server-side account from
 * account() with balances, records, goods or gifts, and opens a screen with
 * Robolectric.buildActivity. It then drives that screen by resolving views from their resource
 * names and clicking them. Replies arrive asynchronously, so checks on the server record, toasts
 * and list adapters are polled with until. confirm and find idle the main looper so dialogs and
 * their clicks take effect before the next step.
 */
package com.telrotia.hssdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.game.usdk.platform.GameTest;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.util.MyUtil;
import com.telrotia.hssdk.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class WalletBagGiftTest extends GameTest {

    private SdkServer.Account account() {
        return server.byToken(HSUserInfo.getCurrentUser().getToken());
    }

    /**
     * Resolves the id in the view's own context, so the same helper serves activity screens,
     * dialog windows and list rows.
     */
    private static View find(View view, String id) {
        return view.findViewById(ResourceUtil.getId(view.getContext(), id));
    }

    private static String text(View view, String id) {
        return ((TextView) find(view, id)).getText().toString();
    }

    /**
     * Idles the activity's main looper first so pending fragment transactions are committed;
     * returns null when no fragment of that type is attached.
     */
    private <T extends Fragment> T find(Activity activity, Class<T> type) {
        shadowOf(activity.getMainLooper()).idle();
        return activity.getFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** Confirms the message dialog the activity shows. */
    private void confirm(Activity activity) {
        // A MessageDialogFragment must already be showing, or dialog is null and the next line
        // throws. The closing idle lets work posted by the confirm run before the test goes on.
        MessageDialogFragment dialog = find(activity, MessageDialogFragment.class);
        find(dialog.getDialog().getWindow().getDecorView(), "conform").performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    private String clipboard() {
        // getPrimaryClip is null until something has been copied, so this is called only after a
        // copy action.
        return ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** A row of a list, as the list's adapter makes it now. */
    private static View row(ListView list, int position) {
        // With null as the recycled view the adapter builds a fresh row each call, so a row taken
        // earlier stays a separate view holding its old state.
        return list.getAdapter().getView(position, null, list);
    }

    private Activity wallet() {
        // setup runs create, start and resume; waiting for a non-empty money text means the
        // balance reply has been shown.
        Activity wallet = Robolectric.buildActivity(WalletAct.class).setup().get();
        until(() -> !text(wallet.getWindow().getDecorView(), "money").isEmpty());
        return wallet;
    }

    @Test
    public void walletShowsTheBalanceAndExchangesItForCoins() {
        loginByPhone("13800000041");
        account().balance = "12.5";
        account().details.add(new JSONObject());
        Activity wallet = wallet();
        View screen = wallet.getWindow().getDecorView();
        assertEquals("12.5", text(screen, "money"));
        ListView list = (ListView) find(screen, "wallListView");
        until(() -> list.getAdapter().getCount() == 1);
        // dhptb exchanges the balance: after confirming, money reads 0 and the server account
        // holds 19 coins.
        find(screen, "dhptb").performClick();
        confirm(wallet);
        until(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", text(screen, "money"));
        assertEquals(19, account().coins);
    }

    @Test
    public void withdrawNeedsAlipayThenRecordsTheWithdrawal() {
        loginByPhone("13800000042");
        account().balance = "20";
        Activity wallet = wallet();
        View screen = wallet.getWindow().getDecorView();
        // With no alipayAccount or alipayName on the account, confirming is refused with a toast
        // and BindAliPayAct is started; waiting for that start also lets the toast arrive.
        find(screen, "tx").performClick();
        confirm(wallet);
        until(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        assertEquals("请先绑定支付宝", ShadowToast.getTextOfLatestToast());
        assertEquals(BindAliPayAct.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

        // Once both fields are set, the same clicks record one withdrawal, and btn2 lists it with
        // its amount followed by 元.
        account().alipayAccount = "pay@example.com";
        account().alipayName = "张三";
        find(screen, "tx").performClick();
        confirm(wallet);
        until(() -> account().withdrawals.size() == 1);
        find(screen, "btn2").performClick();
        ListView list = (ListView) find(screen, "wallListView");
        until(() -> list.getAdapter().getCount() == 1);
        assertEquals("20元", text(row(list, 0), "money"));
    }

    @Test
    public void cdkPrizeIsClaimedChosenAndCopied() throws Exception {
        loginByPhone("13800000043");
        // The first prize has no cdks list, so one click claims it; the second offers two codes to
        // choose from.
        account().details.add(new JSONObject().put("id", 1).put("prize_type", "4").put("status", 0).put("type_name", "CDK奖励").put("money", "5"));
        account().details.add(new JSONObject().put("id", 2).put("prize_type", "4").put("status", 0).put("type_name", "CDK奖励").put("money", "5")
                .put("cdks", new JSONArray().put(new JSONObject().put("id", "A").put("name", "礼包A")).put(new JSONObject().put("id", "B").put("name", "礼包B"))));
        Activity wallet = wallet();
        ListView list = (ListView) find(wallet.getWindow().getDecorView(), "wallListView");
        until(() -> list.getAdapter().getCount() == 2);
        // Claiming sets the server record to status 1 and copies the remark the server stored for
        // it.
        find(row(list, 0), "copy").performClick();
        until(() -> account().details.get(0).optInt("status") == 1 && "CDK码已复制，领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(account().details.get(0).optString("remark"), clipboard());

        find(row(list, 1), "copy").performClick();
        until(() -> find(wallet, CDKListDialog.class) != null);
        CDKListDialog choose = find(wallet, CDKListDialog.class);
        ListView cdks = (ListView) find(choose.getDialog().getWindow().getDecorView(), "cdk_list_view");
        // Position 1 selects the second code, so the copied text must start with B-.
        cdks.performItemClick(null, 1, 1);
        find(choose.getDialog().getWindow().getDecorView(), "choose_cdk").performClick();
        until(() -> account().details.get(1).optInt("status") == 1);
        until(() -> clipboard().startsWith("B-"));

        // After the pause and the list reload, the claimed row's button reads 复制 and copying again
        // shows its toast at once, with no wait for a reply.
        Thread.sleep(300);
        until(() -> "复制".equals(text(row(list, 0), "copy")));
        find(row(list, 0), "copy").performClick();
        assertEquals("CDK码复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawalRowsCancelConvertOrEditTheirAlipay() throws Exception {
        loginByPhone("13800000044");
        // Row 0 is pending (status 0); row 1 failed (status 5) and its remark is shown in the
        // row's error view.
        account().withdrawals.add(new JSONObject().put("id", 1).put("money", "10").put("status", 0).put("opera_name", "审核中").put("account", "a@x"));
        account().withdrawals.add(new JSONObject().put("id", 2).put("money", "4").put("status", 5).put("opera_name", "提现失败")
                .put("account", "a@x").put("remark", "支付宝账号有误"));
        Activity wallet = wallet();
        View screen = wallet.getWindow().getDecorView();
        find(screen, "btn2").performClick();
        ListView list = (ListView) find(screen, "wallListView");
        until(() -> list.getAdapter().getCount() == 2);
        assertEquals("支付宝账号有误", text(row(list, 1), "error"));
        // Converting the pending withdrawal sets it to status 4 and leaves the account with 15
        // coins.
        find(row(list, 0), "dhptb").performClick();
        confirm(wallet);
        until(() -> account().withdrawals.get(0).optInt("status") == 4);
        assertEquals(15, account().coins);
        // xgxx starts the edit screen for a result, passing the record id as a string extra.
        find(row(list, 1), "xgxx").performClick();
        Intent edit = shadowOf(wallet).getNextStartedActivityForResult().intent;
        assertEquals("2", edit.getStringExtra("wallet_to_cash_record_id"));
        // Converting the failed withdrawal as well brings the coins to 21.
        find(row(list, 1), "dhptb").performClick();
        confirm(wallet);
        until(() -> account().withdrawals.get(1).optInt("status") == 4);
        assertEquals(21, account().coins);
    }

    @Test
    public void bagExchangesGoodsClaimsAPrizeAndCopiesACode() throws Exception {
        loginByPhone("13800000045");
        account().tickets.add(new JSONObject().put("title", "抽奖券").put("status", "1").put("add_time", "2026-12-01").put("end_time", "2026-12-31").put("icon", ""));
        // Goods 1 is an order under review with no address yet; goods 2 is a finished order whose
        // mark is the code copied at the end.
        account().goods.add(new JSONObject().put("id", 1).put("goods_type", 1).put("goods_name", "耳机").put("goods_coin", "100")
                .put("order_type_name", "审核中").put("is_exchange_coin", 0).put("is_exchange_goods", 1).put("address_id", 0));
        account().goods.add(new JSONObject().put("id", 2).put("goods_type", 2).put("goods_name", "礼包").put("mark", "GIFT-123")
                .put("order_type_name", "已完成"));
        Activity bag = Robolectric.buildActivity(BagActivity.class).setup().get();
        View screen = bag.getWindow().getDecorView();
        ListView list = (ListView) find(screen, "bagListView");
        until(() -> list.getAdapter().getCount() == 2);

        // prize keeps this first row view, so after the list reloads it still shows the exchange
        // offer the next steps click again.
        View prize = row(list, 0);
        find(prize, "toptb").performClick();
        confirm(bag);
        // Exchanging credits the 100 of goods_coin, and the reloaded row hides start_game_2.
        until(() -> account().coins == 100);
        until(() -> find(row(list, 0), "start_game_2").getVisibility() == View.GONE);
        // the row shown before the list reloaded offers the exchange again
        find(prize, "toptb").performClick();
        confirm(bag);
        // The repeat exchange is refused by the server, so the coin total stays at 100.
        until(() -> "该订单已兑换".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, account().coins);

        // The record is put back under review and the list reloaded with getGoodsData, so the
        // address path can run on the same order.
        account().goods.get(0).put("is_exchange_coin", 0).put("order_type_name", "审核中");
        ((BagActivity) bag).getGoodsData();
        until(() -> find(row(list, 0), "start_game_2").getVisibility() == View.VISIBLE);
        prize = row(list, 0);
        // start_game_2 opens the addrInfo form; submitting it empty is stopped by the name check
        // before any request.
        find(prize, "start_game_2").performClick();
        assertEquals(View.VISIBLE, find(prize, "addrInfo").getVisibility());
        find(prize, "modify").performClick();
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) find(prize, "addr_name")).setText("张三");
        ((TextView) find(prize, "addr_phone")).setText("13800000045");
        ((TextView) find(prize, "addr_addr")).setText("北京市");
        // With all three fields filled, the order becomes 待发货 and the fresh row offers 查看 and
        // shows the address.
        find(prize, "modify").performClick();
        until(() -> "待发货".equals(account().goods.get(0).optString("order_type_name")));
        until(() -> "查看".equals(text(row(list, 0), "start_game_2")));
        assertEquals("北京市", text(row(list, 0), "addr_addr"));
        // the row view that showed the order under review, reused for the shipped order, offers no confirm
        assertEquals(View.GONE, find(list.getAdapter().getView(0, prize, list), "modify").getVisibility());

        // start_game_2 on the finished order copies its mark; btn2 then switches the list to one
        // with a single row.
        find(row(list, 1), "start_game_2").performClick();
        assertEquals("GIFT-123", clipboard());
        find(screen, "btn2").performClick();
        assertEquals(1, list.getAdapter().getCount());
    }

    /**
     * Held so giftNeedsABoundPhoneOnceTheNameIsKnown can recreate the gift screen and read the
     * dialog from the new instance.
     */
    private org.robolectric.android.controller.ActivityController<GiftFrameAct> giftScreen;

    /**
     * The adapter may still be null right after setup, so the wait checks for it before counting
     * the two gifts.
     */
    private Activity giftCentre() {
        giftScreen = Robolectric.buildActivity(GiftFrameAct.class, new Intent().putExtra("title", "礼包")).setup();
        Activity gifts = giftScreen.get();
        ListView list = (ListView) find(gifts.getWindow().getDecorView(), "gift_listView");
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return gifts;
    }

    private void claim(Activity gifts) throws InterruptedException {
        Thread.sleep(1100);
        ListView list = (ListView) find(gifts.getWindow().getDecorView(), "gift_listView");
        find(row(list, 0), "get").performClick();
    }

    @Test
    public void giftNeedsARealNameFirst() throws Exception {
        loginByPhone("13800000046");
        Activity gifts = giftCentre();
        claim(gifts);
        // With no idCard on the account, the claim opens GetGiftRealDialog; committing stores the
        // card and triggers a further config request.
        until(() -> find(gifts, GetGiftRealDialog.class) != null);
        GetGiftRealDialog real = find(gifts, GetGiftRealDialog.class);
        View form = real.getDialog().getWindow().getDecorView();
        ((TextView) find(form, "real_username")).setText("张三");
        ((TextView) find(form, "real_card")).setText("110101199003074515");
        find(form, "commit_real").performClick();
        until(() -> account().idCard != null && server.received("/mobile/index/getIdCardConfigByApp").size() >= 2);

        // The second claim opens CopyDialog, whose code is LB1- followed by the account uid, and
        // gift 1 is recorded on the account.
        claim(gifts);
        until(() -> find(gifts, CopyDialog.class) != null);
        CopyDialog copy = find(gifts, CopyDialog.class);
        find(copy.getView(), "copy").performClick();
        assertEquals("LB1-" + account().uid, clipboard());
        assertTrue(account().gifts.contains(1));
    }

    @Test
    public void giftNeedsABoundPhoneOnceTheNameIsKnown() throws Exception {
        // After one_login and with the idCard set, the claim asks for a phone binding instead.
        login();
        click(shown("login"), "one_login");
        until(() -> HSUserInfo.isLogin());
        account().idCard = "110101199003074515";
        Activity gifts = giftCentre();
        claim(gifts);
        until(() -> find(gifts, GetGiftPhoneDialog.class) != null);
        View shown = find(gifts, GetGiftPhoneDialog.class).getDialog().getWindow().getDecorView();
        until(() -> ((android.widget.ImageView) find(shown, "iv_code")).getDrawable() != null);
        // Clearing the first captcha leaves only the one fetched by the rebuilt dialog, so the
        // value typed below matches the image it shows.
        server.captchas.clear();
        // the gift screen is rebuilt, as on rotation, while the dialog shows
        giftScreen.recreate();
        GetGiftPhoneDialog phone = find(giftScreen.get(), GetGiftPhoneDialog.class);
        View form = phone.getDialog().getWindow().getDecorView();
        assertEquals("绑定后可领取豪华礼包（1号礼包）", text(form, "bind_first"));
        until(() -> ((android.widget.ImageView) find(form, "iv_code")).getDrawable() != null);
        ((TextView) find(form, "input_yzm")).setText(server.captchas.values().iterator().next());
        ((TextView) find(form, "bind_phone")).setText("13800000047");
        ((TextView) find(form, "bind_phone_password")).setText("pass1234");
        // message_code makes the server issue an SMS code, read back from smsCodes; committing
        // binds both the phone and the password.
        find(form, "message_code").performClick();
        until(() -> server.smsCodes.containsKey("13800000047"));
        ((TextView) find(form, "message_yzm")).setText(server.smsCodes.get("13800000047"));
        find(form, "commit_phone").performClick();
        until(() -> "13800000047".equals(account().phone));
        assertEquals("pass1234", account().password);
    }

    @Test
    public void prizeTipsListTheRewardsAndOpenTheWallet() {
        loginByPhone("13800000048");
        // The prize list is shown in a CustomWidthDialog once its reply arrives; its bag button
        // starts WalletAct from the application.
        MyUtil.getNewRegActPrizeList();
        until(() -> ShadowDialog.getLatestDialog() instanceof CustomWidthDialog);
        AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
        View content = tips.getWindow().getDecorView();
        assertEquals("新注册玩家累计充值可领取现金奖励", text(content, "description"));
        ListView rows = (ListView) find(content, "table_list_view");
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("奖励5元", text(row(rows, 1), "table_c"));
        find(content, "bag").performClick();
        assertEquals(WalletAct.class.getName(), shadowOf(game.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
