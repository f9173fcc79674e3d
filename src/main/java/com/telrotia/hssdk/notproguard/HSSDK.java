/*
 * The SDK's public entry. init keeps the application context and app id, reads the SDK's settings
 * from the assets settings file and starts the libraries the SDK uses; the returned lifecycle hooks
 * keep the game's current Activity, which getA() gives. login shows the main login dialog and keeps
 * the callback that the login screens call. The rest are what the game and the SDK's own screens
 * call after a login: role reports, payment, logout, the floating ball, activity badges and dialogs, and the
 * update offer.
 */
package com.telrotia.hssdk.notproguard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.FileDownloader;
import com.telrotia.hssdk.Constant;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.entity.Server;
import com.telrotia.hssdk.entity.TimeFloatMore;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.HandleUtil;
import com.telrotia.hssdk.util.InstallUtil;
import com.telrotia.hssdk.util.RealNameUtil;
import com.telrotia.hssdk.util.VoidCallBack;
import com.telrotia.hssdk.view.ActivityFloat;
import com.telrotia.hssdk.view.GameDialogFragment;
import com.telrotia.hssdk.view.LoginDialogFra;
import com.telrotia.hssdk.view.MyDialogWebViewMore;
import com.telrotia.hssdk.view.PayActivity;
import com.telrotia.hssdk.view.ShowDialogUpdate;
import com.telrotia.hssdk.view.TestDialogFra;
import com.telrotia.hssdk.view.TimeDialogFra;
import com.telrotia.hssdk.view.TimeDialogFraRepNew;
import com.telrotia.hssdk.view.UpdateDialog;
import com.tencent.tauth.Tencent;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import trans.common.ReportParams;

public class HSSDK {
    /**
     * SPUtils中的渠道上报开关，取值来自配置文件
     */
    private static final String[] SWITCHES = {"isGDT", "isAQY", "isJRTT", "isACT", "isGism"};

    /**
     * Replaced on every login call and read through getHsLoginCallBack, for example by
     * HSWXEntryActivity. A second login replaces the first callback.
     */
    public static HSLoginCallBack hsLoginCallBack;
    public static boolean isIntoGame;
    /**
     * Stays null until a getServerList request succeeds.
     */
    public static List<Server> servers;
    /**
     * Keyed by activity_id and filled by showActivities. A later list with the same id overwrites
     * the entry, and nothing in this class removes entries.
     */
    public static Map<String, TimeFloatMore.ActivityData> dialogMap = new HashMap<>();

    private static Context context;
    /**
     * The game's current Activity, replaced by login, by addDragFloatButtin and by each lifecycle
     * hook. Every dialog, badge and pay check here uses its fragment manager, so it is null until
     * one of those has run.
     */
    private static Activity a;
    private static String appid;
    private static String mid;
    private static String game_id;
    private static String ext_add;
    private static HSSDKCallBack hssdkCallBack;

