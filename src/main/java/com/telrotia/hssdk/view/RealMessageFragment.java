/*
 * Shows a message dialog whose text is rendered from HTML, with one button that dismisses it and
 * another that calls MyUtil.exitApplication(). The static show() sets cancelability and the
 * arguments together, and onCreateView reads those arguments back, so the dialog has to be created
 * through show().
 */
package com.telrotia.hssdk.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrotia.hssdk.util.MyUtil;
import com.telrotia.hssdk.util.ResourceUtil;

public class RealMessageFragment extends DialogFragment {
    CenterTextView message;


    @Override
    public void onStart() {
        super.onStart();
        // A transparent window background leaves only the layout's own shape visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * isCancel works in reverse: show(fm, text, true) makes the dialog non-cancelable and hides
     * the view with id cencel_p, while false keeps it cancelable with that view shown.
     */
    public static void show(FragmentManager fragmentManager, String text, boolean isCancel) {
        RealMessageFragment realMessageFragment = new RealMessageFragment();
        realMessageFragment.setCancelable(!isCancel);
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        bundle.putBoolean("cancel", isCancel);
        realMessageFragment.setArguments(bundle);

        realMessageFragment.show(fragmentManager, "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(), "message_dialog_fra"), container, false);


        message = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "message"));
        view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "conform")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtil.exitApplication();
            }
        });
        // The text is parsed as HTML, so markup such as <br> breaks the line instead of appearing
        // literally.
        message.setText(Html.fromHtml(getArguments().getString("text")));
        // The flag defaults to false, so missing arguments leave cencel_p visible.
        if (getArguments().getBoolean("cancel", false)) {
            view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "cencel_p")).setVisibility(View.GONE);
        }

        return view;
    }
}
