/*
 * Floating image button that lives in its own window. On a drag it moves that window by rewriting
 * the shared WindowManager.LayoutParams. On release it either snaps to a side edge or, depending
 * on type, saves the drop point in static fields of ActivityFloat or TimeDialogFra. A tap instead
 * of a drag opens, by type, the in-game dialog, the activity picture, or the web page or activity
 * dialog chosen through HSSDK.dialogMap. alpha() runs again after each gesture to set half opacity
 * and, when half mode is on, to tuck the button partly past the edge. setWindowParams and setWindow must be
 * called before the first touch, because every move reads and writes those objects.
 */
package com.telrotia.hssdk.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.entity.Server;
import com.telrotia.hssdk.entity.TimeFloatMore;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.notproguard.HSLoginInfo;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.ResourceUtil;

import java.util.List;

/**
 * Description : show floating ball
 */

public class DragFloatActionButton extends ImageView {

    /**
     * Raw screen coordinates of the last ACTION_DOWN. ACTION_MOVE measures distance from this
     * point, not from the previous move event.
     */
    private int lastX, lastY;
    private int screenWidth;// screen width
    private int screenHeight;// screen height
    /**
     * Becomes true once a move has gone 3 px or more from the down point. ACTION_UP reads it to
     * tell a drag from a tap.
     */
    private boolean isDrag;
    private WindowManager.LayoutParams layoutParams;
    /**
     * objectAnimator drives opacity and objectAnimator2 the delayed edge tuck. Both are cancelled
     * on touch-down so that a pending animation cannot fire in the middle of a gesture.
     */
    private ObjectAnimator objectAnimator;
    private ObjectAnimator objectAnimator2;
    /**
     * Timestamp of the last ACTION_DOWN in ms. Gestures shorter than 120 ms are treated as taps.
     */
    private long time = 0;
    private Window window;
    /**
     * isHalfInScreen records that the button is currently tucked. shouldInHalf switches on the
     * automatic tuck in alpha().
     */
    private boolean isHalfInScreen = false;
    private boolean shouldInHalf = false;
    private int upLoad = 0;
    private String img; //图片
    int openNum = 0;
    /**
     * Selects the behaviour. 1 snaps to an edge and opens the game dialog, 2 shows the activity
     * picture, and 3 uses url and dialogType.
     */
    private int type = 1;
    private String url;
    private String activityId;
    /**
     * Only the values 1 (web page) and 4 (lookup in HSSDK.dialogMap) lead to an action on tap.
     */
    private int dialogType;

