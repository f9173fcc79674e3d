/*
 * Shows the user's wallet: a balance label and one list that switches between income and expense
 * details (detailAdapter) and withdrawal records (withdrawAdapter). onCreate wires the views and tabs,
 * then starts three independent asynchronous POSTs. getMoney fills the balance, and getDetailData and
 * getWithdrawData fill the two adapters whenever their responses arrive. Exchange and withdraw each ask
 * for confirmation in a MessageDialogFragment, post their request, set the shown balance to "0"
 * and call setResult(RESULT_OK) so the caller can refresh. The balance text is shared state: both
 * actions read it to decide whether to proceed and to build their dialog text.
 */
package com.telrotia.hssdk.view;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.blankj.utilcode.util.SPUtils;
import com.telrotia.hssdk.entity.SZMX;
import com.telrotia.hssdk.entity.TXJL;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.ResourceUtil;
import com.telrotia.hssdk.util.SZMXAdapter;
import com.telrotia.hssdk.util.TXJLAdapter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class WalletAct extends Activity {

    /**
     * 用户的所有余额
     */
    TextView money;
    /**
     * One list view serves both tabs; what it shows depends only on which adapter is currently set
     * on it.
     */
    ListView wallListView;
    ListFragment listFragment1;
    ListFragment listFragment2;
    /**
     * Starts empty; getDetailData hands it the detail list once the response arrives, so the list is
     * blank until then.
     */
    final SZMXAdapter detailAdapter = new SZMXAdapter(new ArrayList<>(), this);
    /**
     * Starts empty and is filled by getWithdrawData with withdrawal records.
     */
    final TXJLAdapter withdrawAdapter = new TXJLAdapter(this, new ArrayList<>());

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and ids are looked up by name through ResourceUtil, so these names must exist in
        // the resources or findViewById returns null and the later listener calls fail.
        setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "act_wallet"));
        money = findViewById(ResourceUtil.getId(getApplicationContext(), "money"));
        wallListView = findViewById(ResourceUtil.getId(getApplicationContext(), "wallListView"));
        listFragment1 = new ListFragment();
        listFragment2 = new ListFragment();
        listFragment1.setListAdapter(detailAdapter);
        listFragment2.setListAdapter(withdrawAdapter);
        // The details list is shown first, and btn1's handler reattaches this same adapter.
        wallListView.setAdapter(detailAdapter);

        final TextView btn1 = findViewById(ResourceUtil.getId(getApplicationContext(), "btn1"));
        final TextView btn2 = findViewById(ResourceUtil.getId(getApplicationContext(), "btn2"));
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching tabs only recolours the two labels and swaps the adapter; both
                // adapters keep their data, so switching never sends a request.
                btn1.setTextColor(Color.parseColor("#FFAC37"));
                btn2.setTextColor(Color.BLACK);
                wallListView.setAdapter(detailAdapter);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn1.setTextColor(Color.BLACK);
                btn2.setTextColor(Color.parseColor("#FFAC37"));
                wallListView.setAdapter(withdrawAdapter);
            }
        });

        // The three requests are not ordered; each callback updates only its own label or adapter.
        getMoney();
        getDetailData();
        getWithdrawData();
        findViewById(ResourceUtil.getId(getApplicationContext(), "back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(ResourceUtil.getId(getApplicationContext(), "dhptb")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exchangeToPlatformCoin();
            }
        });
        findViewById(ResourceUtil.getId(getApplicationContext(), "tx")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                withdraw();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is ignored, so any started activity that returns RESULT_OK triggers a full
        // reload of the balance and both lists.
        if (resultCode == RESULT_OK) {
            getMoney();
            getDetailData();
            getWithdrawData();
        }
    }

    /**
     * The server's data string is written into the label as is; the rest of the class treats that
     * text as the balance, so its format decides how the "0" checks and BigDecimal parsing behave.
     */
    public void getMoney() {
        HttpUtil.url("https://api.sdk.example/?ct=azmember&ac=getMoney")
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String message) {
                        money.setText(data);
                    }
                });
    }

    private void exchangeToPlatformCoin() {
        // Only the exact text "0" counts as no balance; text such as "0.00" goes on to the else
        // branch.
        if ("0".equals(money.getText().toString())) {
            CommonUtils.showToast("余额不足");
        } else {
            // The preview is the balance times 1.5 with no decimals, and the text must parse as a
            // decimal number. For example, "10.5" gives 15.75, which DecimalFormat's default
            // half-even rounding shows as "16".
            String ptb = new DecimalFormat("##0").format(new BigDecimal(money.getText().toString()).multiply(new BigDecimal(1.5)));
            String message = "您确定要将 <font color='#FFAC37'>" + money.getText().toString() + "</font> 余额兑换为 <font color='#FFAC37'>" + ptb + "</font> 平台币吗?";
            MessageDialogFragment.show(getFragmentManager(), new MessageDialogFragment.MessageDialogCallBack() {
                @Override
                public void onConfirm(MessageDialogFragment dialogFragment) {
                    // The dialog closes before the request is sent. Only onSuccess is overridden,
                    // so failures get HttpCallBack's default handling.
                    dialogFragment.dismiss();
                    HttpUtil.url("https://api.sdk.example/?ct=azmember&ac=exchange")
                            .post(new HttpCallBack() {
                                @Override
                                public void onSuccess(String data, String message) {
                                    CommonUtils.showToast("兑换成功");
                                    // After an exchange only the detail list is reloaded; the
                                    // balance is set locally to "0" rather than fetched again.
                                    getDetailData();
                                    money.setText("0");
                                    setResult(RESULT_OK);
                                }
                            });
                }
            }, message);
        }
    }

    private void withdraw() {
        if ("0".equals(money.getText().toString())) {
            CommonUtils.showToast("余额不足");
        } else {
            String temp = "您确定要提现 <font color='#FFAC37'>" + money.getText().toString() + "</font> 元吗？";
            // The suffix is the text getWithdrawData last cached under "INFO_MONEY"; until something is
            // cached, the built-in default text is used.
            String info = SPUtils.getInstance().getString("INFO_MONEY", "(提现日期为3-5个工作日，请耐心等待)");
            String message = temp + info;
            MessageDialogFragment.show(getFragmentManager(), new MessageDialogFragment.MessageDialogCallBack() {
                @Override
                public void onConfirm(MessageDialogFragment dialogFragment) {
                    dialogFragment.dismiss();
                    HttpUtil.url("https://api.sdk.example/?ct=azmember&ac=withdraw")
                            .post(new HttpCallBack() {
                                @Override
                                public void onSuccess(String data, String message) {
                                    CommonUtils.showToast("提现发起成功，请等待审核");
                                    // After a withdrawal only the record list is reloaded, and the
                                    // balance is reset locally.
                                    getWithdrawData();
                                    money.setText("0");
                                    setResult(RESULT_OK);
                                }

                                @Override
                                public void onFailed(String code, String message, String data) {
                                    // The default failure handling runs first; then, if the server
                                    // message is exactly the prompt to bind Alipay first,
                                    // BindAliPayAct is opened.
                                    super.onFailed(code, message, data);
                                    if ("请先绑定支付宝".equals(message)) {
                                        startActivity(new Intent(WalletAct.this, BindAliPayAct.class));
                                    }
                                }
                            });
                }
            }, message);
        }
    }

    /**
     * 拿到收支明细
     */
    public void getDetailData() {
        HttpUtil.url("https://api.sdk.example/?ct=azmember&ac=getWalletDetailList")
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String message) {
                        // Gson maps the data JSON to SZMX, and its list replaces what the details
                        // adapter shows.
                        SZMX detail = new Gson().fromJson(data, SZMX.class);
                        detailAdapter.setData(detail.getList());
                    }
                });
    }

    /**
     * 拿到提现记录
     */
    public void getWithdrawData() {
        HttpUtil.url("https://api.sdk.example/?ct=azmember&ac=getWalletList")
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String message) {
                        TXJL withdrawals = new Gson().fromJson(data, TXJL.class);
                        // The server's info text is cached for withdraw's dialog and overwritten
                        // on every refresh, so the dialog always uses the last fetched text.
                        SPUtils.getInstance().put("INFO_MONEY", withdrawals.getInfo());
                        withdrawAdapter.setData(withdrawals.getList());
                    }
                });
    }

}
