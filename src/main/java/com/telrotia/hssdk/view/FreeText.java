/*
 * TextView whose background is a GradientDrawable built in code with 4 dp rounded corners, and
 * whose setters change that drawable's fill, stroke or corner radius in place.
 */
package com.telrotia.hssdk.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 代码绘制圆角描边背景的文字
 */
public class FreeText extends TextView {
    private final GradientDrawable background = new GradientDrawable();
    /**
     * Field initializers run after the TextView constructor returns, so getResources is already
     * usable here.
     */
    private final float density = getResources().getDisplayMetrics().density;

    public FreeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setCornerRadius(4 * density);
        setBackground(background);
    }

    public void setSolid(int color) {
        background.setColor(color);
    }

    public void setStrokeColor(int color) {
        // The stroke width is the density truncated to whole pixels, about 1 dp, so a density of
        // 2.75 gives 2 px.
        background.setStroke((int) density, color);
    }

    /**
     * 列表项按钮：胶囊形描边
     */
    public void setStrokeColorItem(int color) {
        background.setCornerRadius(12 * density);
        background.setStroke((int) density, color);
    }

    /**
     * 描边与底色同色
     */
    public void setStrokeSHBGColor(int color) {
        background.setStroke((int) density, color);
        background.setColor(color);
    }
}
