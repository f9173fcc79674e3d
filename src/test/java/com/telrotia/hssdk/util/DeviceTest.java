/*
 * Exercises device-side behaviour after a phone login: JPush custom-message broadcasts for bans,
 * prizes and device data; the activation report and its OAID; updates downloaded in a dialog or in
 * a service and installed through a file or content URI; and InstallUtil.runCmd with a large
 * output. The server's update fields are reset after each test and FileProvider's static root
 * cache is cleared before each, because both outlive a single test. find, push and text wrap the
 * looper idling and view lookups the tests repeat.
 */
package com.telrotia.hssdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.game.usdk.platform.GameTest;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.notproguard.PhoneDataUtil;
import com.telrotia.hssdk.view.ShowDialogDia;
import com.telrotia.hssdk.view.ShowDialogUpdate;
import com.telrotia.hssdk.view.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest extends GameTest {

    /** Starts the download service the app asked for, as the system does, unless it runs already. */
    private static void runDownloadService() {
        // If FileDownloader is already connected nothing is started. Otherwise it waits for a
        // started-service intent and runs it through create and startCommand only when it names
        // SharedMainProcessService, since Robolectric records service starts without running them.
        if (com.liulishuo.filedownloader.FileDownloader.getImpl().isServiceConnected()) {
            return;
        }
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        if (start != null && start.getComponent().getClassName().equals(FileDownloadService.SharedMainProcessService.class.getName())) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, start).create().startCommand(0, 1);
        }
    }

    @Before
    public void forgetTheLastTestsStorage() {
        // FileProvider keeps the roots it read for the process; each test has storage of its own
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
    }

    @After
    public void noUpdate() {
        // The update fields are read at login, so leaving them set would put an update dialog in
        // later tests.
        server.latestVersion = 0;
        server.forceUpdate = false;
        server.backgroundUpdate = false;
    }

    /**
     * Idles first so posted fragment transactions are committed; returns null when no fragment of
     * the type is present.
     */
    private <T extends Fragment> T find(Class<T> type) {
        shadowOf(game.getMainLooper()).idle();
        return game.getFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /**
     * Sends the custom-message broadcast scoped to the game's package, with an extra JSON holding
     * type and msg, and idles so it is handled before the test looks for dialogs.
     */
    private void push(String type, String msg) {
        game.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(game.getPackageName())
                .setPackage(game.getPackageName()).putExtra("extra", "{\"type\":\"" + type + "\",\"msg\":\"" + msg + "\"}"));
        shadowOf(game.getMainLooper()).idle();
    }

    private String text(DialogFragment dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    @Test
    public void banPushShowsOnceAndExits() {
        // no game screen yet: the push is taken without a dialog
        ReflectionHelpers.setStaticField(HSSDK.class, "a", null);
        push("3", "账号违规，已被封禁");
        assertNull(find(ShowDialogDia.class));
        loginByPhone("13800000061");
        // With isIntoGame set, a type 1 push shows nothing. A type 3 push shows the ban dialog
        // with the pushed text and clears isIntoGame.
        HSSDK.isIntoGame = true;
        push("1", "");
        assertNull(find(ShowDialogDia.class));
        push("3", "账号违规，已被封禁");
        ShowDialogDia ban = find(ShowDialogDia.class);
        assertEquals("账号违规，已被封禁", text(ban, "show_message"));
        assertFalse(HSSDK.isIntoGame);
        ban.dismiss();
        // A second ban push after dismissing shows nothing until isShowDia is set back to false,
        // which makes the ban dialog show once per stored flag.
        push("3", "账号违规，已被封禁");
        assertNull(find(ShowDialogDia.class));

        SPUtils.getInstance().put("isShowDia", false);
        push("3", "账号违规，已被封禁");
        ShowDialogDia again = find(ShowDialogDia.class);
        // The dialog's logout button exits with status 0 and logs the player out.
        assertEquals(Integer.valueOf(0), exitStatus(() -> view(again, "show_logout").performClick()));
        assertFalse(HSUserInfo.isLogin());
    }

    @Test
    public void aliasIsDeletedWhenTheSessionExpires() {
        loginByPhone("13800000067");
        String uid = HSUserInfo.getCurrentUser().getUid();
        // The alias is registered on the server after login. When the session expires on the
        // server-list call, it is deleted again.
        until(() -> server.aliases.contains(uid));
        server.expireTokens();
        HSSDK.getServerList();
        until(() -> !server.aliases.contains(uid));
    }

    @Test
    public void prizeAndDevicePushes() {
        loginByPhone("13800000062");
        // Type 6 shows a CustomWidthDialog, and type 7 fills the stored oaid again after it was
        // removed.
        push("6", "");
        until(() -> ShadowDialog.getLatestDialog() instanceof com.telrotia.hssdk.view.CustomWidthDialog);
        SPUtils.getInstance().remove("oaid");
        push("7", "");
        until(() -> !SPUtils.getInstance().getString("oaid").isEmpty());
    }

    @Test
    public void deviceDataCarriesTheOaidAndAsksForThePermissionFirst() {
        loginByPhone("13800000063");
        until(() -> !server.received("/mobile/activation/index").isEmpty());
        // With isJRTT set, mobileData also reports a toutiao activate call. The OAID sent is the
        // one in the msa preferences and is copied into SPUtils.
        SPUtils.getInstance().put("isJRTT", true);
        PhoneDataUtil.mobileData();
        String oaid = server.received("/mobile/activation/index").get(0).fields.get("OAID");
        assertEquals(game.getSharedPreferences("msa", 0).getString("oaid", ""), oaid);
        assertEquals(oaid, SPUtils.getInstance().getString("oaid"));
        until(() -> server.received("/mobile/toutiao/activate").stream().anyMatch(c -> "activate".equals(c.fields.get("type"))));

        // Waits for the call just triggered, so it cannot land after the loop clears the server.
        until(() -> server.received("/mobile/activation/index").size() == 2);
        // a player not yet asked: the device data goes once the permission screen is answered, either way
        for (boolean allow : new boolean[]{false, true}) {
            // While READ_PHONE_STATE is denied, no activation call goes out until the permission
            // prompt is answered; both a refusal and a grant then send it.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.READ_PHONE_STATE");
            server.clear();
            PhoneDataUtil.mobileData();
            shadowOf(game.getMainLooper()).idle();
            assertTrue(server.received("/mobile/activation/index").isEmpty());
            answerPermissions(allow);
            until(() -> !server.received("/mobile/activation/index").isEmpty());
        }
    }

    /** Logs in with an update waiting, answered as the server stand-in is set. */
    private void loginWithUpdate(boolean force, boolean background) {
        // Version 2 is offered, with force and background as given; each mode logs in with its own
        // number so accounts stay apart.
        server.latestVersion = 2;
        server.forceUpdate = force;
        server.backgroundUpdate = background;
        loginByPhone(force ? "13800000064" : background ? "13800000065" : "13800000066");
    }

    @Test
    public void updateDownloadsInTheDialogAndInstallsOnceUnknownSourcesAreAllowed() {
        loginWithUpdate(false, false);
        until(() -> find(ShowDialogUpdate.class) != null);
        ShowDialogUpdate update = find(ShowDialogUpdate.class);
        assertEquals("新版本 2 已发布", text(update, "show_message"));
        // Tapping update downloads in the dialog. The button then shows the install text and the
        // file holds 64 * 1024 = 65536 bytes.
        click(update, "show_update");
        runDownloadService();
        until(() -> "安装".equals(text(update, "show_update")));
        File apk = new File(game.getExternalCacheDir(), "game.apk");
        assertEquals(64 * 1024, apk.length());

        // Installing while unknown sources are not allowed opens a dialog whose positive button
        // starts the settings screen for a result. Once installs are allowed, onActivityResult
        // with InstallUtil.UNKNOWN_CODE starts the install on the provider URI with read
        // permission granted.
        click(update, "show_update");
        AlertDialog unknownSources = ShadowAlertDialog.getLatestAlertDialog();
        unknownSources.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(game.getMainLooper()).idle();
        Intent settings = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(true);
        platform.onActivityResult(InstallUtil.UNKNOWN_CODE, Activity.RESULT_OK, null);
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.telrotia.hssdk.fileprovider/update/game.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void backgroundUpdateDownloadsInTheServiceAndInstalls() {
        // Installs are allowed up front so no settings step comes in between. After the toast,
        // VersionControl and then the download service are run by hand, and the install intent
        // carries the APK type.
        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(true);
        loginWithUpdate(false, true);
        until(() -> find(UpdateDialog.class) != null);
        UpdateDialog update = find(UpdateDialog.class);
        assertEquals("取消", text(update, "cancel"));
        click(update, "conform");
        assertEquals("开始后台下载", ShadowToast.getTextOfLatestToast());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(VersionControl.class, start).create().startCommand(0, 1);
        runDownloadService();
        until(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(game).getNextStartedActivity().getType());
    }

    @Test
    public void forcedUpdateTurnsCancelIntoExit() {
        loginWithUpdate(true, false);
        until(() -> find(ShowDialogUpdate.class) != null);
        ShowDialogUpdate update = find(ShowDialogUpdate.class);
        // A forced update labels cancel with the exit text and clicking it exits with status 0.
        assertEquals("退出", text(update, "show_cancel"));
        assertEquals(Integer.valueOf(0), exitStatus(() -> view(update, "show_cancel").performClick()));

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // An UpdateDialog built here with only url and str arguments, on a different activity,
        // also shows the exit text on cancel and exits with 0.
        UpdateDialog background = new UpdateDialog();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("url", "https://www.sdk-server.example/download/game.apk");
        args.putString("str", "新版本");
        background.setArguments(args);
        background.showAllowingStateLoss(other.getFragmentManager(), "update");
        shadowOf(other.getMainLooper()).idle();
        View cancel = background.getView().findViewById(ResourceUtil.getId(other, "cancel"));
        assertEquals("退出", ((TextView) cancel).getText().toString());
        assertEquals(Integer.valueOf(0), exitStatus(cancel::performClick));
    }

    @Test
    public void commandWithMoreOutputThanThePipeHoldsFinishes() throws Exception {
        java.util.concurrent.ExecutorService run = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            // Runs on its own thread with a 30 second limit, so a command that stalls on its
            // output fails the test instead of hanging it. The output joins each line with "-" and
            // ends with ":".
            String out = run.submit(() -> InstallUtil.runCmd("seq 1 100000")).get(30, java.util.concurrent.TimeUnit.SECONDS);
            assertTrue(out.startsWith("1-2-3-") && out.endsWith("-100000-:"));
        } finally {
            run.shutdownNow();
        }
    }

    @Test
    public void installUsesAFileUriBeforeNougatAndTheProviderFromNougat() throws Exception {
        login();
        File apk = new File(game.getExternalCacheDir(), "game.apk");
        apk.createNewFile();
        int sdk = Build.VERSION.SDK_INT;
        try {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
            new InstallUtil(game, apk.getPath()).install();
            Intent old = shadowOf(game).getNextStartedActivity();
            assertEquals("file://" + apk.getPath(), old.getDataString());
            assertTrue((old.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);
            new InstallUtil(game, apk.getPath()).install();
            assertEquals("content://com.telrotia.hssdk.fileprovider/update/game.apk", shadowOf(game).getNextStartedActivity().getDataString());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
