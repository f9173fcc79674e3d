// The example game: what a game does with GameUSDK and a channel plug-in (the 37 one, or Wan452 with HSSDK
// when started with the extra channel=wan452), printing each answer it hears.
package com.game.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUParams;
import com.game.usdk.model.GameUUser;
import com.game.usdk.platform.Platform;
import com.game.usdk.platform.SQPlatformSDK;
import com.game.usdk.platform.Wan452PlatformSDK;

import java.util.Properties;

/**
 * Drives a channel SDK the way a game would. onCreate chooses the platform, registers a
 * switch-account listener and starts GameUSDK with an app id and a login key. After that, every
 * lifecycle callback and onActivityResult is passed on to that same platform. The public methods
 * are the game's actions: login keeps the uid that the platform returns, and play chains a role
 * report, a payment, page opening, logout and exit. Each listener only prints what it is told, so
 * the printed lines are the record of every answer.
 */
public class ExampleGameActivity extends Activity {
    /**
     * Set once in onCreate. Every lifecycle hook and every action goes through it, so no action
     * may be called before onCreate has run.
     */
    private Platform platform;
    /**
     * Holds "0" until a login succeeds. pay writes it into the pay JSON as a bare value, so paying
     * before a login sends uid 0.
     */
    private String uid = "0";

    /**
     * Static, so ExampleRun prints through it as well. Every line goes to standard output with the
     * "[game] " prefix.
     */
    static void print(String line) {
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Properties params = new Properties();
        params.setProperty("APPID", "1001");
        params.setProperty("LOGIN_KEY", "example-login-key");
        // Only the exact extra "wan452" picks Wan452PlatformSDK. A missing extra is null, and
        // "wan452".equals(null) is false, so a missing extra or any other value picks
        // SQPlatformSDK.
        platform = "wan452".equals(getIntent().getStringExtra("channel")) ? new Wan452PlatformSDK(this) : new SQPlatformSDK(this);
        // Registered before init is called. It only prints the outcome of an account switch and is
        // separate from the listener that logout() passes.
        GameUSDK.getInstance().setSwitchAccountListener(new GameULogoutListener() {
            @Override
            public void logoutSuccess() {
                print("switch account: logoutSuccess");
            }

            @Override
            public void logoutFail(int code, String msg) {
                print("switch account: logoutFail " + code + " " + msg);
            }
        });
        // GameUParams wraps the Properties built above. Nothing here waits for the init answer or
        // changes state on failure; both outcomes are only printed.
        GameUSDK.getInstance().init(this, platform, new GameUParams(params), new GameUInitListener() {
            @Override
            public void initSuccess() {
                print("initSuccess");
            }

            @Override
            public void initFail(int code, String msg) {
                print("initFail " + code + " " + msg);
            }
        });
        // The platform's own onCreate receives the saved state after init has been requested.
        platform.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        platform.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        platform.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        platform.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        platform.onActivityResult(requestCode, resultCode, data);
    }

    public void login() {
        platform.login(this, new GameULoginListener() {
            @Override
            public void loginSuccess(GameUUser user) {
                // Kept for pay, which embeds it in the order JSON.
                uid = user.getUid();
                print("loginSuccess uid=" + user.getUid() + " token=" + user.getToken());
            }

            @Override
            public void loginFail(int code, String msg) {
                print("loginFail " + code + " " + msg);
            }
        });
    }

    /**
     * Calls the actions in a fixed order and never waits for a listener between steps, so a later
     * step can start before an earlier one has answered.
     */
    public void play() {
        reportRole();
        pay();
        openPages();
        logout();
        exit();
    }

    public void reportRole() {
        platform.reportData(new GameUGameData(1003, "1", "S1", "1001", "Hero", "10"));
    }

    public void pay() {
        // The third argument is a JSON string built by concatenation, and the last argument is
        // null. For example, with uid "12" the string ends in "uid":12}}.
        platform.pay(this, new GameUOrder("S1"), "{\"paydata\":{\"amount\":\"6\",\"serverId\":\"1\",\"order_name\":\"60 gems\","
                + "\"extinfo\":\"1001\",\"sign\":\"game-server-sign\",\"uid\":" + uid + "}}", null);
    }

    public void openPages() {
        // A single listener serves both feature calls and the web view, so a printed line does not
        // say which call answered.
        GameUGoPageListener page = new GameUGoPageListener() {
            @Override
            public void performSuccess(int code) {
                print("performSuccess " + code);
            }

            @Override
            public void performFail(int code, String msg) {
                print("performFail " + code + " " + msg);
            }
        };
        platform.performFeature(4, page);
        platform.performFeature(7, page);
        platform.openWebView("https://www.gamesdk.example/news.html", page);
    }

    public void logout() {
        platform.logout(this, new GameULogoutListener() {
            @Override
            public void logoutSuccess() {
                print("logoutSuccess");
            }

            @Override
            public void logoutFail(int code, String msg) {
                print("logoutFail " + code + " " + msg);
            }
        });
    }

    public void exit() {
        platform.exit(this, new GameUExitListener() {
            @Override
            public void exitSuccess() {
                print("exitSuccess");
            }
        });
    }
}