    public DragFloatActionButton(Context context) {
        super(context);
        init();
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setWindowParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    /**
     * 设置半屏参数, 为true则半屏
     *
     * @param half
     */
    public void setShouldInHalf(boolean half) {
        this.shouldInHalf = half;
        if (half) {
            // Always shifts the button 22 dp to the right after 2.5 s, whichever side its window
            // is on.
            ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationX", ConvertUtils.dp2px(22.0F));
            anim.setDuration(300);
            anim.setStartDelay(2500);
            anim.start();
            isHalfInScreen = true;
        }
    }

    /**
     * setup
     */
    private void init() {
        setImageResource(ResourceUtil.getDrawableId(getContext(), "xfcs"));
        // Screen size is read once here and is not refreshed later.
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();
        // shouldInHalf is still false during construction, so this call only changes opacity and
        // never reaches halfInScreen, which needs layoutParams.
        alpha();
    }

    /**
     * 靠近屏幕左右边缘时半隐藏显示
     */
    public void halfInScreen() {
        // x is an offset from the screen centre (see ACTION_MOVE). Example: width 1080 px with 22
        // dp = 44 px and 52 dp = 104 px gives left for x ≤ -496 and right for x > 436. Positions
        // in between are not tucked.
        boolean left = layoutParams.x <= -(screenWidth / 2) + ConvertUtils.dp2px(22.0F);
        boolean right = layoutParams.x > (screenWidth / 2) - ConvertUtils.dp2px(52.0F);
        LogUtils.dTag("ssssss", layoutParams.x, (-(screenWidth / 2) + ConvertUtils.dp2px(22.0F)));

        if (left || right) {
            // Slides the button 22 dp further outward on the side that matched.
            objectAnimator2 = ObjectAnimator.ofFloat(this, "translationX",
                    left ? -ConvertUtils.dp2px(22.0F) : ConvertUtils.dp2px(22.0F));
            objectAnimator2.setDuration(300);
            objectAnimator2.setStartDelay(2500);
            objectAnimator2.start();
            isHalfInScreen = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eX = (int) event.getRawX();
        int eY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (isHalfInScreen) {
                    // Untucks the button. Translation becomes +22 dp only when x is exactly -22
                    // dp; otherwise it returns to 0.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationX",
                            layoutParams.x == -ConvertUtils.dp2px(22.0F) ? ConvertUtils.dp2px(22.0F) : 0);
                    anim.start();
                    isHalfInScreen = false;
                }
                if (objectAnimator2 != null) {
                    objectAnimator2.cancel();
                }
                if (objectAnimator != null) {
                    objectAnimator.cancel();
                }
                // An animation from 1 to 1 restores full opacity at once, replacing the
                // half-transparent state.
                objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 1);
                objectAnimator.start();
                time = System.currentTimeMillis();
                isDrag = false;
                // Stops the parent from intercepting the move events that follow.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = eX;
                lastY = eY;
                break;
            case MotionEvent.ACTION_UP:
                // Release is handled only when CommonUtils.isFastClick() returns true. Otherwise
                // nothing happens on up, including the snap.
                if (CommonUtils.isFastClick()) {
                    if (isDrag) {
                        setPressed(false);
                        if (type == 1) {
                            boolean left = layoutParams.x < 0;
                            // Edge snap. For 600 ms the window moves screenWidth/30 toward its
                            // side about every 20 ms (36 px per tick at 1080 px). onFinish then
                            // pins x to the exact edge value. x = 0 counts as right.
                            new CountDownTimer(600, 20){
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    layoutParams.x = left ? layoutParams.x - screenWidth / 30 : layoutParams.x + screenWidth / 30;
                                    window.setAttributes(layoutParams);
                                }

                                @Override
                                public void onFinish() {
                                    // Final x is -w/2 + 22 dp on the left and w/2 + 22 dp on the
                                    // right. It is then copied with y into TestDialogFra's static
                                    // fields.
                                    layoutParams.x = left ? -screenWidth / 2 + ConvertUtils.dp2px(22.0F) : screenWidth / 2 + ConvertUtils.dp2px(22.0F);
                                    window.setAttributes(layoutParams);
                                    TestDialogFra.savedX = layoutParams.x;
                                    TestDialogFra.savedY = layoutParams.y;
                                    if(type == 1){
                                    }
                                    alpha();
                                }
                            }.start();
                        } else {
                            if (type == 2) {
                                // Saves the drop point as centre-based offsets. Example: eX 900 on
                                // a 1080 px screen gives 360.
                                ActivityFloat.activityX = -screenWidth / 2 + eX;
                                ActivityFloat.activityY = -screenHeight / 2 + eY;
                            } else {
                                if (type == 3) {
                                    TimeDialogFra.timeX = -screenWidth / 2 + eX;
                                    TimeDialogFra.timeY = -screenHeight / 2 + eY;
                                }
                            }

                            alpha();
                        }
                    }
                    // A gesture under 120 ms counts as a tap even if it moved. A quick type-1
                    // flick therefore both starts the snap and opens the dialog.
                    if (System.currentTimeMillis() - time < 120) {
                        isDrag = false;
                    }
                    if (!isDrag) {
                        if (type == 1) {
                            showGameDialog();
                        } else if (type == 2) {
                            showActivityPicture();
                        } else {
                            if (type == 3) {
                                // A type-3 tap does nothing until setUrl has supplied a url.
                                if (url != null) {
                                    if (dialogType == 1) {
                                        HSWebActivityPay.start(getContext(), "", url, 2);
                                    } else if (dialogType == 4) {
                                        Log.e("Activity_ID",activityId);
                                        // Looks up the activity by activityId. Activity type 2
                                        // shows that entry's url as the picture.
                                        if (HSSDK.dialogMap.get(activityId).getActivity_type() == 2) {
                                            setImg(HSSDK.dialogMap.get(activityId).getUrl());
                                            showActivityPicture();
                                        } else {
                                            // For open type 2, the current window position is
                                            // written into the activity data before the web page
                                            // opens.
                                            if(HSSDK.dialogMap.get(activityId).getOpen_type() == 2){
                                                Log.e("ssssss-1111","x:"+layoutParams.x+"y:"+layoutParams.y);
                                                Log.e("ScreenUtils1:",ScreenUtils.getScreenWidth()+"==="+ScreenUtils.getScreenHeight());
                                                HSSDK.dialogMap.get(activityId).setPosition_left(String.valueOf(layoutParams.x));
                                                HSSDK.dialogMap.get(activityId).setPosition_top(String.valueOf(layoutParams.y));
                                                HSWebActivityPay.start(getContext(), "", url, 2);
                                            }else{
                                                // For other open types, the activity dialog is shown
                                                // and activityId+"_openTypeMore" is set to false. The
                                                // position is recorded, and a per-user open count
                                                // and open time are stored in SPUtils.
                                                TimeFloatMore.ActivityData activityData = HSSDK.dialogMap.get(activityId);
                                                HSSDK.showActDialogMore(activityData);

                                                SPUtils.getInstance().put(activityId+"_openTypeMore",false);
                                                Log.e("ssssss-22","x:"+layoutParams.x+"y:"+layoutParams.y);
                                                Log.e("ScreenUtils2:",ScreenUtils.getScreenWidth()+"==="+ScreenUtils.getScreenHeight());
                                                HSSDK.dialogMap.get(activityId).setPosition_left(String.valueOf(layoutParams.x));
                                                HSSDK.dialogMap.get(activityId).setPosition_top(String.valueOf(layoutParams.y));


                                                // Keys join uid and activityId. Example: uid "7" and
                                                // activity "a1" give "7_a1_openTypeNumMore". The
                                                // count defaults to 0, so the first open stores 1.
                                                openNum = SPUtils.getInstance().getInt(HSLoginInfo.getCurrentLoginInfo().getUid() + "_" + activityId + "_openTypeNumMore",0);
                                                openNum++;
                                                SPUtils.getInstance().put(HSLoginInfo.getCurrentLoginInfo().getUid() + "_" + activityId + "_openTypeNumMore",openNum);
                                                long startTime = System.currentTimeMillis();
                                                Log.e("open_startTime","活动:"+activityId+"--打开时间："+startTime);
                                                Log.e("open_startTime","活动:"+activityId+"--打开次数："+openNum);
                                              SPUtils.getInstance().put(HSLoginInfo.getCurrentLoginInfo().getUid() + "_" + activityId + "_openTimeMore",startTime);
                                            }

                                        }
                                    }

                                }

                            }
                        }
                        alpha();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:

                // Assumes a drag, then resets it just below if the finger has barely moved.
                isDrag = true;
                int dx = eX - lastX;
                int dy = eY - lastY;
                // Distance from the down point, truncated. Example: dx = 2 and dy = 2 give 2,
                // which still counts as a tap.
                int distance = (int) Math.sqrt(dx * dx + dy * dy);
                if (distance < 3) {
                    isDrag = false;
                    break;
                }

                // Converts the raw touch point to centre-based window offsets, minus 10 px.
                // Example: eX 900 on width 1080 gives x = 350.
                layoutParams.x = -screenWidth / 2 + eX - 10;
                layoutParams.y = -screenHeight / 2 + eY - 10;
                window.setAttributes(layoutParams);
                break;
        }
        // Every event is consumed, so no touch passes through to views behind the button.
        return true;
    }


