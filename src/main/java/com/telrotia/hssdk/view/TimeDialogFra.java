/*
 * Shows a floating badge: an image loaded with Glide into a draggable button that is given a URL,
 * plus optional text that counts down from a number of seconds. show is the entry point. It
 * dismisses any previous instance, packs img, url and time into arguments, and adds the fragment
 * through its own transaction. A static field holds the live instance so that getInstance and
 * noShow can reach it, and dismiss clears that field and stops the timer. onActivityCreated
 * captures the window and onStart fills in its parameters, and both are passed to the button.
 */
package com.telrotia.hssdk.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.telrotia.hssdk.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeDialogFra extends MyDiagFragment {

    /**
     * The live instance; show sets it and dismiss clears it.
     */
    private static TimeDialogFra timeDialogFra;


    public static TimeDialogFra getInstance(){
        return timeDialogFra;
    }

    private WindowManager.LayoutParams windowParams;
    private Window window;
    private DragFloatActionButton dragFloatActionButton;

    /**
     * Position overrides for the window; 0 on either axis makes onStart use the default for that
     * axis.
     */
    public static int timeX=0;
    public static int timeY=0;


    private TimeCounter timeCounter;

    /**
     * Arguments are created here, so onCreateView can rely on img, url and time; time is in
     * seconds, and 0 or less starts no countdown.
     */
    public static void show(FragmentManager fragmentManager,String img,String url,int time){
        if (timeDialogFra != null) {
                timeDialogFra.dismiss();
                timeDialogFra = null;
        }
        timeDialogFra = new TimeDialogFra();
        Bundle bundle = new Bundle();
        bundle.putString("img",img);
        bundle.putString("url",url);
        bundle.putInt("time",time);
        timeDialogFra.setArguments(bundle);
        timeDialogFra.show(fragmentManager, "tim");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(),"dialog_test"), container, false);
        dragFloatActionButton = v.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"drag"));
        // These are null on a fresh instance, because window and windowParams are assigned later
        // in onActivityCreated and onStart; onStart passes the real values again.
        dragFloatActionButton.setWindow(window);
        dragFloatActionButton.setWindowParams(windowParams);
        dragFloatActionButton.setType(3);
        dragFloatActionButton.setUrl(getArguments().getString("url"),1);

        Glide.with(this).load(getArguments().getString("img")).into(dragFloatActionButton);
        TextView textView = v.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"time"));
        int time = getArguments().getInt("time", 0);
        if(time>0){
            textView.setVisibility(View.VISIBLE);
            // Seconds become milliseconds with one tick per second; for example, 90 seconds gives
            // 90000 ms and about 90 updates.
            timeCounter = new TimeCounter(time*1000,1000,textView);
            timeCounter.start();
        }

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
        // By default x is the full screen width and y is 80 dp upward, expressed in px through
        // dp2px.
        windowParams.x=timeX==0?ScreenUtils.getScreenWidth():timeX;
        windowParams.y=timeY==0?-ConvertUtils.dp2px(80):timeY;
        windowParams.format= PixelFormat.RGBA_8888;
        windowParams.flags= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                |WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                |WindowManager.LayoutParams.FLAG_FULLSCREEN
                |WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                |WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        window.setAttributes(windowParams);
        if (dragFloatActionButton != null) {
            dragFloatActionButton.setWindowParams(windowParams);
            dragFloatActionButton.setWindow(window);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The fragment is added with commitAllowingStateLoss, so showing it after the activity has
        // saved its state does not throw as a plain commit would.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(timeCounter!=null){
            timeCounter.cancel();
        }
    }

    @Override
    public void dismiss() {
        // The timer is cancelled as well, so onTick stops writing to the view of a dismissed
        // dialog.
        dismissAllowingStateLoss();
        timeDialogFra = null;
        if(timeCounter!=null){
            timeCounter.cancel();
        }
    }


    private static class TimeCounter extends CountDownTimer{

        private TextView textView;

        /**
         *
         * @param millisInFuture 总时间
         * @param countDownInterval 间隔时间
         */
        public TimeCounter(long millisInFuture, long countDownInterval,TextView textView) {
            super(millisInFuture, countDownInterval);
            this.textView = textView;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole hours come from integer division, for example 3725000 / 3600000 = 1; the
            // minutes and seconds come from formatting the same milliseconds as a Date with the
            // pattern mm:ss.
            int hour = (int) millisUntilFinished / (1000 * 60 * 60);//计算时
            SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            String dateString = formatter.format(new Date(millisUntilFinished));
            textView.setText(hour + ":" + dateString);

        }

        @Override
        public void onFinish() {
            // Only the countdown text is hidden when the timer ends; the dialog itself stays open.
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no instance is live; otherwise dismiss also clears the static reference.
     */
    public static void noShow() {
        if (timeDialogFra != null) {
            timeDialogFra.dismiss();
        }

    }

}
