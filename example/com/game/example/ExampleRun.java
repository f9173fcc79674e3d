// Starts the example game under Robolectric and plays the player's part: taps the login view, then plays.
package com.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.game.usdk.GameUApplication;
import com.telrotia.hssdk.util.ResourceUtil;
import com.telrotia.hssdk.view.TestDialogFra;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;

/**
 * Runs ExampleGameActivity under Robolectric and plays the player's side: it clicks the SDK's
 * views, fills in its fields and reads back what they show, printing everything through
 * ExampleGameActivity.print. run drives the default channel through its login dialog. wan452
 * drives the Wan452 channel through phone login against SdkServer, then runs each game action and
 * checks the server's records and the activities started. The server answers while the test waits,
 * so until keeps idling the main looper until a condition holds. texts and find read the SDK's
 * dialog views by content and by resource name.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() {
        // Robolectric's log output is sent to standard output, so it appears among the printed
        // lines.
        ShadowLog.stream = System.out;
        // setup() takes the activity through create, start and resume, so GameUSDK init and the
        // platform hooks have already run before login.
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        game.login();
        // getLatestDialog returns the most recently shown dialog. The cast assumes this channel's
        // login view is an AlertDialog.
        AlertDialog loginView = (AlertDialog) ShadowDialog.getLatestDialog();
        ExampleGameActivity.print("the SDK shows: " + shadowOf(loginView).getTitle());
        // Presses the positive button as the player would. The looper is then idled so that
        // anything the click posts to the main thread runs before play.
        loginView.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        game.play();
        // Only the most recent toast is printed; earlier toasts raised during play are not.
        ExampleGameActivity.print("last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Every text a view shows, depth first. */
    static String texts(View view) {
        // Recurses only through ViewGroups, appending the children's texts in child order.
        if (view instanceof ViewGroup) {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
            return all.toString();
        }
        // A leaf adds its text in brackets only if it is a TextView (buttons included) and
        // isShown(). For example, a layout holding a visible "A" and a hidden "B" yields "[A]".
        return view instanceof TextView && view.isShown() ? "[" + ((TextView) view).getText() + "]" : "";
    }

    /** Runs the main looper until the condition holds, the network answering meanwhile. */
    static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of idling plus a 20 ms sleep, about 10 s in all. The method returns
        // quietly at the limit, so the condition may still be false afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after the loop lets work posted by the answer that met the condition run
        // on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(DialogFragment dialog, String id) {
        // Looks up views by resource name through ResourceUtil, so id is a name such as
        // "phone_login". The fragment's dialog must already be showing.
        return dialog.getDialog().findViewById(ResourceUtil.getId(dialog.getActivity(), id));
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts SdkServer before any test runs. wan452 calls start again and uses the instance
        // that call returns.
        SdkServer.start();
    }

    /** The Wan452 channel, with the host Application that starts the event reporter. */
    @Test
    @Config(application = GameUApplication.class)
    public void wan452() throws Exception {
        // This instance's smsCodes and received records are what the waits below read.
        SdkServer server = SdkServer.start();
        ShadowLog.stream = System.out;
        // the player lets the game read the phone state
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        // The extra makes ExampleGameActivity choose Wan452PlatformSDK. The test's @Config makes
        // GameUApplication the Application.
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class,
                new Intent().putExtra("channel", "wan452")).setup().get();
        game.login();
        // HSSDK.login shows LoginDialogFra through the fragment manager under the tag "login". The
        // looper is idled first so the transaction has run before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment login = (DialogFragment) game.getFragmentManager().findFragmentByTag("login");
        ExampleGameActivity.print("the SDK shows: " + texts(login.getDialog().getWindow().getDecorView()));
        // Clicking phone_login opens the phone dialog, which is then found under the tag "phone".
        find(login, "phone_login").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment phone = (DialogFragment) game.getFragmentManager().findFragmentByTag("phone");
        ExampleGameActivity.print("the SDK shows: " + texts(phone.getDialog().getWindow().getDecorView()));
        ((TextView) find(phone, "phone_num")).setText("13900000000");
        find(phone, "getCode").performClick();
        // Waits until the server has recorded a code for the number typed above. The code is then
        // read from the server and typed in, as the player would from the SMS.
        until(() -> server.smsCodes.containsKey("13900000000"));
        ExampleGameActivity.print("the SMS code is " + server.smsCodes.get("13900000000"));
        ((TextView) find(phone, "input_code")).setText(server.smsCodes.get("13900000000"));
        ((CheckBox) find(phone, "check_box")).setChecked(true);
        find(phone, "login").performClick();
        // The wait ends once TestDialogFra.getInstance() is non-null. addDragFloatButtin shows a
        // TestDialogFra after login. The next line prints whether this happened within until's
        // limit.
        until(() -> TestDialogFra.getInstance() != null);
        ExampleGameActivity.print("the floating ball shows: " + (TestDialogFra.getInstance() != null));
        // Counts the requests the server logged under the path /trans so far.
        ExampleGameActivity.print("events reported: " + server.received("/trans").size());

        game.reportRole();
        // Waits for HSSDK.reportUserInfo's request to reach the server. get(0) takes the first
        // such request, whose type field is printed.
        until(() -> !server.received("/mobile/appGame/reportUserInfo").isEmpty());
        ExampleGameActivity.print("role report sent with type " + server.received("/mobile/appGame/reportUserInfo").get(0).fields.get("type"));
        game.pay();
        // HSSDK.pay goes through a real-name check and an order request before PayActivity starts.
        // peekNextStartedActivity leaves the intent queued, and getNextStartedActivity on the next
        // line takes it.
        until(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(game).getNextStartedActivity();
        // The oid and url extras are the ones HSSDK.pay copied from the createOrder answer.
        ExampleGameActivity.print("the SDK opens " + cashier.getComponent().getShortClassName() + " for order "
                + cashier.getStringExtra("oid") + " at " + cashier.getStringExtra("url"));
        game.logout();
        // Idles first, so any work that logout posts has run before the floating ball is checked.
        shadowOf(Looper.getMainLooper()).idle();
        ExampleGameActivity.print("after logout the floating ball shows: " + (TestDialogFra.getInstance() != null));
        game.exit();
        // The exit confirmation is taken as the latest dialog and must be an AlertDialog.
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        ExampleGameActivity.print("the exit dialog shows: " + texts(exit.getWindow().getDecorView()));
        // Presses the negative button. The final idle runs whatever that click posts.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
