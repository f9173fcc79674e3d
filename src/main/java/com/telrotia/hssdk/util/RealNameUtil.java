/*
 * Runs the real-name and minor play-time checks and gates payments on them. getIdCardConfigByApp
 * fetches the verification status into the shared realNameEntry and branches on it. Status 1 goes
 * through checkNoReal1 and checkNoReal2, which query the alert-time endpoint until it answers "0"
 * and then show the verification dialog. Status 2 goes to checkNoAdult, which re-enters
 * getIdCardConfigByApp every ten minutes. payRealCheck reuses the cached status, fetching it first
 * if none is stored, before check decides whether the payment may go on.
 */
package com.telrotia.hssdk.util;

import android.app.FragmentManager;
import android.os.Handler;

import com.google.gson.Gson;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.entity.RealNameEntry;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.view.MessageDialogFragment;
import com.telrotia.hssdk.view.RealMessageFragment;
import com.telrotia.hssdk.view.RealNameDiaFra;
import com.telrotia.hssdk.view.TestDialogFra;

import java.util.Calendar;

public class RealNameUtil {
    /**
     * Last parsed status, shared by the play-time loop and the payment gate; it stays null until
     * the first successful fetch.
     */
    private static RealNameEntry realNameEntry;

    /**
     * checkNoAdult re-enters with tip false, so the under-18 notice appears only on the caller's
     * own check. Statuses other than 1 and 2 start no follow-up check.
     */
    public static void getIdCardConfigByApp(boolean tip) {
        HttpUtil.url("https://www.sdk-portal.example/mobile/index/getIdCardConfigByApp")
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        realNameEntry = new Gson().fromJson(data, RealNameEntry.class);
                        RealNameEntry.RealStatusBean realStatus = realNameEntry.getRealStatus();
                        if (realStatus.getStatus() == 1) {
                            checkNoReal1();
                        } else if (realStatus.getStatus() == 2) {
                            if (tip) {
                                MessageDialogFragment.showNoCancel(HSSDK.getA().getFragmentManager(), new MessageDialogFragment.MessageDialogCallBack() {
                                    @Override
                                    public void onConfirm(MessageDialogFragment dialogFragment) {
                                        dialogFragment.dismiss();
                                    }
                                }, "您的身份信息不满18岁，将被列入防沉迷系统中。");
                            }
                            checkNoAdult();
                        }
                    }
                });
    }

    private static void checkNoAdult() {
        final Calendar instance = Calendar.getInstance();
        HSUserInfo hsUserInfo = HSUserInfo.getCurrentUser();
        SPUtils realName = SPUtils.getInstance("realName");
        // The key is getUid() plus the year and the day of the year, so it changes daily and a new
        // day reads the default 0.
        final int time = realName.getInt(hsUserInfo.getUid() + instance.get(Calendar.YEAR) + instance.get(Calendar.DAY_OF_YEAR), 0);
        if (time >= 9) {
            // 9 checks of 10 minutes each: the 1.5 hour daily limit is reached
            RealMessageFragment.show(HSSDK.getA().getFragmentManager(), "您今日累计游戏时间已超过1.5小时，" +
                    "根据未成年防沉迷保护，您今日无法继续游戏，请合理安排游戏时间。提供健康、快乐的游戏体验是Funplay平台服务宗旨，感谢您对平台的支持与理解，谢谢！", true);
            topDragButton();
        } else {
            // Hours 8 to 21 inclusive are allowed: at 21:59 the timer is set, while at 22:00 or
            // 07:59 the night notice is shown instead.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hour < 22 && hour >= 8) {
                // After ten minutes the tick stores time + 1 (the count read before the delay)
                // under the key of the day this pass started. It then reloads the status without a
                // notice, which calls back into this method. The loop ends only in a blocking
                // branch: a count of 8 at 14:00 becomes 9 at 14:10, and that pass shows the
                // daily-limit notice.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        realName.put(hsUserInfo.getUid() + instance.get(Calendar.YEAR) + instance.get(Calendar.DAY_OF_YEAR), time + 1);
                        getIdCardConfigByApp(false);
                    }
                }, 1000 * 60 * 10);
            } else {
                RealMessageFragment.show(HSSDK.getA().getFragmentManager(), "未成年用户晚22:00-08:00不提供游戏服务。 提供健康、快乐的游戏体验是Funplay平台服务宗旨，感觉您对平台的支持", true);
                topDragButton();
            }
        }
    }

    private static void showRealNameFra(boolean isCanCel) {
        RealNameDiaFra.shows(HSSDK.getA().getFragmentManager(), "依国家规定，网络游戏用户需使用有效身份证件进行实名认证，为保证流畅游戏体验，享受健康游戏生活，请您完成实名认证。", new VoidCallBack() {
            @Override
            public void excute() {
            }
        }, new VoidCallBack() {
            @Override
            public void excute() {
            }
        }, isCanCel);
        if (isCanCel) {
            topDragButton();
        }
    }

    /**
     * A visible TestDialogFra instance is dismissed and a new one is shown, so it is added after
     * the dialog just opened and sits above it; otherwise nothing happens.
     */
    private static void topDragButton() {
        if (TestDialogFra.getInstance() != null && TestDialogFra.getInstance().isVisible()) {
            TestDialogFra.getInstance().dismiss();
            new TestDialogFra().show(HSSDK.getA().getFragmentManager(), "");
        }
    }

    /**
     * Re-queries every ten minutes while the reply is not "0"; a "0" shows the cancellable dialog
     * and stops the polling.
     */
    private static void checkNoReal2() {
        HttpUtil.url("https://www.sdk-portal.example/mobile/index/getNoIdCardAlertTime")
                .add("isApp", "1")
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        if ("0".equals(data)) {
                            showRealNameFra(true);
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkNoReal2();
                                }
                            }, 1000 * 60 * 10);
                        }
                    }
                });
    }

    /**
     * The first query has no delay; a reply other than "0" passes to checkNoReal2, which queries
     * again at once and only then starts waiting.
     */
    private static void checkNoReal1() {
        HttpUtil.url("https://www.sdk-portal.example/mobile/index/getNoIdCardAlertTime")
                .add("isApp", "1")
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        if ("0".equals(data)) {
                            showRealNameFra(true);
                        } else {
                            checkNoReal2();
                        }
                    }
                });
    }

    /**
     * @param orderInfo 充值金额
     */
    public static void payRealCheck(final FragmentManager fragmentManager, final String orderInfo, final VoidCallBack excute) {
        // check runs only after an entry is stored, either the cached one or one fetched here.
        if (realNameEntry == null) {
            HttpUtil.url("https://www.sdk-portal.example/mobile/index/getIdCardConfigByApp")
                    .post(new HttpCallBack() {
                        @Override
                        public void onSuccess(String data, String msg) {
                            realNameEntry = new Gson().fromJson(data, RealNameEntry.class);
                            check(fragmentManager, orderInfo, excute);
                        }
                    });
        } else {
            check(fragmentManager, orderInfo, excute);
        }
    }

    /**
     * Status 1 blocks payment behind a non-cancellable verification dialog that receives excute as
     * its second callback. Status 2 asks the server whether this amount is allowed, and status 3
     * proceeds at once. Any other status never calls excute.
     */
    private static void check(final FragmentManager fragmentManager, final String orderInfo, VoidCallBack excute) {
        if (realNameEntry.getRealStatus().getStatus() == 1) {
            CommonUtils.showToast("您需要实名认证才能支付");
            RealNameDiaFra.shows(HSSDK.getA().getFragmentManager(), "依国家规定，网络游戏用户需使用有效身份证件进行实名认证，才能使用支付功能，请您尽快完成实名认证。", new VoidCallBack() {
                @Override
                public void excute() {
                }
            }, excute, false);
        } else if (realNameEntry.getRealStatus().getStatus() == 2) {
            HttpUtil.url("https://www.sdk-portal.example/mobile/index/judgePayStatus")
                    .add("isApp", "1")
                    .add("money", orderInfo)
                    .post(new HttpCallBack() {
                        @Override
                        public void onSuccess(String data, String msg) {
                            excute.excute();
                        }

                        @Override
                        public void onFailed(String code, String msg, String data) {
                            // An empty or "[]" body proceeds only when the message says the minor
                            // payment check is turned off; otherwise the failure ends silently. A
                            // non-empty body is read as a RealWindowBean and its window_msg is
                            // shown, and the payment does not go on.
                            if (StringUtils.isEmpty(data) || "[]".equals(data)) {
                                if ("未成年支付判断已关闭".equals(msg)) {
                                    excute.excute();
                                }
                            } else {
                                RealNameEntry.RealWindowBean realWindowBean = new Gson().fromJson(data, RealNameEntry.RealWindowBean.class);
                                MessageDialogFragment.showNoCancel(fragmentManager, new MessageDialogFragment.MessageDialogCallBack() {
                                    @Override
                                    public void onConfirm(MessageDialogFragment dialogFragment) {
                                        dialogFragment.dismiss();
                                    }
                                }, realWindowBean.getWindow_msg());
                            }

                        }
                    });
        } else if (realNameEntry.getRealStatus().getStatus() == 3) {
            excute.excute();
        }
    }
}
