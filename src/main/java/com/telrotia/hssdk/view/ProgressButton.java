/*
 * Plain View subclass with only the XML constructor and no drawing of its own.
 */
package com.telrotia.hssdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度按钮
 */
public class ProgressButton extends View {
    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
