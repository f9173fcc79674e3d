/*
 * A dialog fragment that lists CDK entries and lets the user redeem one. showDia must run first,
 * because it stores the list, the owning WalletAct, the title and an id, and onCreateView reads
 * all of these when it builds the view. Tapping a row records the selection, and the confirm
 * button posts the selected entry's id together with the stored id. On success the returned CDK
 * code is parsed with Gson and copied to the clipboard. The wallet is then told to reload through
 * getDetailData, and the dialog closes.
 */
package com.telrotia.hssdk.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrotia.hssdk.entity.CDK;
import com.telrotia.hssdk.entity.CDKEntry;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.util.CDKAdapter;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * CDK列表展示页面
 */

public class CDKListDialog extends MyDiagFragment{

    private ListView cdkListView;
    private TextView cdkTitle;
    private CDKAdapter cdkAdapter;
    /**
     * Supplied by showDia and shared by the adapter and the click handler, so row positions map
     * directly to entries in this list.
     */
    private List<CDKEntry> list;
    /**
     * Owning activity, used as the clipboard context, as the adapter's application source and to
     * refresh data after a redemption.
     */
    private WalletAct walletAct;
    private String msgTitle;
    private Button chooseCancel, chooseCdk;
    /**
     * Current selection; null until a row is tapped, and reset to null when cancel is pressed.
     */
    private CDKEntry chooseCDK;
    /**
     * Sent alongside the CDK id in the redeem request; it comes only from showDia.
     */
    private String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View v = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(), "cdk_dialog_layout"), container, false);
        cdkTitle = v.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "cdk_title"));
        cdkListView = v.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "cdk_list_view"));
        chooseCdk = v.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "choose_cdk"));
        chooseCancel = v.findViewById(ResourceUtil.getId(getActivity().getApplication(), "choose_cancel"));

        // showDia's values come from the arguments, so a dialog the system rebuilds has them too.
        list = (List<CDKEntry>) getArguments().getSerializable("list");
        walletAct = (WalletAct) getActivity();
        msgTitle = getArguments().getString("msg");
        id = getArguments().getString("id");
        cdkTitle.setText(msgTitle);
        cdkAdapter = new CDKAdapter(list, walletAct.getApplication());
        cdkAdapter.setData(list);
        cdkListView.setAdapter(cdkAdapter);

        cdkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //选中要兑换的CDK
                Log.e("----", list.get(i).getName());
                // Selecting only records the entry; nothing is sent until the confirm button is
                // pressed.
                chooseCDK = list.get(i);
            }
        });
        chooseCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                chooseCDK = null;
            }
        });
        chooseCdk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks the request when no row has been tapped yet.
                if (chooseCDK == null) {
                    CommonUtils.showToast("请先选择要兑换的CDK");
                    return;
                }
                Log.e("----", chooseCDK.getName());
                get(chooseCDK);
            }
        });

        return v;
    }

    /**
     * Replaces a normal show: it fills the fields onCreateView depends on, then adds the fragment
     * with a commit that tolerates state loss.
     */
    public void showDia(FragmentManager mgr, String tag, WalletAct walletAct, List<CDKEntry> adapter, String msg, String id)
    {
        list = adapter;
        this.walletAct = walletAct;
        msgTitle = msg;
        this.id = id;
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", new ArrayList<>(adapter));
        bundle.putString("msg", msg);
        bundle.putString("id", id);
        setArguments(bundle);
        FragmentTransaction ft = mgr.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    private void get(CDKEntry cdkEntry) {
        HttpUtil.url("https://www.sdk-api.example/?ct=azmember&ac=receiveCDKCards")
                .add("cdk", cdkEntry.getId())
                .add("id", id)
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        CommonUtils.showToast("CDK码已复制，领取成功");
                        // The success payload must be JSON that maps onto CDK; the code inside it
                        // is what ends up on the clipboard.
                        CDK cdk = new Gson().fromJson(data,CDK.class);
                        copy(cdk.getCdkCode());
                        // The wallet is refreshed before dismissing, so it reflects the redeemed
                        // card.
                        walletAct.getDetailData();
                        dismiss();
                    }

                    @Override
                    public void onFailed(String code, String msg, String data) {
                        CommonUtils.showToast(msg);
                    }
                });
    }


    private void copy(String text) {
        ClipboardManager cm = (ClipboardManager) walletAct.getSystemService(Context.CLIPBOARD_SERVICE);
        // Plain-text clip labelled "Label"; it replaces whatever was on the clipboard before.
        ClipData mClipData = ClipData.newPlainText("Label", text);
        cm.setPrimaryClip(mClipData);

    }

}
