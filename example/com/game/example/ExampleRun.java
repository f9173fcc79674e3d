// Starts the example game under Robolectric and plays the player's part: taps the login view, then plays.
package com.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        game.login();
        AlertDialog loginView = (AlertDialog) ShadowDialog.getLatestDialog();
        ExampleGameActivity.print("the SDK shows: " + shadowOf(loginView).getTitle());
        loginView.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        game.play();
        ExampleGameActivity.print("last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Every text a view shows, depth first. */
    static String texts(View view) {
        if (view instanceof ViewGroup) {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
            return all.toString();
        }
        return view instanceof TextView && view.isShown() ? "[" + ((TextView) view).getText() + "]" : "";
    }

    @Test
    public void wan452() {
        ShadowLog.stream = System.out;
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class,
                new Intent().putExtra("channel", "wan452")).setup().get();
        game.login();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment login = (DialogFragment) game.getFragmentManager().findFragmentByTag("login");
        ExampleGameActivity.print("the SDK shows: " + texts(login.getDialog().getWindow().getDecorView()));
    }
}