    /**
     * Must run before any other call, because it sets the context that getActivity,
     * getMyPackageName and logout read.
     */
    public static HSLifeSycleCallBack init(Context appContext, String appId) {
        context = appContext;
        appid = appId;
        // The cast needs getApplicationContext() to be the app's Application object.
        Utils.init((Application) appContext.getApplicationContext());
        FileDownloader.setup(appContext);
        Properties settings = new Properties();
        // A missing or unreadable settings file is only printed. settings then stays empty and the
        // defaults below apply.
        try (InputStream in = appContext.getAssets().open(ReportParams.SETTINGS_FILE)) {
            settings.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each absent key reads as an empty string, so after init getMid, getGame_id and getExtAdd
        // return "" rather than null.
        mid = settings.getProperty("MID", "");
        game_id = settings.getProperty("GAME_ID", "");
        ext_add = settings.getProperty("EXT_ADD", "");
        // Boolean.parseBoolean is true only for "true" in any letter case, so a missing switch or
        // any other text is stored as false. For example, isJRTT=TRUE is stored as true and lets
        // ifTouTiaoAct send its request.
        for (String name : SWITCHES) {
            SPUtils.getInstance().put(name, Boolean.parseBoolean(settings.getProperty(name)));
        }
        // The game calls these from its Activity's onStart, onResume and onPause. Each only
        // records that Activity in a, so getA follows the screen the game last reported.
        return new HSLifeSycleCallBack() {
            @Override
            public void onStart(Activity activity) {
                a = activity;
            }

            @Override
            public void onResume(Activity activity) {
                a = activity;
            }

            @Override
            public void onPause(Activity activity) {
                a = activity;
            }
        };
    }

    public static void setCallBack(HSSDKCallBack callBack) {
        hssdkCallBack = callBack;
    }

    public static HSSDKCallBack getHssdkCallBack() {
        return hssdkCallBack;
    }

    /**
     * 显示登录框；返回的对象把游戏Activity的onActivityResult交给QQ登录和等待权限的安装。
     * 每次登录从非匿名开始，匿名标记只由本次的登录方式写入
     */
    public static OnTencentResult login(Activity activity, HSLoginCallBack callBack) {
        // a is set before the dialog is shown, so the login screens and any code reading getA see
        // this Activity.
        a = activity;
        hsLoginCallBack = callBack;
        // The third argument true makes SPUtils commit at once rather than apply, so the flag is
        // written before any login screen reads it.
        SPUtils.getInstance().put("isAnonymity", false, true);
        // While the dialog is already added, a second login reuses it instead of stacking a new
        // one, although the callback above is still replaced.
        if (LoginDialogFra.loginDialogFra == null || !LoginDialogFra.loginDialogFra.isAdded()) {
            new LoginDialogFra().show(activity.getFragmentManager(), "login");
        }
        // The game must pass its onActivityResult through this object. Every result goes to both
        // QQ login and InstallUtil, whatever the request code.
        return new OnTencentResult() {
            @Override
            public void result(int requestCode, int resultCode, Intent data) {
                Tencent.onActivityResultData(requestCode, resultCode, data, null);
                InstallUtil.onActivityResult(requestCode);
            }
        };
    }

    public static HSLoginCallBack getHsLoginCallBack() {
        return hsLoginCallBack;
    }

    /**
     * 登录后显示悬浮球和活动角标
     */
    public static void addDragFloatButtin(Activity activity) {
        // Besides adding the ball under the tag "float", it starts two requests, the activity list
        // and the version check, whose answers show their dialogs on a.
        a = activity;
        new TestDialogFra().show(activity.getFragmentManager(), "float");
        showActivities();
        checkUpdate();
    }

    /**
     * 问服务端有无新版本：isUpdate 1 为强制更新，2 为可选更新；background 时在后台下载，否则在弹窗中下载
     */
    private static void checkUpdate() {
        // Posts to the fixed checkVersion url with no fields added. onSuccess receives the answer
        // as JSON text in data.
        HttpUtil.url("https://www.sdk-server.example/mobile/appGame/checkVersion").post(new HttpCallBack() {
            @Override
            public void onSuccess(String data, String message) {
                JSONObject version;
                // A data string that is not a JSON object ends the check without any dialog.
                try {
                    version = new JSONObject(data);
                } catch (JSONException e) {
                    return;
                }
                // optInt gives 0 for a missing or non-numeric isUpdate, so such an answer offers
                // no update and stores nothing.
                int isUpdate = version.optInt("isUpdate");
                if (isUpdate == 0) {
                    return;
                }
                // The level and the url are saved before either dialog is created.
                SPUtils.getInstance().put(Constant.isUpdate, isUpdate);
                SPUtils.getInstance().put(Constant.APPDOWNLOADPATH, version.optString("url"));
                // optBoolean is false when background is absent, so by default ShowDialogUpdate
                // shows the text from str.
                if (version.optBoolean("background")) {
                    Bundle args = new Bundle();
                    args.putString("url", version.optString("url"));
                    args.putString("str", version.optString("str"));
                    UpdateDialog dialog = new UpdateDialog();
                    dialog.setArguments(args);
                    // Not cancelable, so back and outside touches do not close the download
                    // dialog.
                    dialog.setCancelable(false);
                    // showAllowingStateLoss lets the dialog show even after a's state has been
                    // saved. It uses a as it stands when the answer arrives.
                    dialog.showAllowingStateLoss(a.getFragmentManager(), "update");
                } else {
                    ShowDialogUpdate dialog = new ShowDialogUpdate();
                    dialog.setMessage("发现新版本", version.optString("str"));
                    dialog.shows(a.getFragmentManager(), "update");
                }
            }
        });
    }

    /**
     * 取活动列表，每个活动记入dialogMap并显示角标：activity_type 1 为限时网页角标，2 为图片角标，
     * 其他为活动弹窗角标（位置取自dialogMap，已显示的不再重复添加）
     */
    private static void showActivities() {
        // Asked with no fields; the answer's data is parsed into TimeFloatMore.
        HttpUtil.url("https://www.sdk-host.example/mobile/?ct=AppGame&ac=getActivityList").post(new HttpCallBack() {
            @Override
            public void onSuccess(String data, String message) {
                for (TimeFloatMore.ActivityData activity : new Gson().fromJson(data, TimeFloatMore.class).getActivityData()) {
                    // Each activity is recorded in dialogMap before its badge is chosen, even if
                    // no badge is added for it.
                    dialogMap.put(activity.getActivity_id(), activity);
                    // Types 1 and 2 are shown every time the list arrives. The duplicate check on
                    // the fragment tag applies only to the other types, so calling
                    // addDragFloatButtin twice adds one popup badge per id.
                    if (activity.getActivity_type() == 1) {
                        TimeDialogFra.show(a.getFragmentManager(), activity.getIcon(), activity.getUrl(), activity.getCountdown());
                    } else if (activity.getActivity_type() == 2) {
                        ActivityFloat.show(a.getFragmentManager(), activity.getIcon(), activity.getUrl());
                    } else if (a.getFragmentManager().findFragmentByTag(activity.getActivity_id()) == null) {
                        Bundle args = new Bundle();
                        args.putString("width", activity.getWidth());
                        args.putString("height", activity.getHeight());
                        args.putString("activity_id", activity.getActivity_id());
                        args.putString("url", activity.getUrl());
                        args.putString("img", activity.getIcon());
                        // type is always 4 for these badges. width and height are passed on as the
                        // strings the answer holds.
                        args.putInt("type", 4);
                        args.putInt("time", activity.getCountdown());
                        args.putInt("is_show_countdown", activity.getIs_show_countdown());
                        TimeDialogFraRepNew badge = new TimeDialogFraRepNew();
                        badge.setArguments(args);
                        // The activity_id doubles as the fragment tag, which is what the duplicate
                        // check above looks for.
                        badge.show(a.getFragmentManager(), activity.getActivity_id());
                    }
                }
            }
        });
    }

    public static void showGameDialog() {
        // Each call adds a new fragment under the tag "game" on a, and is allowed even after a's
        // state has been saved.
        new GameDialogFragment().showAllowingStateLoss(a.getFragmentManager(), "game");
    }

    public static void showActDialogMore(TimeFloatMore.ActivityData activityData) {
        new MyDialogWebViewMore().showAllowingStateLoss(a.getFragmentManager(), "act", activityData);
    }

    /**
     * 取客服列表
     */
    public static void getServerList() {
        HttpUtil.url("https://sdk.example/?ct=azgame&ac=getCustomerService").post(new HttpCallBack() {
            @Override
            public void onSuccess(String data, String message) {
                // The TypeToken carries the List<Server> type so that Gson builds Server objects
                // rather than maps. Each success replaces the whole list.
                servers = new Gson().fromJson(data, new TypeToken<List<Server>>() {
                }.getType());
            }
        });
    }

    /**
     * 头条激活回传
     */
    public static void ifTouTiaoAct() {
        // Reads the isJRTT switch stored by init; when it is false, nothing is sent. The oaid
        // comes from SPUtils under the key "oaid", and the answer is ignored.
        if (SPUtils.getInstance().getBoolean("isJRTT", false)) {
            HttpUtil.url("https://www.paysdk.example/mobile/toutiao/activate")
                    .add("type", "activate")
                    .add("oaid", SPUtils.getInstance().getString("oaid"))
                    .post(new HttpCallBack() {
                        @Override
                        public void onSuccess(String data, String message) {
                        }
                    });
        }
    }

    /**
     * 上报角色信息，成功后保存当前角色
     */
    public static void reportUserInfo(final String zone, String uid, final String roleId, final String roleName, final String roleLevel,
                                      String moneyNum, String timestamp, String sid, String type, String sign) {
        // All ten values go to the server as given. zone, roleId, roleName and roleLevel are final
        // because the callback keeps them.
        HttpUtil.url("https://www.sdk-server.example/mobile/appGame/reportUserInfo")
                .add("zone", zone).add("uid", uid).add("roleId", roleId).add("roleName", roleName).add("roleLevel", roleLevel)
                .add("moneyNum", moneyNum).add("timestamp", timestamp).add("sid", sid).add("type", type).add("sign", sign)
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String message) {
                        // Saved only in onSuccess, with zone stored as the server id.
                        UserServerInfo serverInfo = new UserServerInfo();
                        serverInfo.setServerId(zone);
                        serverInfo.setRoleId(roleId);
                        serverInfo.setRoleName(roleName);
                        serverInfo.setRoleLevel(roleLevel);
                        serverInfo.save();
                    }
                });
    }

    /**
     * 实名校验通过后向支付服务下单，再打开支付页面
     */
    public static void pay(final Context context, final int uid, final String serverId, final String amount, final String sign,
                           final String extinfo, final String order_name) {
        // The check runs on a's fragment manager, and the order request goes out only if the check
        // calls excute.
        RealNameUtil.payRealCheck(a.getFragmentManager(), amount, new VoidCallBack() {
            @Override
            public void excute() {
                // uid is sent as an int; the other fields are sent exactly as the caller gave
                // them.
                HttpUtil.url("https://www.paysdk.example/mobile/pay/createOrder")
                        .add("uid", uid).add("serverId", serverId).add("amount", amount).add("sign", sign)
                        .add("extinfo", extinfo).add("order_name", order_name)
                        .post(new HttpCallBack() {
                            @Override
                            public void onSuccess(String data, String message) {
                                try {
                                    JSONObject order = new JSONObject(data);
                                    // The answer must hold url, oid and pay_type. If any of them
                                    // is missing, getString throws and the player sees a toast
                                    // instead of the pay page. PayActivity is started from the
                                    // context passed in, not from a.
                                    context.startActivity(new Intent(context, PayActivity.class)
                                            .putExtra("url", order.getString("url"))
                                            .putExtra("oid", order.getString("oid"))
                                            .putExtra("pay_type", order.getString("pay_type")));
                                } catch (JSONException e) {
                                    CommonUtils.showToast("订单信息异常");
                                }
                            }
                        });
            }
        });
    }

    /**
     * 退出登录：删除推送别名，清除登录信息并收起悬浮球
     */
    public static void logout() {
        // getActivity() here is the context from init, and the alias is deleted with sequence 0.
        JPushInterface.deleteAlias(getActivity(), 0);
        HSLoginInfo.logout();
        CommonUtils.clearData();
        // Clears the anonymous flag with an immediate commit, the same way login writes it.
        SPUtils.getInstance().put("isAnonymity", false, true);
        HandleUtil.unInit();
        // The ball is dismissed only when an instance exists, so a logout with no ball shown skips
        // this step.
        if (TestDialogFra.getInstance() != null) {
            TestDialogFra.getInstance().dismiss();
        }
    }

    public static Activity getA() {
        return a;
    }

    /**
     * Returns the context given to init, not an Activity; getA returns the current Activity.
     */
    public static Context getActivity() {
        return context;
    }

    public static String getAppid() {
        return appid;
    }

    public static String getMid() {
        return mid;
    }

    public static String getGame_id() {
        return game_id;
    }

    public static String getExtAdd() {
        return ext_add;
    }

    /**
     * The host app's version code as text; for example, a version code of 12 gives "12".
     */
    public static String getVer() {
        return String.valueOf(AppUtils.getAppVersionCode());
    }

    public static String getMyPackageName() {
        // Reads the context from init, so init must have run first.
        return context.getPackageName();
    }
}
