/*
 * A dialog fragment that shows a gift-pack code and its remark, and lets the user copy the code.
 * It expects arguments carrying the keys "text" and "remark". onCreateView inflates the layout and
 * wires the copy and cancel buttons. onViewCreated, which runs after it, fills the two labels from
 * the same arguments. The copy button reads "text" again at click time and puts it on the system
 * clipboard.
 */
package com.telrotia.hssdk.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.ResourceUtil;

public class CopyDialog extends MyDiagFragment {

    TextView mark;
    TextView lb_remark;

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x000000));
        // Inflated without a parent, so layout parameters on the root element are not applied.
        View view= LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(), "dialog_copy"), null);

       mark=view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "mark"));
       lb_remark=view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "lb_remark"));
       // The application context is captured once so the click handler can reach the clipboard
       // service without calling getActivity again.
       Context tempContext=getActivity().getApplicationContext();
        view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "copy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager myClipboard = (ClipboardManager)tempContext.getSystemService(Context.CLIPBOARD_SERVICE);

                // Copies the raw argument value, without the "礼包码：" prefix shown in the label.
                ClipData myClip = ClipData.newPlainText("text", getArguments().getString("text"));
                myClipboard.setPrimaryClip(myClip);
                CommonUtils.showToast("复制成功");
            }
        });
        view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "cancle")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has assigned mark and lb_remark, so both are set here; missing
        // arguments would make getArguments() return null.
        mark.setText("礼包码："+getArguments().getString("text"));
        lb_remark.setText(getArguments().getString("remark"));
    }
}
