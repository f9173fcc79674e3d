// Starts the example game under Robolectric and plays the player's part: taps the login view, then plays.
package com.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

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
}
