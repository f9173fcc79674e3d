/*
 * Shows a floating badge with a set size and position: an image in a draggable button that is
 * given a URL and an activity id, with an optional countdown after which the badge closes itself.
 * show must be called with the arguments already set. It parses width, height and activity_id, and
 * reads top and left percentages from HSSDK.dialogMap, all before the view exists. onCreateView
 * then sizes the button from those dimensions, and onStart turns the percentages into window
 * offsets. A static field holds the live instance so that noShow and the timer's onFinish can
 * dismiss it.
 */
package com.telrotia.hssdk.view;

import android.app.FragmentManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.notproguard.HSUtil;
import com.telrotia.hssdk.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeDialogFraRepNew extends MyDiagFragment {

    /**
     * The live instance; show sets it and dismiss clears it.
     */
    private static TimeDialogFraRepNew timeDialogFra;
    private WindowManager.LayoutParams windowParams;
    private Window window;
    private DragFloatActionButton dragFloatActionButton;

    /**
     * Whole-number sizes in dp, parsed in show and raised to at least 60.
     */
    int getWidth;
    int getHeight;
    String tempWidth;
    String tempHeight;
    /**
     * The activity id taken from the arguments in show; it is the key used to look up the position
     * in HSSDK.dialogMap.
     */
    private String id="0";
    /**
     * Position percentages taken from dialogMap; they stay 0 when the id has no entry.
     */
    private int top;
    private int left;



    public static int timeX=0;
    public static int timeY=0;


    private TimeCounter timeCounter;


    /**
     * Does nothing when no instance is live.
     */
    public static void noShow() {
        Log.e("111111111","noShow");
        if (timeDialogFra != null) {
            timeDialogFra.dismiss();
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("dragFloatActionButton","onCreateView");
        View v = inflater.inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(),"dialog_test_more"), container, false);

        dragFloatActionButton = v.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"drag_more"));

        // window and windowParams are still null on a fresh instance; onStart passes the real
        // values once they exist.
        dragFloatActionButton.setWindow(window);
        dragFloatActionButton.setWindowParams(windowParams);


//获取按钮的布局参数
        ViewGroup.LayoutParams params = dragFloatActionButton.getLayoutParams();


//设置高度
        params.height = HSUtil.dp2px(HSSDK.getActivity(), getHeight - 18);
