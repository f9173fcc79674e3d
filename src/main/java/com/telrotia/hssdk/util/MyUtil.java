/*
 * UI helpers driven by HttpUtil callbacks. One is a delayed member check that may open the
 * bind-phone dialog; another turns server prize-tip rows into a list dialog; the last sends the
 * user home and ends the process. Both network helpers use HSSDK.getA() and getActivity() inside
 * their callbacks, so a live host activity must exist when responses arrive. exitApplication also
 * clears the "isShowDia" flag that MyJReceiver sets for the ban dialog.
 */
package com.telrotia.hssdk.util;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.entity.RegActPrizeTip;
import com.telrotia.hssdk.entity.UserData;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.view.BindPhoneDia;
import com.telrotia.hssdk.view.CustomWidthDialog;
import com.telrotia.hssdk.view.WalletAct;

public class MyUtil {
    /**
     * 延迟30秒进行一次绑定手机页面检测
     */
    public static void checkBindPhone() {
        // Posted once, 30,000 ms later, on HandleUtil's handler; nothing re-posts it.
        HandleUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HttpUtil.url("https://www.gamesdk.example/?ct=azmember&ac=getMemberInfo").post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        UserData userData = new Gson().fromJson(data, UserData.class);
                        // Any bind value other than 1 counts as unbound. The dialog opens only if
                        // the host activity exists and the user is logged in, using tag "1".
                        if (userData.getBindPhone() != 1) {
                            if (HSSDK.getA() != null) {
                                if (HSUserInfo.isLogin()) {
                                    new BindPhoneDia().showAllowingStateLoss(HSSDK.getA().getFragmentManager(), "1");
                                }
                            }
                        }
                    }
                });
            }
        }, 30 * 1000);
    }

    public static void getNewRegActPrizeList() {
        HttpUtil.url("https://www.gamesdk.example/mobile/appGame/getNewRegActPrizeTips").post(new HttpCallBack() {
            @Override
            public void onFailed(String code, String msg, String data) {

            }

            @Override
            public void onSuccess(String data, String msg) {
                RegActPrizeTip regActPrizeTip = new Gson().fromJson(data, RegActPrizeTip.class);
                final View view = LayoutInflater.from(HSSDK.getA()).inflate(ResourceUtil.getLayoutId(HSSDK.getActivity(),
                        "dia_fra_list"), null);
                // Portrait width is the screen width minus 10dp; landscape width is the screen
                // width minus 400dp. For example, a 1080px-wide portrait screen at density 3 gives
                // 1080 − 30 = 1050px.
                final AlertDialog dialog = new CustomWidthDialog(HSSDK.getA(), ScreenUtils.isPortrait() ?
                        ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(10) :
                        ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(400));
                dialog.setView(view);
                final ListView listView = view.findViewById(ResourceUtil.getId(HSSDK.getActivity(), "table_list_view"));
                TextView description = view.findViewById(ResourceUtil.getId(HSSDK.getActivity(), "description"));
                // The "bag" button opens WalletAct in a new task, then closes the dialog.
                view.findViewById(ResourceUtil.getId(HSSDK.getActivity(), "bag")).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HSSDK.getActivity().startActivity(new Intent(HSSDK.getActivity(), WalletAct.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                dialog.dismiss();
                            }
                        });
                view.findViewById(ResourceUtil.getId(HSSDK.getActivity(), "cancel")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                description.setText(regActPrizeTip.getDesc());
                // Adds one list row per inner list of vlist. getView reads vlist directly by
                // position, so it never uses getItem or getItemId.
                listView.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return regActPrizeTip.getVlist().size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Inflates a row only when there is no recycled view to reuse.
                        if (convertView == null) {
                            convertView = LayoutInflater.from(HSSDK.getA()).inflate(ResourceUtil.getLayoutId(HSSDK.getActivity(),
                                    "dia_fra_list_item"), parent, false);
                        }
                        TextView table_num = convertView.findViewById(ResourceUtil.getId(HSSDK.getActivity(), "table_num"));
                        TextView table_content = convertView.findViewById(ResourceUtil.getId(HSSDK.getActivity(), "table_content"));
                        TextView table_c = convertView.findViewById(ResourceUtil.getId(HSSDK.getActivity(), "table_c"));
                        TextView table_d = convertView.findViewById(ResourceUtil.getId(HSSDK.getActivity(), "table_d"));
                        // Every inner list needs at least four strings. Indexes 0–3 fill
                        // table_num, table_content, table_c and table_d in that order.
                        table_num.setText(regActPrizeTip.getVlist().get(position).get(0));
                        table_content.setText(regActPrizeTip.getVlist().get(position).get(1));
                        table_c.setText(regActPrizeTip.getVlist().get(position).get(2));
                        table_d.setText(regActPrizeTip.getVlist().get(position).get(3));
                        return convertView;
                    }
                });
                // Shown only after the adapter and both click listeners are in place.
                dialog.show();
            }
        });
    }

    /**
     * apps 退出
     */
    public static void exitApplication() {
        //重置弹窗
        SPUtils.getInstance().put("isShowDia", false);
        // Sends the user to the home screen first so the game leaves the foreground, then
        // System.exit(0) ends the process. Resetting the flag beforehand lets a later ban push
        // show its dialog again.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtils.startActivity(startMain);
        System.exit(0);
    }
}
