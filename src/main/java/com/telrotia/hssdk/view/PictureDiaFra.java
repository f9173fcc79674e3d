/*
 * Shows one image full-screen in a dialog. showPicture() stores the image source in the arguments,
 * onCreateView loads it into a PhotoView with Glide, and tapping the image closes the dialog. The
 * window is captured in onActivityCreated and then resized and flagged in onStart, which depends
 * on that order.
 */
package com.telrotia.hssdk.view;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.telrotia.hssdk.util.ResourceUtil;

public class PictureDiaFra extends MyDiagFragment {
    private Window window;

    /**
     * Builds a new dialog on every call, passing the image source under the "img" key and showing
     * it with an empty tag.
     */
    public static void showPicture(FragmentManager fragmentManager, String img) {
        PictureDiaFra pictureDiaFra = new PictureDiaFra();
        Bundle bundle = new Bundle();
        bundle.putString("img", img);
        pictureDiaFra.setArguments(bundle);
        pictureDiaFra.show(fragmentManager, "");
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // The dialog fills the screen in both directions.
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Plain assignment replaces any flags the window already had; FLAG_NOT_FOCUSABLE keeps
        // input focus with the window underneath.
        windowParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        window.setAttributes(windowParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(), "fra_picture"), container, false);
        PhotoView img = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "img"));
        Glide.with(this).load(getArguments().getString("img")).into(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature has to come before super, because DialogFragment sets the dialog's
        // content in onActivityCreated and window features cannot be requested once content is
        // added.
        window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
    }
}
