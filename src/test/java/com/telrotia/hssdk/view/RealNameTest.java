/*
 * Runs the SDK's real-name and minor play-time rules under Robolectric against the SdkServer
 * inherited from GameTest. Each test fixes the local clock with clockAt, logs in, sets the
 * real-name state on the server-side account from account(), and makes the SDK re-read its
 * configuration. It then advances the main looper's clock in ten-minute steps with tenMinutes and
 * inspects the fragments that find returns. clockAt replaces the JVM-wide default time zone, so
 * restoreClock must run after every test.
 */
package com.telrotia.hssdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.game.usdk.platform.GameTest;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.util.RealNameUtil;
import com.telrotia.hssdk.util.ResourceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest extends GameTest {
    private final TimeZone zone = TimeZone.getDefault();

    /** Puts the player's clock at half past the given hour, whatever the time is here. */
    private static void clockAt(int hour) {
        long day = 24L * 3600 * 1000;
        // Works in milliseconds since midnight UTC: the offset is the target time of day minus the
        // current one, wrapped into [0, day) so it always fits the int cast. At 10:00 UTC with
        // hour 14, 52,200,000 − 36,000,000 gives 16,200,000, a +4:30 zone that reads 14:30; at
        // 20:00 UTC the difference is −19,800,000, which floorMod turns into 66,600,000, reading
        // 14:30 on the next day.
        long offset = Math.floorMod(hour * 3600_000L + 1800_000L - System.currentTimeMillis() % day, day);
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "player"));
    }

    @After
    public void restoreClock() {
        TimeZone.setDefault(zone);
    }

    private <T extends Fragment> T find(Class<T> type) {
        // Idling first runs posted work, so fragments added by reply callbacks are attached before
        // the search; null means no fragment of that type is showing.
        shadowOf(game.getMainLooper()).idle();
        return game.getFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    private SdkServer.Account account() {
        return server.byToken(HSUserInfo.getCurrentUser().getToken());
    }

    /** Logs in, then the server's real-name state changes and the SDK checks it again. */
    private void loginWithStatus(String phone, int status) {
        loginByPhone(phone);
        account().realStatus = status;
        RealNameUtil.getIdCardConfigByApp(false);
    }

    /** Ten minutes of play, once the answers already on their way have been handled. */
    private void tenMinutes() {
        // The 300 ms of real time let replies already in flight reach the main looper; idleFor
        // then runs every task due within ten minutes of looper time without waiting for real.
        long answered = System.currentTimeMillis() + 300;
        until(() -> System.currentTimeMillis() > answered);
        shadowOf(game.getMainLooper()).idleFor(Duration.ofMinutes(10));
    }

    private String text(DialogFragment dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    @Test
    public void unverifiedPlayerIsAskedWhenTheAlertTimeRunsOutThenBindsAndIsToldOfTheMinorRules() {
        clockAt(14);
        loginByPhone("13800000051");
        account().alertMinutes = 20;
        account().realStatus = 1;
        RealNameUtil.getIdCardConfigByApp(false);
        until(() -> server.received("/mobile/index/getNoIdCardAlertTime").size() == 2);
        assertNull(find(RealNameDiaFra.class));
        tenMinutes();
        until(() -> find(RealNameDiaFra.class) != null);
        RealNameDiaFra dialog = find(RealNameDiaFra.class);
        assertEquals(View.GONE, view(dialog, "cancel_p").getVisibility());

        type(dialog, "name", "李四");
        type(dialog, "cardnum", "110101201203074518");
        // The first submit comes before check_box is ticked, so it is refused with a toast.
        click(dialog, "conform");
        assertEquals("您未同意《实名认证须知》", ShadowToast.getTextOfLatestToast());
        click(dialog, "subTip");
        assertTrue(find(RealNameShouldKnownDia.class) != null);
        ((CheckBox) view(dialog, "check_box")).setChecked(true);
        type(dialog, "cardnum", "1101012012030745");
        click(dialog, "conform");
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        type(dialog, "cardnum", "110101201203074518");
        click(dialog, "conform");
        until(() -> find(MessageDialogFragment.class) != null);
        MessageDialogFragment notice = find(MessageDialogFragment.class);
        // The server account ends at status 2, the status the minor tests below start from.
        assertEquals("您的身份信息不满18岁，将被列入防沉迷系统中。", text(notice, "message"));
        assertEquals(View.GONE, view(notice, "cencel_p").getVisibility());
        assertEquals(2, account().realStatus);
    }

    @Test
    public void minorPlayIsCountedPerAccountAndStoppedAfterOneAndAHalfHours() {
        clockAt(14);
        loginByPhone("13800000052");
        // a full day of play a year ago today does not count today
        SPUtils counter = SPUtils.getInstance("realName");
        counter.put(HSUserInfo.getCurrentUser().getUid() + (Calendar.getInstance().get(Calendar.YEAR) - 1) + Calendar.getInstance().get(Calendar.DAY_OF_YEAR), 9);
        // A second decoy key, uid plus day with no year, also holds 9; since the loop below
        // expects the count to rise from 1, neither key feeds today's total.
        counter.put(HSUserInfo.getCurrentUser().getUid() + Calendar.getInstance().get(Calendar.DAY_OF_YEAR), 9);
        account().realStatus = 2;
        RealNameUtil.getIdCardConfigByApp(false);
        String key = HSUserInfo.getCurrentUser().getUid() + Calendar.getInstance().get(Calendar.YEAR) + Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        until(() -> server.received("/mobile/index/getIdCardConfigByApp").size() == 2);
        // Nine ten-minute ticks make the 90 minutes the stop message names. Each tick must add
        // exactly one to the counter and one config request to the two made before the loop.
        for (int tick = 1; tick <= 9; tick++) {
            final int count = tick;
            tenMinutes();
            until(() -> counter.getInt(key, 0) == count && server.received("/mobile/index/getIdCardConfigByApp").size() == count + 2);
        }
        // No count was stored under a key built from a null uid, which would begin with the text
        // "null".
        assertEquals(-1, counter.getInt("null" + Calendar.getInstance().get(Calendar.YEAR) + Calendar.getInstance().get(Calendar.DAY_OF_YEAR), -1));
        until(() -> find(RealMessageFragment.class) != null);
        RealMessageFragment stop = find(RealMessageFragment.class);
        assertTrue(text(stop, "message").contains("1.5小时"));
        assertEquals(View.GONE, view(stop, "cencel_p").getVisibility());
        // Confirming the stop message ends the game with exit status 0, as exitStatus captures it.
        assertEquals(Integer.valueOf(0), exitStatus(() -> view(stop, "conform").performClick()));
    }

    @Test
    public void minorIsStoppedAtNight() {
        // 22:30 falls in the night window, so a minor is stopped without any time being advanced.
        clockAt(22);
        loginWithStatus("13800000053", 2);
        until(() -> find(RealMessageFragment.class) != null);
        assertTrue(text(find(RealMessageFragment.class), "message").contains("22:00-08:00"));
    }

    @Test
    public void adultPlaysOn() {
        // 23:30 is also in the night window, yet status 3 brings neither dialog and the alert-time
        // endpoint is never called.
        clockAt(23);
        loginWithStatus("13800000054", 3);
        until(() -> server.received("/mobile/index/getIdCardConfigByApp").size() == 2);
        tenMinutes();
        assertNull(find(RealMessageFragment.class));
        assertNull(find(RealNameDiaFra.class));
        assertTrue(server.received("/mobile/index/getNoIdCardAlertTime").isEmpty());
    }
}
