/*
 * Shows one draggable floating image in a dialog window. The static activityFloat holds the live
 * instance, and show() replaces any existing one. The window is taken in onActivityCreated and its
 * layout params are filled in onStart. Both run after onCreateView, so the button first gets null
 * values and onStart passes the real ones again. activityX and activityY hold a position to reuse,
 * and zero means the default is used.
 */
package com.telrotia.hssdk.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.telrotia.hssdk.util.ResourceUtil;

public class ActivityFloat extends MyDiagFragment {
    /**
     * This static field is the single live instance. show() replaces it, and dismiss() clears it.
     */
    private static ActivityFloat activityFloat;
    private Window window;
    private WindowManager.LayoutParams windowParams;
    private DragFloatActionButton dragFloatActionButton;

    public static ActivityFloat getInstance() {
        return activityFloat;
    }

    /**
     * A value of 0 in either coordinate makes onStart use the default position for that axis.
     */
    public static int activityX;
    public static int activityY;

    /**
     * Any existing instance is dismissed first, so at most one floating button is shown at a time.
     */
    public static void show(FragmentManager manager, String img, String showImg) {
        if (activityFloat != null) {
            activityFloat.dismiss();
            activityFloat = null;
        }
        activityFloat = new ActivityFloat();
        Bundle bundle = new Bundle();
        bundle.putString("img",img);
        bundle.putString("showImg",showImg);
        activityFloat.setArguments(bundle);
        activityFloat.show(manager, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(), "dialog_test"), container, false);

        dragFloatActionButton = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "drag"));
        // On first creation window and windowParams are still null here, because they are set
        // later in onActivityCreated and onStart.
        dragFloatActionButton.setWindow(window);
        dragFloatActionButton.setWindowParams(windowParams);
        dragFloatActionButton.setType(2);
        dragFloatActionButton.setImg(getArguments().getString("showImg"));

        // "img" is drawn on the button by Glide, while "showImg" is handed to the button
        // separately through setImg.
        Glide.with(this).load(getArguments().getString("img")).into(dragFloatActionButton);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-cancelable, so the back key and taps outside do not dismiss it; only dismiss() or
        // noShow() remove it.
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        windowParams = window.getAttributes();
        windowParams.dimAmount = 0f;
        // -2 is WRAP_CONTENT, so the window is sized to the button.
        windowParams.width = -2;
        windowParams.height = -2;
        // For example, with a screen 1080 px wide and density 3, the default x is 1080 - 300 = 780
        // and the default y is 180.
        windowParams.x = activityX == 0 ? ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(100) : activityX;
        windowParams.y = activityY == 0 ? ConvertUtils.dp2px(60) : activityY;
        windowParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the button reach the window behind it, and
        // FLAG_NOT_FOCUSABLE keeps key input there too.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        window.setAttributes(windowParams);
        // The same params object is handed back to the button, so the button can update the window
        // position from it.
        if (dragFloatActionButton != null) {
            dragFloatActionButton.setWindowParams(windowParams);
            dragFloatActionButton.setWindow(window);

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        window = getDialog().getWindow();
        // requestFeature has to come before the dialog's content is set, which
        // super.onActivityCreated does, hence the call order here.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the fragment be added even after the host activity has
        // saved its state.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        // The static instance is cleared along with the dismissal, so getInstance() no longer
        // returns a dismissed fragment.
        dismissAllowingStateLoss();
        if (activityFloat != null) {
            activityFloat = null;
        }
    }

    public static void noShow() {
        if (activityFloat != null) {
            activityFloat.dismiss();
        }
    }

}
