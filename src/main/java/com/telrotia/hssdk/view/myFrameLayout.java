/*
 * A FrameLayout that passes each touch event reaching its own onTouchEvent to an optional
 * EventCallBack, then always returns false so it never consumes the event.
 */
package com.telrotia.hssdk.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class myFrameLayout extends FrameLayout {

    /**
     * Null until setEventCallBack is called; setting it back to null stops forwarding.
     */
    private EventCallBack eventCallBack;


    public myFrameLayout(@NonNull Context context) {
        super(context);
    }

    public myFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public myFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface EventCallBack {
        void onEvent(MotionEvent event);
    }

    public void setEventCallBack(EventCallBack eventCallBack) {
        this.eventCallBack = eventCallBack;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (eventCallBack != null) {
            eventCallBack.onEvent(event);
        }
        // Returning false for ACTION_DOWN means Android sends the rest of that gesture elsewhere,
        // so the callback usually sees only the down event.
        return false;
    }
}
