/*
 * Shows a dialog that cannot be dismissed by back or outside taps and collects a name and an
 * 18-digit ID card number. It checks the input locally and posts it to the ID-binding endpoint
 * through HttpUtil. On success it runs the submit callback and refreshes the ID-card config. The
 * static shows() builds the dialog with a "content" text and a "cancel" flag in its arguments. A
 * static field points at the live instance from onCreate until onDismiss, so other code can reach
 * the open dialog through getInstance().
 */
package com.telrotia.hssdk.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.RealNameUtil;
import com.telrotia.hssdk.util.ResourceUtil;
import com.telrotia.hssdk.util.VoidCallBack;

public class RealNameDiaFra extends DialogFragment {
    private FreeText cancel;
    private FreeText conform;
    private TextView content;
    private TextView subTip;
    private CheckBox check_box;
    private EditText name;
    private EditText cardnum;
    private VoidCallBack cancelCallBack;
    private VoidCallBack submitCallBack;
    /**
     * Last-created live instance. It is set in onCreate and cleared in onDismiss, so it is null
     * before the first dialog is created and after it closes.
     */
    private static RealNameDiaFra realNameDiaFra;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here rather than in shows(). The commit in showAllowingStateLoss runs later, so
        // getInstance() can still return null right after shows() returns.
        realNameDiaFra = this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        realNameDiaFra = null;
    }

    /**
     * Returns null when no dialog is open. Callers must check before use.
     */
    public static RealNameDiaFra getInstance() {
        return realNameDiaFra;
    }

    public void setSubmitCallBack(VoidCallBack submitCallBack) {
        this.submitCallBack = submitCallBack;
    }

    public void setCancelCallBack(VoidCallBack cancelCallBack) {
        this.cancelCallBack = cancelCallBack;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // The window background is made transparent so that only the inflated layout's own
        // background is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The callbacks are stored in fields, not in the arguments bundle. Only content and cancel
     * travel in arguments. Either callback may be null, and the click handlers skip a null one.
     */
    public static void shows(FragmentManager fragmentManager, String content, VoidCallBack cancelCallBack, VoidCallBack submitCallBack, boolean cancel) {
        RealNameDiaFra realNameDiaFra = new RealNameDiaFra();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putBoolean("cancel", cancel);
        realNameDiaFra.setArguments(bundle);
        realNameDiaFra.setCancelCallBack(cancelCallBack);
        realNameDiaFra.setSubmitCallBack(submitCallBack);
        // With cancelable off, only the cancel button or a successful submit closes the dialog.
        realNameDiaFra.setCancelable(false);
        realNameDiaFra.showAllowingStateLoss(fragmentManager, "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layouts, ids and colors are looked up by resource name through ResourceUtil, so the host
        // package must define each name used here.
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(), "dialog_new_real_name"), container, false);
        content = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "content"));
        subTip = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "subTip"));
        cancel = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "cancel"));
        conform = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "conform"));
        name = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "name"));
        cardnum = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "cardnum"));
        check_box = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "check_box"));
        name.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity().getApplicationContext(), "input_text")));
        name.setHintTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity().getApplicationContext(), "input_grey")));
        cardnum.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity().getApplicationContext(), "input_text")));
        cardnum.setHintTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity().getApplicationContext(), "input_grey")));
        // The flag hides the view rather than showing it. With cancel=true, cancel_p is GONE. With
        // false or a missing key, it stays VISIBLE.
        view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "cancel_p")).setVisibility(getArguments().getBoolean("cancel", false) ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        conform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // A missing "content" argument shows as empty text.
        content.setText(getArguments().getString("content", ""));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel callback runs before dismiss(), while the fragment is still attached.
                if (cancelCallBack != null) {
                    cancelCallBack.excute();
                }
                dismiss();
            }
        });
        subTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice dialog is added to the activity's fragment manager on top of this
                // one. This dialog stays open underneath.
                new RealNameShouldKnownDia().show(getActivity().getFragmentManager(), "");
            }
        });
    }

    /**
     * Checks run in a fixed order: name non-empty, ID non-empty, ID matching the 18-digit ID-card
     * pattern, then the agreement checkbox. The first failure shows its toast and returns, and the
     * request is sent only when all four pass.
     */
    private void submit() {
        if (StringUtils.isEmpty(name.getText().toString())) {
            CommonUtils.showToast("请输入姓名");
            return;
        }

        if (StringUtils.isEmpty(cardnum.getText().toString())) {
            CommonUtils.showToast("请输入身份证号");
            return;
        }

        // A 15-digit ID number passes the empty check but fails here, because only the 18-digit
        // format is accepted.
        if (!RegexUtils.isIDCard18(cardnum.getText().toString())) {
            CommonUtils.showToast("请输入正确的身份证号");
            return;
        }

        if (!check_box.isChecked()) {
            CommonUtils.showToast("您未同意《实名认证须知》");
            return;
        }

        // Both fields are sent as typed, together with the fixed flags isApp=1 and type=0.
        HttpUtil.url("https://sdk.example/mobile/index/bindIdCard")
                .add("isApp", "1")
                .add("type", "0")
                .add("realname", name.getText().toString())
                .add("idNumber", cardnum.getText().toString())
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String message) {
                        // The toast shows the server's message. dismiss() then clears the static
                        // instance through onDismiss before the submit callback runs.
                        CommonUtils.showToast(message);
                        dismiss();
                        if (submitCallBack != null) {
                            submitCallBack.excute();

                        }
                        // The ID-card config is fetched again after binding, passing true.
                        RealNameUtil.getIdCardConfigByApp(true);
                    }
                });
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the activity has saved its
     * state, where a plain commit would throw IllegalStateException. The added fragment is then
     * not part of that saved state.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
