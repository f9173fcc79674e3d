/*
 * An AlertDialog with a caller-chosen window width and no title bar. The width is applied to the
 * window attributes in onCreate, and the title divider, if present, is made transparent in
 * onStart.
 */
package com.telrotia.hssdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telrotia.hssdk.util.ResourceUtil;

import java.util.Objects;

public class CustomWidthDialog extends AlertDialog {
    /**
     * Written directly into WindowManager.LayoutParams.width, so it takes pixels or the
     * MATCH_PARENT and WRAP_CONTENT constants.
     */
    private final int width;

    public CustomWidthDialog(Context context, int width) {
        super(context, ResourceUtil.getStyleId(context, "SampleTheme.Light"));
        this.width = width;
    }

    @Override
    protected void onStart() {
        super.onStart();
        //将titleDivider的背景设为透明
        int dividerID = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = findViewById(dividerID);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The no-title feature must be requested before super.onCreate installs the dialog
        // content; calling it afterwards throws.
        Objects.requireNonNull(getWindow()).requestFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        // The attributes are fetched, changed and written back, because editing the width alone
        // does not update the window.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = width;
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER);
    }
}
