/*
 * A real-name verification dialog shown when claiming a gift requires an identity binding. Its
 * view shows the gift content and one text line per alert message from the GiftError handed to
 * showDia, and limits the name field to at most 8 Chinese characters. Submitting posts the name
 * and ID number; on success it toasts, closes, and calls RealNameUtil to refresh the ID-card
 * config. Unlike the phone dialog, the GiftError lives only in a field set by showDia, so showDia
 * must run before the view is created.
 */
package com.telrotia.hssdk.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrotia.hssdk.entity.GiftError;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.RealNameUtil;
import com.telrotia.hssdk.util.ResourceUtil;

public class GetGiftRealDialog extends MyDiagFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    TextView bindFirst;
    LinearLayout textLinear;
    EditText realUsername, realCard;
    Button cancelReal, commitReal;
    ImageView closeImg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(), "get_gift_real_layout"), container, false);
        bindFirst = view.findViewById(ResourceUtil.getId(getActivity().getApplication(), "bind_first"));
        textLinear = view.findViewById(ResourceUtil.getId(getActivity().getApplication(), "text_linear"));
        realUsername = view.findViewById(ResourceUtil.getId(getActivity().getApplication(), "real_username"));
        realCard = view.findViewById(ResourceUtil.getId(getActivity().getApplication(), "real_card"));
        cancelReal = view.findViewById(ResourceUtil.getId(getActivity().getApplication(), "cancel_real"));
        commitReal = view.findViewById(ResourceUtil.getId(getActivity().getApplication(), "commit_real"));
        closeImg = view.findViewById(ResourceUtil.getId(getActivity().getApplication(), "close_img"));
        // Uses the giftError field directly, with no arguments bundle, so it depends on showDia
        // having set it on this instance.
        bindFirst.setText("绑定后可领取豪华礼包：" + giftError.getContent());
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancelReal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        commitReal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitReal();
            }
        });
        // Rejects the whole inserted chunk if any character is not Chinese: returning an empty
        // string drops the input, and returning null keeps it. For example, pasting a name of two
        // Chinese characters followed by one Latin letter inserts nothing.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!isChinese(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
        // The character filter runs first, then the length filter caps the accepted text at 8
        // characters.
        realUsername.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(8)});
        String[] temp = giftError.getAlertMsg();
        // One TextView is added per alert message, so with an empty array the container stays as
        // inflated.
        if (temp.length > 0) {
            for (int i = 0; i < temp.length; i++) {
                TextView textView = new TextView(getActivity());
                textView.setText(temp[i]);
                ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(vlp);
                // setTop only sets the view's current top position and is overwritten by the next
                // layout pass, so it does not act as a lasting margin.
                textView.setTop(5);
                textLinear.addView(textView);
            }
        }
        return view;
    }

    // CJK ideographs plus Chinese and full-width punctuation count as Chinese input
    private boolean isChinese(char a) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(a);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /**
     * Only checks that the name and ID number are non-empty; the ID number's format is left to the
     * server.
     */
    private void commitReal() {
        if (realUsername.getText().toString().isEmpty()) {
            CommonUtils.showToast("请输入姓名");
        } else if (realCard.getText().toString().isEmpty()) {
            CommonUtils.showToast("请输入居民身份证证件号");
        } else {
            HttpUtil.url("https://www.sdk-host.example/mobile/index/bindIdCard")
                    .add("isApp", "1")
                    .add("type", "0")
                    .add("realname", realUsername.getText().toString())
                    .add("idNumber", realCard.getText().toString())
                    .post(new HttpCallBack() {
                        @Override
                        public void onSuccess(String data, String message) {
                            CommonUtils.showToast(message);
                            dismiss();
                            // Called with true after the dialog is dismissed, so the real-name
                            // config is reloaded once the binding has succeeded.
                            RealNameUtil.getIdCardConfigByApp(true);
                        }
                    });
        }
    }

    GiftError giftError;

    /**
     * The fragment is added under tag str with commitAllowingStateLoss, which tolerates the host
     * having saved its state.
     */
    public void showDia(FragmentManager fragmentManager, String str, GiftError giftError) {
        this.giftError = giftError;
        FragmentTransaction ftReal = fragmentManager.beginTransaction();
        ftReal.add(this, str);
        ftReal.commitAllowingStateLoss();
    }
}
