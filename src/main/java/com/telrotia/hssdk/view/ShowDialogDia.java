/*
 * Shows a dialog with a title, a message and one button, and it cannot be cancelled. setMessage
 * must be called before the view is created, because the strings and the type live only in fields
 * read in onCreateView. Pressing the button always dismisses and removes the stored "tempUid".
 * When type is 1 it also wipes the "HSSDK" preferences, clears the anonymity flag, logs out
 * through HSSDK and exits the app.
 */
package com.telrotia.hssdk.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.MyUtil;
import com.telrotia.hssdk.util.ResourceUtil;

public class ShowDialogDia extends DialogFragment {
    private String titleStr;
    private String messageStr;
    /**
     * Type 1 turns the button into a full logout and exit. Any other value only dismisses.
     */
    private int type;
    private TextView showTitle;
    private TextView showMessage;
    private TextView showButton;
    private TextView contactServer;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(),"dia_show"), container, false);
        showTitle = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"show_title"));
        showMessage = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"show_message"));
        showButton = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"show_logout"));
        contactServer = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"contact_server"));
        // The contact-server view is hidden for every type.
        contactServer.setVisibility(View.GONE);
        if (type == 1) {
            contactServer.setVisibility(View.GONE);
        }
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // "tempUid" is removed for every type, before the type-1 cleanup.
                SPUtils.getInstance().remove("tempUid");
                if (type == 1) {
                    // Preferences are cleared through HSSDK's activity, so this step depends on
                    // that activity being available.
                    HSSDK.getActivity().getSharedPreferences("HSSDK", Context.MODE_PRIVATE).edit().clear().apply();
                    // The third argument true makes SPUtils commit the write synchronously, so the
                    // flag is stored before logout and exit run.
                    SPUtils.getInstance().put("isAnonymity", false, true);
                    HSSDK.logout();
                    MyUtil.exitApplication();
                }
            }
        });
        showTitle.setText(titleStr);
        showMessage.setText(messageStr);
        return view;
    }

    public void setMessage(String title, String message, int type) {
        titleStr = title;
        messageStr = message;
        this.type = type;
    }

    /**
     * 显示消息框
     */
    public void shows(FragmentManager manager, String tag) {
        // Adds the fragment with its own transaction instead of show(), so a call after the
        // activity's state is saved does not throw.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

}
