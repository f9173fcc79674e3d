/*
 * Shows a single floating, undimmed dialog window that holds a DragFloatActionButton and sits over
 * the host activity without taking focus. A static field tracks the one live instance: show
 * registers it, onDismiss clears it, and getInstance exposes it. The lifecycle order matters here.
 * onActivityCreated captures the dialog window, and onStart configures and applies its layout
 * parameters. Both are handed to the button so it can move the window while it is dragged.
 */
package com.telrotia.hssdk.view;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.telrotia.hssdk.util.ResourceUtil;

public class TestDialogFra extends MyDiagFragment {

    /**
     * The instance currently shown, or null when none is shown; it is set in show and reset in
     * onDismiss.
     */
    private static TestDialogFra testDialogFra;


    public static TestDialogFra getInstance(){
        return testDialogFra;
    }

    private WindowManager.LayoutParams windowParams;
    private Window window;
    DragFloatActionButton dragFloatActionButton;

    /**
     * Position overrides for the window; a value of 0 on either axis makes onStart use its default
     * for that axis.
     */
    public static int savedX=0;
    public static int savedY=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(),"dialog_test"), container, false);
        dragFloatActionButton = v.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"drag"));
        // On a fresh instance, window and windowParams are still null here, because
        // onActivityCreated and onStart assign them and both run after onCreateView; onStart hands
        // the real values to the button again.
        dragFloatActionButton.setWindow(window);
        dragFloatActionButton.setWindowParams(windowParams);
        dragFloatActionButton.setShouldInHalf(true);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        windowParams = window.getAttributes();
        windowParams.dimAmount = 0.0f;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // By default the window sits 44 dp in from the full screen width; for example, a 1080 px
        // screen at 3x density gives 1080 - 132 = 948.
        windowParams.x=savedX==0?ScreenUtils.getScreenWidth()-ConvertUtils.dp2px(44):savedX;
        windowParams.y=savedY==0? -50:savedY;
        windowParams.format= PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so key input stays with the activity and touches
        // outside the window pass through to it.
        windowParams.flags= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                |WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                |WindowManager.LayoutParams.FLAG_FULLSCREEN
                |WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                |WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        window.setAttributes(windowParams);
        if (dragFloatActionButton != null) {
            dragFloatActionButton.setShouldInHalf(true);
            dragFloatActionButton.setWindowParams(windowParams);
            dragFloatActionButton.setWindow(window);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        window = getDialog().getWindow();
        // requestFeature must come before super, because the superclass sets the dialog's content
        // view from this fragment's view.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A tracked instance that is no longer visible is dismissed and forgotten so this one can
        // show; if it is still visible, this call does nothing.
        if (testDialogFra != null) {
            if (!testDialogFra.isVisible()) {
                testDialogFra.dismiss();
                testDialogFra = null;
            }
        }
        if (testDialogFra == null) {
            testDialogFra = this;
            super.show(manager, tag);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        testDialogFra = null;
    }

}