//设置宽度
        params.width = HSUtil.dp2px(HSSDK.getActivity(),getWidth - 18);
        // The button is 18 dp smaller than the parsed size on each axis, so a width of 100 gives
        // 82 dp; getWidth and getHeight are already set because show runs before the view is
        // created.
        dragFloatActionButton.setLayoutParams(params);



        dragFloatActionButton.setType(3);

        // The link type and the activity id are passed to the button unchanged from the arguments.
        dragFloatActionButton.setUrl(getArguments().getString("url"),getArguments().getInt("type"));
        dragFloatActionButton.setActivityID(getArguments().getString("activity_id"));

        // Defaults to 1, which shows the countdown text; 0 makes every tick hide it.
        int is_show_count = getArguments().getInt("is_show_countdown", 1);



        Glide.with(this).load(getArguments().getString("img")).into(dragFloatActionButton);
        TextView textView = v.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"time"));
        // The value is widened to long so the multiplication by 1000 below is done in long
        // arithmetic.
        long time = getArguments().getInt("time", 0);
        if(time>0){

            textView.setVisibility(View.VISIBLE);
            timeCounter = new TimeCounter(time*1000,1,textView,is_show_count);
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
        Log.e("dragFloatActionButton","onStart");

        windowParams = window.getAttributes();
        windowParams.dimAmount = 0.0f;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = HSUtil.dp2px(HSSDK.getActivity(), getHeight);
        windowParams.width = HSUtil.dp2px(HSSDK.getActivity(),getWidth);
        Log.e("windowParams.x_1",ScreenUtils.getScreenWidth()+"-"+ScreenUtils.getScreenHeight());
        Log.e("windowParams.x_2",ConvertUtils.dp2px(ScreenUtils.getScreenWidth())+"-"+ConvertUtils.dp2px(ScreenUtils.getScreenHeight()));
        Log.e("windowParams.x_3",ConvertUtils.dp2px(left)+"+++"+ConvertUtils.dp2px(top));
        // left/top are percentages of the screen; window offsets are relative to its center
        int tempLeft=(int)(ScreenUtils.getScreenWidth()*(left))/100;
        int tempTop=(int)(ScreenUtils.getScreenHeight()*(top))/100;

        // Example: on a 1080 px wide screen, left 25 gives 270 - 540 = -270; on a 1920 px tall
        // screen, top 50 gives 960 - 960 = 0.
        tempLeft=tempLeft-(ScreenUtils.getScreenWidth()/2);
        tempTop=tempTop-(ScreenUtils.getScreenHeight()/2);




        Log.e("windowParams.x_3",tempLeft+"+++"+tempTop);

          windowParams.x=tempLeft;
          windowParams.y=tempTop;

        windowParams.format= PixelFormat.RGBA_8888;
        windowParams.flags= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                |WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                |WindowManager.LayoutParams.FLAG_FULLSCREEN
                |WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                |WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
               ;
        window.setAttributes(windowParams);
        if (dragFloatActionButton != null) {
            Log.e("dragFloatActionButton",windowParams.width+"--"+windowParams.height);
            dragFloatActionButton.setWindowParams(windowParams);
            dragFloatActionButton.setWindow(window);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getDialog() != null) {
            // requestFeature must come before super, which sets the dialog content from this
            // fragment's view.
            window = getDialog().getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        tempWidth = getArguments().getString("width");
        tempHeight = getArguments().getString("height");
        // Only the integer part of a decimal string is kept, so "75.5" becomes 75; a missing key
        // or text that is not a number throws here.
        getWidth = Integer.parseInt(tempWidth.split("\\.")[0]);
        getHeight = Integer.parseInt(tempHeight.split("\\.")[0]);
        id = getArguments().getString("activity_id");

        // Sizes of 60 or less are raised to 60, so the button keeps at least 42 dp after the 18 dp
        // reduction.
        if (getWidth <= 60) {
            getWidth = 60;
        }
        if (getHeight <= 60) {
            getHeight = 60;
        }

        // The position is read only when the id is in the map; otherwise top and left keep their
        // earlier values, which are 0 on a new instance.
        if (HSSDK.dialogMap.containsKey(id)) {
            top = Integer.parseInt(HSSDK.dialogMap.get(id).getPosition_top().split("\\.")[0]);
            left = Integer.parseInt(HSSDK.dialogMap.get(id).getPosition_left().split("\\.")[0]);
        }



        Log.e("dragFloat_top","show"+top);
        Log.e("dragFloat_left","show"+left);


        // The instance is registered before showing, so noShow can reach it as soon as the timer
        // runs.
        timeDialogFra = this;
        super.show(manager, tag);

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
        Log.e("TIme...","dismiss");
        // Dismisses even after the activity has saved its state, then cancels the timer so it
        // stops updating a removed view.
        dismissAllowingStateLoss();
        timeDialogFra = null;
        if(timeCounter!=null){
            timeCounter.cancel();
        }
    }


    private static class TimeCounter extends CountDownTimer{

        private TextView textView;
        private int isShowText=0;

        /**
         *
         * @param millisInFuture 总时间
         * @param countDownInterval 间隔时间
         */
        public TimeCounter(long millisInFuture, long countDownInterval,TextView textView,int isShowText) {
            super(millisInFuture, countDownInterval);
            this.textView = textView;
            this.isShowText=isShowText;
        }

        @Override
        public void onTick(long millisUntilFinished) {

            Long hour = millisUntilFinished / (1000 * 60 * 60);//计算时

            SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            String dateString = formatter.format(new Date(millisUntilFinished));
            // When the flag is 0, the text is hidden on every tick; otherwise it shows the whole
            // hours followed by mm:ss of the remaining time.
            if (isShowText == 0) {
                textView.setVisibility(View.GONE);
            }else {
                textView.setText(hour + ":" + dateString);
            }

        }

        @Override
        public void onFinish() {
            textView.setVisibility(View.GONE);
            // When the timer expires, the whole dialog is closed through noShow, which also clears
            // the static reference.
            TimeDialogFraRepNew.noShow();
        }
    }

}