    /**
     * 设置ID
     */
    public void setActivityID(String activity_id) {
        this.activityId = activity_id;
    }


    /**
     * 设置打开的链接
     */

    public void setUrl(String url, int type) {
        this.url = url;
        // Stored together with url and read only when a type-3 button is tapped.
        this.dialogType = type;


    }

    /**
     * 设置透明度
     */
    private void alpha() {
        // Start and end are both 0.5, so after the 2 s delay opacity jumps to half instead of
        // fading.
        objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.5f, 0.5f);
        objectAnimator.setDuration(300);
        objectAnimator.setStartDelay(2000);
        objectAnimator.start();
        if (shouldInHalf) {
            halfInScreen();
        }
    }

    /**
     * 显示游戏内对话框
     */
    private void showGameDialog() {
        // A user who is not logged in gets a prompt and the login flow instead of the dialog.
        if (!HSUserInfo.isLogin()) {
            CommonUtils.showToast("请先登录");
            HSSDK.login(HSSDK.getA(), HSSDK.getHsLoginCallBack());
            return;
        }
        // The server list is fetched once, parsed by Gson into a List<Server> and cached in
        // HSSDK.servers. Later taps skip the request.
        if (HSSDK.servers == null) {
            HttpUtil.url("https://sdk.example/?ct=azgame&ac=getCustomerService").post(new HttpCallBack() {
                @Override
                public void onSuccess(String data, String message) {
                    HSSDK.servers = new Gson().fromJson(data, new TypeToken<List<Server>>() {
                    }.getType());
                    HSSDK.showGameDialog();
                }
            });
        } else {
            HSSDK.showGameDialog();
        }
    }

    /**
     * 显示活动图片对话框
     */
    private void showActivityPicture() {

        // Shows whatever image was last passed to setImg.
        PictureDiaFra.showPicture(HSSDK.getA().getFragmentManager(), img);
    }


    public void setType(int type) {
        this.type = type;
    }



    public void setImg(String img) {
        this.img = img;
    }
}
