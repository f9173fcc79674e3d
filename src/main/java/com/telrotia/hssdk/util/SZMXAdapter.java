/*
 * Binds a wallet list of prize records into rows and lets the user claim or copy CDK codes from
 * them. getView fills each row from data and wires its button. An unclaimed record triggers get,
 * which posts the claim, copies the returned code and asks WalletAct to reload through getDetailData;
 * a claimed one copies its stored remark. A 403 reply instead opens the shared CDKListDialog with
 * the entries the server sent.
 */
package com.telrotia.hssdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotia.hssdk.entity.CDK;
import com.telrotia.hssdk.entity.CDKEntry;
import com.telrotia.hssdk.entity.SZMX;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.view.CDKListDialog;
import com.telrotia.hssdk.view.FreeText;
import com.telrotia.hssdk.view.WalletAct;

import java.util.List;

public class SZMXAdapter extends BaseAdapter {
    /**
     * Must be non-null, since getCount reads its size; setData replaces it wholesale.
     */
    private List<SZMX.ListBean> data;
    private WalletAct walletAct;
    /**
     * Created on the first 403 reply and reused for later ones.
     */
    private CDKListDialog cdkListDialog;

    public SZMXAdapter(List<SZMX.ListBean> data, WalletAct walletAct) {
        this.walletAct = walletAct;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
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
        // Rows are recycled, so every visibility, text and listener below is set on each call,
        // replacing whatever a previous record left.
        if (convertView == null) {
            convertView = LayoutInflater.from(walletAct).inflate(ResourceUtil.getLayoutId(walletAct.getApplicationContext(), "list_item_score_record"), parent, false);
        }
        TextView name = convertView.findViewById(ResourceUtil.getId(walletAct.getApplicationContext(), "name"));
        FreeText copy = convertView.findViewById(ResourceUtil.getId(walletAct.getApplicationContext(), "copy"));
        TextView code = convertView.findViewById(ResourceUtil.getId(walletAct.getApplicationContext(), "code"));
        TextView time = convertView.findViewById(ResourceUtil.getId(walletAct.getApplicationContext(), "time"));
        TextView score = convertView.findViewById(ResourceUtil.getId(walletAct.getApplicationContext(), "score"));

        final SZMX.ListBean bean = data.get(position);
        name.setText(bean.getType_name());
        // Only prize_type "4" shows the button, so claim and copy are reachable only from those
        // rows. The code line also needs status 1, and its text is cleared otherwise so a recycled
        // row shows no old code.
        copy.setVisibility("4".equals(bean.getPrize_type()) ? View.VISIBLE : View.GONE);
        code.setVisibility("4".equals(bean.getPrize_type()) && bean.getStatus() == 1 ? View.VISIBLE : View.GONE);
        time.setText(bean.getCreate_time());
        code.setText("4".equals(bean.getPrize_type()) && bean.getStatus() == 1 ? bean.getRemark() : "");
        // Status 0 labels the button as claim; any other status labels it as copy.
        copy.setText(bean.getStatus() == 0 ? "领取" : "复制");
        score.setText(bean.getMoney() + "元");
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getStatus() == 0) {
                    get(bean.getId() + "");
                } else {
                    CommonUtils.showToast("CDK码复制成功");
                    copy(bean.getRemark());
                }
            }
        });
        return convertView;
    }

    public void setData(List<SZMX.ListBean> newData) {
        data = newData;
        notifyDataSetChanged();
    }

    private void copy(String msg) {
        ClipboardManager cm = (ClipboardManager) walletAct.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        ClipData mClipData = ClipData.newPlainText("Label", msg);
        cm.setPrimaryClip(mClipData);
    }

    private void get(final String id) {
        HttpUtil.url("https://www.sdk-portal.example/?ct=azmember&ac=receiveCDKCards")
                .add("id", id)
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        CommonUtils.showToast("CDK码已复制，领取成功");
                        CDK cdk = new Gson().fromJson(data, CDK.class);
                        copy(cdk.getCdkCode());
                        walletAct.getDetailData();
                    }

                    @Override
                    public void onFailed(String code, String msg, final String data) {
                        // A 403 carries a list of CDKEntry items in data, which are shown in a
                        // non-cancellable dialog along with the message and the record id. Any
                        // other failure only shows the message.
                        if (code.equals("403")) {
                            if (cdkListDialog == null) {
                                cdkListDialog = new CDKListDialog();
                            }

                            List<CDKEntry> cdkEntries = new Gson().fromJson(data, new TypeToken<List<CDKEntry>>() {
                            }.getType());
                            cdkListDialog.setCancelable(false);
                            cdkListDialog.showDia(walletAct.getFragmentManager(), "", walletAct, cdkEntries, msg, id);
                        } else {
                            CommonUtils.showToast(msg);
                        }
                    }
                });
    }
}
