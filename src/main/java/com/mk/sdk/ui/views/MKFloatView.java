/*
 * Shows a draggable logo icon in an application-level window above the activity, kept as one
 * shared instance that getInstance creates and removeFloatView clears. showFloatView attaches the
 * window only when the current user's token is non-empty, then starts a 5-second countdown. When
 * the countdown finishes, the handler plays a left- or right-edge animation on the icon. Touches
 * cancel the animation and countdown, move the window with the finger, and on release either snap
 * it to the nearer side edge and restart the countdown or remove it. The window manager and layout
 * params are static and are shared with the handler and the position updates.
 */
package com.mk.sdk.ui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mk.sdk.MkSDK;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKDimensionUtils;
import com.mk.sdk.utils.ui.MKScreenUtils;

public class MKFloatView extends RelativeLayout {

    /**
     * Message code the handler reacts to; only TimeCount.onFinish sends it.
     */
    private static final int MSG_EDGE_ANIMATION = 257;

    /**
     * Holds the single instance handed out by getInstance; removeFloatView sets it back to null so
     * the next getInstance builds a new view.
     */
    @SuppressLint("StaticFieldLeak")
    private static MKFloatView instance;

    /**
     * Static and reassigned by every initView call; removeFloatView nulls it together with
     * mLayoutParams.
     */
    private static WindowManager mWindowManager;

    private static WindowManager.LayoutParams mLayoutParams;

    /**
     * xInView/yInView are the touch point inside the view at press time, and xInScreen/yInScreen
     * are the latest finger position on screen, so xInScreen - xInView is the window's left edge.
     */
    private float xInView, yInView, xInScreen, yInScreen;

    private ImageView mImageView;

    private Activity mActivity;

    private TimeCount mTimeCount;

    //是否显示，默认未显示
    private boolean isShown;

    public MKFloatView(Activity activity) {
        this(activity, null);
    }

    public MKFloatView(Activity activity, AttributeSet attrs) {
        this(activity, attrs, 0);
    }

    public MKFloatView(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mActivity = context;
        initView(context);
    }

    /**
     * Lazily creates the view from the first activity passed; later calls ignore their argument
     * until removeFloatView clears the instance.
     */
    public static synchronized MKFloatView getInstance(Activity activity) {
        if (instance == null) {
            instance = new MKFloatView(activity);
        }
        return instance;
    }

