/*
 * Presents an update prompt with a message, a download button and a cancel-or-exit button. The
 * stored isUpdate flag picks the cancel button's label, and that label then decides what a click
 * does: exit the application or just close the dialog. Confirm starts the VersionControl service
 * with the url argument, shows a toast and closes the dialog.
 */
package com.telrotia.hssdk.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrotia.hssdk.Constant;
import com.blankj.utilcode.util.SPUtils;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.MyUtil;
import com.telrotia.hssdk.util.ResourceUtil;
import com.telrotia.hssdk.util.VersionControl;

public class UpdateDialog extends MyDiagFragment {
    TextView message;
    FreeText cancelButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(),"dia_update"), container,false);
        message = v.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"message"));
        cancelButton = v.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"cancel"));
        // A flag of 1 selects the exit label, and any other value selects the cancel label.
        if (SPUtils.getInstance().getInt(Constant.isUpdate)==1){
            cancelButton.setText("退出");
        }else {
            cancelButton.setText("取消");
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click compares the label rather than reading the flag again, so the label
                // text acts as the state; changing that text means changing this comparison too.
                if (cancelButton.getText().equals("退出")){
                    MyUtil.exitApplication();
                }else {
                    dismiss();
                }
            }
        });
        v.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"conform")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments must hold "url" here and "str" below, or the service receives a
                // null url and the message is left empty.
                getActivity().startService(new Intent(getActivity(), VersionControl.class).putExtra("url",getArguments().getString("url")));
                CommonUtils.showToast("开始后台下载");
                dismiss();
            }
        });
        message.setText(getArguments().getString("str"));
        return v;
    }

}
