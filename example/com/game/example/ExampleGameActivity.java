// The example game: what a game does with GameUSDK and the 37 channel plug-in, printing each answer it hears.
package com.game.example;

import android.app.Activity;
import android.os.Bundle;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUUser;
import com.game.usdk.platform.Platform;
import com.game.usdk.platform.SQPlatformSDK;

public class ExampleGameActivity extends Activity {
    private Platform platform;

    static void print(String line) {
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        platform = new SQPlatformSDK(this);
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
        GameUSDK.getInstance().init(this, platform, null, new GameUInitListener() {
            @Override
            public void initSuccess() {
                print("initSuccess");
            }

            @Override
            public void initFail(int code, String msg) {
                print("initFail " + code + " " + msg);
            }
        });
        platform.onCreate(this, savedInstanceState);
    }

    public void login() {
        platform.login(this, new GameULoginListener() {
            @Override
            public void loginSuccess(GameUUser user) {
                print("loginSuccess uid=" + user.getUid() + " token=" + user.getToken());
            }

            @Override
            public void loginFail(int code, String msg) {
                print("loginFail " + code + " " + msg);
            }
        });
    }

    public void play() {
        GameUGameData role = new GameUGameData(1003, "1", "S1", "1001", "Hero", "10");
        platform.reportData(role);
        platform.pay(this, new GameUOrder("S1"), "{\"amount\":\"6\",\"order_name\":\"60 gems\"}", null);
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
        platform.exit(this, new GameUExitListener() {
            @Override
            public void exitSuccess() {
                print("exitSuccess");
            }
        });
    }
}