    private void initView(Activity context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Counts down 5000 ms with 1000 ms ticks; on finish it posts MSG_EDGE_ANIMATION.
        mTimeCount = new TimeCount(5000, 1000);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so key input and touches outside the icon still reach
        // the activity underneath.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.width = MKDimensionUtils.dp2px(context, 35);
        mLayoutParams.height = MKDimensionUtils.dp2px(context, 47);
        mLayoutParams.x = 0;
        // Vertically centres the window, e.g. screen height 1920 and a height of 141 px give y =
        // 960 - 70 = 890.
        mLayoutParams.y = MKScreenUtils.getScreenHeight(context) / 2 - mLayoutParams.height / 2;
        mImageView = new ImageView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mLayoutParams.width, mLayoutParams.height);
        mImageView.setLayoutParams(lp);
        mImageView.setImageResource(MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.DRAWABLE, "mk_p_floatlogo_icon"));
        mImageView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        addView(mImageView);
    }


    /**
     * Runs the edge animation only while the instance exists, is attached to a window and still
     * has its image; otherwise it logs which of these is missing.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_EDGE_ANIMATION) {
                if (instance != null) {
                    if (instance.getParent() != null) {
                        if (mImageView != null) {
                            Animation animation;
                            // Picks the right-edge animation when the last recorded left edge lies
                            // past half the screen width, e.g. 1080 - 0 > 540 after a snap to the
                            // right.
                            if ((xInScreen - xInView) > MKScreenUtils.getScreenWidth(mActivity) / 2) {
                                animation = AnimationUtils.loadAnimation(mActivity, MKResourceHelper.getResourcesByIdentifier(mActivity, MKResourceHelper.ResourceType.ANIM, "mk_p_float_right_anim"));
                            } else {
                                animation = AnimationUtils.loadAnimation(mActivity, MKResourceHelper.getResourcesByIdentifier(mActivity, MKResourceHelper.ResourceType.ANIM, "mk_p_float_left_anim"));
                            }
                            mImageView.setAnimation(animation);
                            mImageView.startAnimation(animation);
                        } else {
                            MKBizUtils.mkPrivateLogE("mImageView == null");
                        }
                    } else {
                        MKBizUtils.mkPrivateLogE("instance.getParent() == null");
                    }
                } else {
                    MKBizUtils.mkPrivateLogE("instance == null");
                }
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press stops any edge animation and pending countdown, so the icon does not
                // animate while it is being dragged.
                mImageView.clearAnimation();
                if (mTimeCount.isStart) {
                    mTimeCount.cancel();
                }
                xInView = event.getX();
                yInView = event.getY();
                xInScreen = event.getRawX();
                // Subtracting the status bar height puts the y value in the same space as the
                // window's y, measured from below the status bar.
                yInScreen = event.getRawY() - MKScreenUtils.getStatusHeight(mActivity);
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - MKScreenUtils.getStatusHeight(mActivity);
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                float xDistance = xInScreen - xInView;
                // A release with the left edge exactly at 0 or exactly flush right takes the
                // removal branch; any other position snaps to an edge.
                if (xDistance != 0 && xDistance != (MKScreenUtils.getScreenWidth(mActivity) - mLayoutParams.width)) {
                    // Snaps to the nearer edge, e.g. on a 1080 px screen a left edge of 300 is at
                    // most 540 and goes to x = 0, while 700 goes right.
                    if (xInScreen - xInView <= MKScreenUtils.getScreenWidth(mActivity) / 2) {
                        xInScreen = 0;
                        xInView = 0;
                        updateViewPosition();
                    } else {
                        // With xInView at 0, the window's x becomes the full screen width.
                        xInScreen = MKScreenUtils.getScreenWidth(mActivity);
                        xInView = 0;
                        updateViewPosition();
                    }
                    if (mTimeCount.isStart) {
                        mTimeCount.cancel();
                    }
                    // Restarts the countdown after every snap, so the edge animation follows 5
                    // seconds after the last drag.
                    mTimeCount.start();
                } else {
                    removeFloatView();
                }
                break;
        }

        return false;
    }

    /**
     * 显示悬浮窗
     */
    public void showFloatView() {
        MKBizUtils.mkPrivateLogE("显示悬浮窗");
        // Without a login token the window is not shown, and the shown flag and countdown stay as
        // they were.
        if (MkSDK.getInstance().getCurrentUser().getToken().isEmpty()) {
            return;
        }
        // Adds the window the first time and only relayouts it when it is already attached.
        if (getParent() == null) {
            mWindowManager.addView(this, mLayoutParams);
        } else {
            //重绘视图
            mWindowManager.updateViewLayout(this, mLayoutParams);
        }
        isShown = true;
        if (mTimeCount.isStart) {
            mTimeCount.cancel();
        }
        mTimeCount.start();
    }

    /**
     * 移除悬浮窗
     */
    public void removeFloatView() {
        MKBizUtils.mkPrivateLogE("移除悬浮窗");
        if (getParent() != null) {
            //WindowManager移除视图
            mWindowManager.removeViewImmediate(this);
        }
        // Clearing the statics and the instance means a later getInstance builds a fresh view with
        // new window params.
        mWindowManager = null;
        mLayoutParams = null;
        instance = null;
        if (mImageView != null) {
            removeView(mImageView);
            mImageView = null;
        }
        isShown = false;
        if (mTimeCount.isStart) {
            mTimeCount.cancel();
        }
    }

    /**
     * 更新悬浮窗位置
     */
    private void updateViewPosition() {
        // Window x/y is the finger position minus the press offset inside the view, so the icon
        // keeps the same spot under the finger.
        mLayoutParams.x = (int) (xInScreen - xInView);
        mLayoutParams.y = (int) (yInScreen - yInView);
        mWindowManager.updateViewLayout(this, mLayoutParams);
    }

    @Override
    public boolean isShown() {
        MKBizUtils.mkPrivateLogE("isShown = " + isShown);
        return isShown;
    }

    private class TimeCount extends CountDownTimer {

        boolean isStart = false;

        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // isStart turns true on ticks and false on finish; callers check it before calling
            // cancel.
            isStart = true;
        }

        @Override
        public void onFinish() {
            mHandler.sendEmptyMessage(MSG_EDGE_ANIMATION);
            isStart = false;
        }

    }

}
