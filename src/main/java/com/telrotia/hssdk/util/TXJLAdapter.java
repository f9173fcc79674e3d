/*
 * Binds withdrawal records into wallet list rows and offers per-row actions by status. getView
 * resets each recycled row, then colours the status text and shows buttons according to the
 * record's status. The edit button opens BindAliPayAct for that record. The second button either
 * cancels a pending withdrawal or converts a failed one into platform currency. Both conversions
 * show a confirmation with the amount × 1.5, post to the server on confirm and then make WalletAct
 * reload its data.
 */
package com.telrotia.hssdk.util;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrotia.hssdk.entity.TXJL;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.view.BindAliPayAct;
import com.telrotia.hssdk.view.FreeText;
import com.telrotia.hssdk.view.MessageDialogFragment;
import com.telrotia.hssdk.view.WalletAct;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class TXJLAdapter extends BaseAdapter {
    /**
     * Must be non-null, since getCount reads its size.
     */
    private List<TXJL.ListBean> data;
    private WalletAct walletAct;

    public TXJLAdapter(WalletAct walletAct, List<TXJL.ListBean> data) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(walletAct).inflate(ResourceUtil.getLayoutId(walletAct.getApplicationContext(), "li_szmx"), parent, false);
        }
        LinearLayout ll_btns = convertView.findViewById(ResourceUtil.getId(walletAct.getApplicationContext(), "ll_btns"));
        FreeText xgxx = convertView.findViewById(ResourceUtil.getId(walletAct.getApplicationContext(), "xgxx"));
        FreeText dhptb = convertView.findViewById(ResourceUtil.getId(walletAct.getApplicationContext(), "dhptb"));
        TextView error = convertView.findViewById(ResourceUtil.getId(walletAct.getApplicationContext(), "error"));
        TextView time = convertView.findViewById(ResourceUtil.getId(walletAct.getApplicationContext(), "time"));
        TextView alinum = convertView.findViewById(ResourceUtil.getId(walletAct.getApplicationContext(), "alinum"));
        TextView money = convertView.findViewById(ResourceUtil.getId(walletAct.getApplicationContext(), "money"));
        TextView name = convertView.findViewById(ResourceUtil.getId(walletAct.getApplicationContext(), "name"));
        TextView status = convertView.findViewById(ResourceUtil.getId(walletAct.getApplicationContext(), "status"));
        // Defaults for a recycled row: error text and button bar hidden, edit button shown and the
        // second button labelled exchange. The status cases below change only what they need.
        error.setVisibility(View.GONE);
        ll_btns.setVisibility(View.GONE);
        xgxx.setVisibility(View.VISIBLE);
        dhptb.setText("兑换平台币");

        final TXJL.ListBean bean = data.get(position);
        // Stays 0 for status 1 and other unlisted statuses, which makes the status text fully
        // transparent.
        int color = 0;
        switch (bean.getStatus()) {
            // Status 0 and 2 show the button bar with the edit button hidden and the second button
            // turned into cancel.
            case 0:
            case 2:
                color = Color.parseColor("#FFAC37");
                ll_btns.setVisibility(View.VISIBLE);
                xgxx.setVisibility(View.GONE);
                dhptb.setText("取消");
                break;
            case 3:
                color = Color.parseColor("#88BD5D");
                break;


            case 4:
                color = Color.parseColor("#ED1C24");
                break;
            // Status 5 and 6 show the bar with both edit and exchange buttons, and show the server
            // remark as error text.
            case 5:
            case 6:
                color = Color.parseColor("#ED1C24");
                ll_btns.setVisibility(View.VISIBLE);
                error.setText(bean.getRemark());
                error.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        name.setText(bean.getReal_name());
        status.setText(bean.getOpera_name());
        money.setText(bean.getMoney() + "元");
        status.setTextColor(color);
        time.setText(bean.getCreate_time());
        alinum.setText("支付宝账号: " + bean.getAccount());
        xgxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record id goes as the wallet_to_cash_record_id extra; the result arrives in
                // WalletAct under request code 11.
                walletAct.startActivityForResult(new Intent(walletAct, BindAliPayAct.class).putExtra("wallet_to_cash_record_id", bean.getId() + ""), 11);
            }
        });
        dhptb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two status groups do not overlap, so a click runs at most one action. Other
                // statuses do nothing, and their button bar is hidden anyway.
                if (bean.getStatus() == 5 || bean.getStatus() == 6) {
                    refuseToPTB(bean.getId() + "", bean.getMoney());
                }

                if (bean.getStatus() == 0 || bean.getStatus() == 2) {
                    cancelToPTB(bean.getId() + "", bean.getMoney());
                }
            }
        });


        return convertView;
    }

    public void setData(List<TXJL.ListBean> newData) {
        data = newData;
        notifyDataSetChanged();
    }

    /**
     * Posts withdrawToCancel only after the user confirms; on success the list is reloaded with
     * getWithdrawData, then getMoney.
     */
    private void cancelToPTB(final String wallet_to_cash_record_id, String _orderAmount) {
        DecimalFormat ss = new DecimalFormat("##0");
        BigDecimal orderAmount = new BigDecimal(_orderAmount);
        // The amount must be a decimal string, or BigDecimal throws NumberFormatException. "##0"
        // drops decimals using DecimalFormat's default HALF_EVEN rounding: "10" gives 15, "5"
        // gives 7.5 shown as 8, and "3" gives 4.5 shown as 4.
        BigDecimal bigDecimal = orderAmount.multiply(new BigDecimal(1.5));
        String ptb = ss.format(bigDecimal);
        String msg = "取消提现,将兑换为 <font color='#FFAC37'>" + ptb + "</font> 平台币，您确定要取消吗？";
        MessageDialogFragment.show(walletAct.getFragmentManager(), new MessageDialogFragment.MessageDialogCallBack() {
            @Override
            public void onConfirm(MessageDialogFragment dialogFragment) {
                dialogFragment.dismiss();
                HttpUtil.url("https://www.sdk-portal.example/?ct=azmember&ac=withdrawToCancel")
                        .add("wallet_to_cash_record_id", wallet_to_cash_record_id)
                        .post(new HttpCallBack() {
                            @Override
                            public void onSuccess(String data, String msg) {
                                CommonUtils.showToast("兑换成功");
                                walletAct.getWithdrawData();
                                walletAct.getMoney();
                            }
                        });
            }
        }, msg);
    }


    /**
     * Uses the same confirmation and rate as cancelToPTB, but posts withdrawToCoin for a failed
     * withdrawal (status 5 or 6) and reloads with getMoney before getWithdrawData.
     */
    private void refuseToPTB(final String wallet_to_cash_record_id, String _orderAmount) {
        DecimalFormat ss = new DecimalFormat("##0");
        BigDecimal orderAmount = new BigDecimal(_orderAmount);
        BigDecimal bigDecimal = orderAmount.multiply(new BigDecimal(1.5));
        String ptb = ss.format(bigDecimal);
        String msg = "将兑换为 <font color='#FFAC37'>" + ptb + "</font> 平台币，您确定要继续吗？";
        MessageDialogFragment.show(walletAct.getFragmentManager(), new MessageDialogFragment.MessageDialogCallBack() {
            @Override
            public void onConfirm(MessageDialogFragment dialogFragment) {
                dialogFragment.dismiss();
                HttpUtil.url("https://www.sdk-portal.example/?ct=azmember&ac=withdrawToCoin")
                        .add("wallet_to_cash_record_id", wallet_to_cash_record_id)
                        .post(new HttpCallBack() {
                            @Override
                            public void onSuccess(String data, String msg) {
                                CommonUtils.showToast("兑换成功");
                                walletAct.getMoney();
                                walletAct.getWithdrawData();
                            }
                        });
            }
        }, msg);
    }

}
