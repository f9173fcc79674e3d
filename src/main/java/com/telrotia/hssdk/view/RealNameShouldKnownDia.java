/*
 * Shows the fixed real-name notice, with a title, a block of policy text and one button that
 * dismisses it. RealNameDiaFra opens it from its sub-tip link.
 */
package com.telrotia.hssdk.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrotia.hssdk.util.ResourceUtil;

public class RealNameShouldKnownDia extends MyDiagFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This inflates through the activity's own LayoutInflater and ignores the inflater passed
        // in. The layout is found by name through ResourceUtil.
        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(), "real_name_audult_shouldn"), container, false);
        TextView message = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "message"));
        TextView title = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "title"));
        title.setText("实名认证须知");
        // The text is built in code. It covers the ID requirement and the daily playtime,
        // night-hours and top-up limits for users under 18.
        message.setText("依国家规定，网络游戏用户需使用有效身份证件进行实名认证，为保证流畅游戏体验，享受健康游戏生活，请您完成实名认证。\n" +
                "\n" +
                "未满18岁的用户都将受到以下游戏体验限制：\n" +
                "每日游戏时长限制≤1.5小时（法定节假日≤3小时）\n" +
                "22:00-08:00不提供游戏服务；8至未满16周岁的未成年用户：\n" +
                "每笔充值≤50元，每月累充≤200元；\n" +
                "16至未满18周岁的未成年用户：\n" +
                "每笔充值≤100元，每月累充≤400元；\n" +
                "提供健康、快乐的游戏体验是ExampleGame平台服务宗旨，感谢您对平台的支持与理解，谢谢");
        FreeText conform = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "conform"));
        // The confirm button only closes this notice. It does not tick the agreement checkbox in
        // the verification dialog.
        conform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

}
