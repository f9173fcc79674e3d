/*
 * Confirmation dialog fragment that shows HTML-formatted text with cancel and confirm buttons. The
 * static builders put the text into the arguments; showNoCancel also sets a "cancel" flag, which
 * hides the cancel button's container. Cancel only dismisses the dialog, while confirm hands the
 * fragment to the callback without dismissing it, so the callback decides when to close it.
 */
package com.telrotia.hssdk.view;

import android.app.FragmentManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrotia.hssdk.util.ResourceUtil;

public class MessageDialogFragment extends MyDiagFragment {
    CenterTextView message;
    /**
     * Held only in a field and not in the arguments, so a fragment rebuilt by the system has no
     * callback and confirm then does nothing.
     */
    private MessageDialogCallBack callBack;

    public static void show(FragmentManager supportFragmentManager, MessageDialogCallBack callBack, String text) {
        MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
        messageDialogFragment.setCallBack(callBack);
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        messageDialogFragment.setArguments(bundle);
        // Shown with an empty tag.
        messageDialogFragment.show(supportFragmentManager, "");
    }

    public static void showNoCancel(FragmentManager supportFragmentManager, MessageDialogCallBack callBack, String text) {
        MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
        messageDialogFragment.setCallBack(callBack);
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        // true here means hide the cancel button.
        bundle.putBoolean("cancel", true);
        messageDialogFragment.setArguments(bundle);
        messageDialogFragment.show(supportFragmentManager, "");
    }

    public void setCallBack(MessageDialogCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(), "message_dialog_fra"), container, false);
        message = (CenterTextView) view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "message"));
        // Cancel dismisses the dialog without notifying the callback.
        view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "conform")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss the dialog; the callback must call dismiss() on the
                // fragment it receives if it wants it closed.
                if (callBack != null) {
                    callBack.onConfirm(MessageDialogFragment.this);
                }
            }
        });

        // The text is parsed as HTML, so markup such as <br> or <b> is rendered rather than shown.
        message.setText(Html.fromHtml(getArguments().getString("text")));

        if (getArguments().getBoolean("cancel", false)) {
            // The id string is used exactly as spelled in the layout lookup.
            view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "cencel_p")).setVisibility(View.GONE);
        }

        return view;
    }

    public interface MessageDialogCallBack {
        public void onConfirm(MessageDialogFragment messageDialogFragment);
    }


}
