/*
 * Connects the generic Platform base class to the SQGamesSDK singleton. Each GameU entry point
 * (init, login, pay, logout, role reporting, exit, feature pages, web view) calls the matching
 * SQGamesSDK method and turns its SQSDKCallback results back into calls on the GameU listener.
 * Lifecycle hooks run the base class and forward the same event to SQGamesSDK with platformContext
 * cast to Activity, so platformContext must hold an Activity before any hook fires. Login does not
 * report success itself; it hands the SDK token and account to the inherited loginVerifyToken. The
 * inherited switchAccountListener is told about a logout when the SDK's login view reports its
 * back button.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.games37.h5gamessdk.BaseGameSDKCallback;
import com.games37.h5gamessdk.SQGamesSDK;
import com.games37.h5gamessdk.SQSDKCallback;
import com.games37.h5gamessdk.model.UserInformation;

public class SQPlatformSDK extends Platform {
    public static final String TAG = SQPlatformSDK.class.getSimpleName();

    public SQPlatformSDK(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        LoggerU.i("[SQPlatformSDK] onCreate");
    }

    /**
     * Reads SDK_CONFIG_FORCE_PERMISSION from game.cfg. A missing key defaults to "-1" and yields
     * true, and any other integer yields false: a value of "0" gives false. If reading the file or
     * parsing the value throws, the base class answer is used.
     */
    @Override
    protected boolean isIgnoreReportEvent() {
        boolean result;
        try {
            int permission = Integer.parseInt(SDKTools.readPropertites(GameUSDK.getInstance().getContext(), "game.cfg").getProperty("SDK_CONFIG_FORCE_PERMISSION", "-1"));
            result = permission == -1;
        } catch (Exception e) {
            e.printStackTrace();
            result = super.isIgnoreReportEvent();
        }
        return result;
    }

    @Override
    public void initPlatform(Context context, final GameUInitListener listener) {
        LoggerU.e("[SQPlatformSDK] init");
        //是否来自H5游戏
        SQGamesSDK.getInstance().setFromH5(GameUSDK.getInstance().isFromH5());

        SQGamesSDK.getInstance().onCreate((Activity) context);

        //必接功能 初始化sdk
        SQGamesSDK.getInstance().sqSDKInit((Activity) context, new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle extras) {
                listener.initSuccess();
                Log.i(TAG, "初始化成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.initFail(-1, msg);
                Log.e(TAG, "初始化失败：" + msg);
            }
        });

        //监听点击返回按钮回调
        SQGamesSDK.getInstance().sqSDKBackLoginViewListener(new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle extras) {
                if (switchAccountListener != null) {
                    switchAccountListener.logoutSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    @Override
    public void loginPlatform(final Context context, final GameULoginListener listener) {
        //必接功能 登录Sdk
        SQGamesSDK.getInstance().sqSDKLogin((Activity) context, new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle extras) {
                String app_pst = extras.getString("app_pst");
                // The uid read here is only logged. The puid passed on is the login account from
                // the same UserInformation user, not this uid.
                String uid = UserInformation.getInstance().getmUser().getUid();
                LoggerU.i("37SDK登录成功,uid:" + uid + ",token:" + app_pst);
                GameUPlatformUser user = new GameUPlatformUser(context);
                user.setPuid(UserInformation.getInstance().getmUser().getLogin_account());
                user.setPtoken(app_pst);
                // The listener hears about success only through loginVerifyToken; this callback
                // never calls it directly.
                loginVerifyToken(context, user, listener);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG, "登录失败：" + msg);
                // Login failures always reach the listener as code -1, whatever code the SDK gave.
                listener.loginFail(-1, msg);
            }
        });
    }

    @Override
    public void payPlatform(Context context, GameUOrder order, String mOid, String data, GameUPayListener listener) {
        LoggerU.i("sq data:" + data);
        if (TextUtils.isEmpty(data)) {
            String msg = "支付参数 [payData] 异常";
            CommonUtils.showToast(context, msg);
            LoggerU.e(msg);
        } else {
            //必接功能 支付
            SQGamesSDK.getInstance().sqSDKGamePay((Activity) context, data, new SQSDKCallback() {
                @Override
                public void onSuccess(int code, Bundle extras) {

                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        }
    }

    @Override
    public void logout(final Context context, final GameULogoutListener listener) {
        super.logout(context, listener);
        //必接功能 注销Sdk
        SQGamesSDK.getInstance().sqSDKLogout((Activity) context, new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle extras) {
                CommonUtils.showToast(context, "登出成功，再次点击登录将弹出登录界面");
                if (listener != null) {
                    sdkLogout();
                    listener.logoutSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.logoutFail(code, msg);
                }
            }
        });
    }

    @Override
    public void reportData(GameUGameData gameData) {
        super.reportData(gameData);
        Bundle roleinfo = new Bundle();
        roleinfo.putString("serverId", gameData.getZoneId());
        roleinfo.putString("serverName", gameData.getZoneName());
        roleinfo.putString("roleId", gameData.getRoleId());
        roleinfo.putString("roleName", gameData.getRoleName());
        roleinfo.putString("roleLevel", gameData.getRoleLevel() + "");
        roleinfo.putString("balance", gameData.getBalance() + "");
        roleinfo.putString("vipLevel", gameData.getVipLevel() + "");
        roleinfo.putString("extData", gameData.getExtData() + "");
        switch (gameData.getDataType()) {
            case 1001:
                roleinfo.putInt("dataType", 1001);
                break;
            case 1002:
                roleinfo.putInt("dataType", 1002);
                break;
            case 1003:
                roleinfo.putInt("dataType", 1003);
                break;
            case 1004:
                roleinfo.putInt("dataType", 1004);
                break;
            case 1005:
                LoggerU.w("data report type [GAMEDATA_TYPE_EXIT] don't support!");
                break;
            case 1006:
                LoggerU.w("data report type [GAMEDATA_TYPE_INGOT_CONSUME] don't support!");
                break;
            case 1007:
                LoggerU.w("data report type [GAMEDATA_TYPE_POWER_CHANGE] don't support!");
                break;
            case 3000:
                roleinfo.putInt("dataType", 3000);
                break;
            default:
                LoggerU.w("data report type [" + gameData.getDataType() + "] don't support!");
                break;
        }
        SQGamesSDK.getInstance().sqSDKReportRoleInfo((Activity) platformContext, roleinfo);
    }

    @Override
    public void exit(final Context context, final GameUExitListener listener) {
        super.exit(context, listener);
        SQGamesSDK.getInstance().sqSDKExit((Activity) context, new BaseGameSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle extras) {
                listener.exitSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        SQGamesSDK.getInstance().onPause((Activity) platformContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        SQGamesSDK.getInstance().onResume((Activity) platformContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SQGamesSDK.getInstance().onDestroy((Activity) platformContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SQGamesSDK.getInstance().onActivityResult((Activity) platformContext, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // Unlike the other hooks, the permission result is forwarded without an Activity argument.
        SQGamesSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SQGamesSDK.getInstance().onNewIntent(intent);
    }

    /**
     * onStart and onStop forward to the SDK before the base class runs; every other hook calls the
     * base class first.
     */
    @Override
    public void onStart() {
        SQGamesSDK.getInstance().onStart((Activity) platformContext);
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SQGamesSDK.getInstance().onRestart((Activity) platformContext);
    }

    @Override
    public void onStop() {
        SQGamesSDK.getInstance().onStop((Activity) platformContext);
        super.onStop();
    }

    @Override
    public void performFeature(int featureCode, final GameUGoPageListener listener) {
        super.performFeature(featureCode, listener);
        if (featureCode == 4) {
            SQGamesSDK.getInstance().sqOpenUserCenter((Activity) platformContext, 3);
        } else if (featureCode == 3) {
            SQGamesSDK.getInstance().sqOpenUserCenter((Activity) platformContext, 1);
        } else if (featureCode == 7) {
            SQGamesSDK.getInstance().sqBindPhone((Activity) platformContext, new BaseGameSDKCallback() {
                @Override
                public void onSuccess(int code, Bundle extras) {
                    if (listener != null) {
                        listener.performSuccess(code);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (listener != null) {
                        listener.performFail(code, msg);
                    }
                }
            });
        }
    }

    @Override
    public void queryAntiAddiction(Context context, GameURealNameListener listener) {
    }

    @Override
    public void openWebView(String url, GameUGoPageListener listener) {
        SQGamesSDK.getInstance().sqLoadUrl((Activity) platformContext, url, "网页内容", new Bundle());
    }
}
