/*
 * Keeps a single draggable floating button, added as a window to the host activity's
 * WindowManager, that opens the SDK user centre when tapped. createGameSDKFloatView must run
 * first: it replaces any earlier button, adds the new one hidden, and installs a main-thread
 * handler and the touch listener. showGameSDKFloatView then places and reveals the button and
 * starts a background idle thread that counts 1.5-second ticks in floatViewIdleTime. After about
 * fifteen idle seconds the handler tucks the button partly past the screen edge. Touches pause the
 * count, and destroyFloatView removes the window and stops both touch handling and the thread.
 */
package com.mk.sdk.ui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.mk.sdk.MkSDK;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MkLog;

/**
 * @desc 悬浮按钮视图
 *
 */
public class GameSDKFloatView {
    /**
     * Created lazily and shared for the process; every call works on this one instance's state.
     */
    private static GameSDKFloatView instance;

    // 布局参数
    private WindowManager.LayoutParams wmParams;
    // 浮动窗口的WindowManager
    private WindowManager wm;
    // 浮动布局
    private ViewGroup floatLayout;
    // 按下时的x和y坐标
    private float downx = 0;
    private float downy = 0;
    // 是否为拖动
    private boolean isMoveEvent = false;
    //activity
    private Activity activity;

    /**
     * Idle counter shared by the UI thread and the idle thread. A positive value counts ticks
     * since the last touch-up, and -2 pauses counting. Apart from its initial value, only
     * ACTION_UP sets it positive again.
     */
    private volatile int floatViewIdleTime=1;

    private Handler floatViewIdleHandler;
    private volatile Thread idleThread;
    private volatile boolean isExitSDK=false;

    private GameSDKFloatView() {
    }

    public static GameSDKFloatView getInstance() {
        if (null == instance) {
            instance = new GameSDKFloatView();
        }
        return instance;
    }

    private WindowManager.LayoutParams createWMParams() {
        // 浮动按钮窗口布局的参数
        // 悬浮窗口较小时，为了避免点击窗口不会获得焦点，因此设置了此项windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so the game keeps key input. No layout limits, so x may go negative and
        // part of the button can sit outside the screen.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        // 调整悬浮窗口至左上角
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;

        // 设置悬浮窗口长宽数据
        int floatSize=(int)(45*activity.getResources().getDisplayMetrics().density);

        windowParams.width = floatSize;
        windowParams.height = floatSize;

        // 以屏幕左上角为原点，设置x、y初始值
        windowParams.x = 0;
        windowParams.y = 0;
        return windowParams;
    }

    @SuppressLint("HandlerLeak")
    public void createGameSDKFloatView(final Activity activity) {
        this.activity = activity;
        this.isExitSDK=false;

        // 移除已存在的浮动布局
        if (floatLayout != null && wm != null) {
            if (floatLayout.getParent() != null) {
                wm.removeView(floatLayout);
                floatLayout = null;
            }
        }
        wm = activity.getWindowManager();
        // 浮动布局
        floatLayout = (ViewGroup) LayoutInflater.from(activity).inflate(
                MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.LAYOUT, "mk_p_float_view"), null);
        final ImageButton imageButton = floatLayout.findViewWithTag("float_ib");
        //设置背景
        int imgSrcId = MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.DRAWABLE, "mk_p_floatlogo_icon");
        imageButton.setBackgroundResource(imgSrcId);
        wmParams = createWMParams();
        // Added hidden (see below); nothing appears until showGameSDKFloatView makes it visible.
        wm.addView(floatLayout, wmParams);

        final int floatSize=(int)(45*activity.getResources().getDisplayMetrics().density);
        final Display display = wm.getDefaultDisplay();

        floatLayout.setVisibility(View.GONE);

        // Bound to the main looper so that the idle thread can trigger window updates, which must
        // happen on the UI thread.
        floatViewIdleHandler=new Handler(activity.getApplicationContext().getMainLooper()){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int screenWidth = display.getWidth();
                // Message 10 comes from the idle thread. The button snaps by the half of the
                // screen it is in and leaves a third of itself visible. With floatSize 135 on a
                // 1080-wide screen, the left side gives x = -90 and the right side gives x = 1035.
                if(msg.what==10&&null!=wmParams&&null!=wm&&isShowFloatView()){
                    if(wmParams.x<screenWidth/2){ // 左边
                        wmParams.x = - floatSize*2/3;
                    }else{ // 右边
                        wmParams.x = screenWidth-floatSize/3;
                    }
                    wm.updateViewLayout(floatLayout, wmParams);
                    //隐藏菜单
                    setFloatMenuDismiss();
                }
            }
        };

        try {
            imageButton.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    if(isExitSDK){
                        return false;
                    }
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // A press pauses the idle count so that the button is not tucked away
                            // while it is held.
                            floatViewIdleTime=-2;
                            isMoveEvent = false;
                            downx = event.getX();
                            downy = event.getY();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            isMoveEvent = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // A move of more than 20 px on either axis turns the gesture into a
                            // drag. From then on the button is centred under the finger using raw
                            // screen coordinates.
                            if ((Math.abs(event.getX() - downx) > 20) || (Math.abs(event.getY() - downy) > 20)) {
                                isMoveEvent = true;
                                wmParams.x = (int) event.getRawX() - floatSize/2;
                                wmParams.y = (int) event.getRawY() - floatSize/2;
                                wm.updateViewLayout(floatLayout, wmParams);
                                //隐藏菜单
                                setFloatMenuDismiss();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            floatViewIdleTime=1;
                            int screenHeight = display.getHeight();
                            int screenWidth = display.getWidth();
                            // A tap first pulls a partly hidden button fully back on screen at the
                            // edge on the tapped side, then opens the user centre.
                            if (!isMoveEvent) {
                                // 点击的有效区域
                                if (event.getRawX() > screenWidth / 2) { // right
                                    if (wmParams.x > screenWidth - floatSize) {
                                        wmParams.x = screenWidth - floatSize;
                                        // 屏幕外显示的像素 screenWidth - x;
                                        wm.updateViewLayout(floatLayout, wmParams);
                                    }
                                    showUserCenter(activity);
                                } else { // left
                                    if (wmParams.x < 0) {
                                        wmParams.x = 0;
                                        wm.updateViewLayout(floatLayout, wmParams);
                                    }
                                    showUserCenter(activity);
                                }
                            } else {
                                // 拖动结束，贴靠屏幕边缘
                                wmParams.x = (int) event.getRawX() - floatSize/2;
                                wmParams.y = (int) event.getRawY()  - floatSize/2;
                                // Within floatSize of the bottom the button is lifted: with a
                                // height of 1920 and a size of 135, any y above 1785 becomes 1920
                                // - 202 = 1718.
                                if (screenHeight-wmParams.y < floatSize) { // 超出底部边界，往上调整坐标
                                    wmParams.y = screenHeight-floatSize*3/2;
                                }
                                // A finished drag always snaps to the nearer left or right edge,
                                // with the button fully visible.
                                if (event.getRawX() > screenWidth / 2) {
                                    wmParams.x = screenWidth - floatSize;
                                } else {
                                    wmParams.x = 0;
                                }
                                wm.updateViewLayout(floatLayout, wmParams);
                            }
                        default:
                            break;
                    }
                    // Returning false passes every event on to the ImageButton's own handling as
                    // well.
                    return false;
                }
            });
        } catch (Exception e) {
            MkLog.d(e.toString());
        }

    }

    /**
     * 展示用户中心
     * @param activity
     */
    private void showUserCenter(final Activity activity){
        MkSDK.getInstance().mkCenter(activity);
    }

    public void showGameSDKFloatView(int x,double yRatio, boolean isShow) {
        // Requires createGameSDKFloatView to have attached the button; otherwise this call only
        // logs and returns.
        if (null == wm || null == floatLayout || floatLayout.getParent() == null) {
            Log.e("showFloatView", "show_floatviwe_before_create");
            return;
        }
        // 创建浮动窗口设置布局
        if (isShow) {
            floatLayout.setVisibility(View.VISIBLE);
            Display display = wm.getDefaultDisplay();
            int screenHeight = display.getHeight();
            int screenWidth = display.getWidth();
            // An x of 0 places the button at the left edge, and any other x places it fully on
            // screen at the right edge. The y value is a fraction of the height, for example
            // 0.3 × 1920 = 576.
            if (x == 0) {
                wmParams.x = x;
            } else {
                wmParams.x = screenWidth - wmParams.width;
            }
            // Started after the button is made visible, because the idle thread is only created
            // while isShowFloatView returns true.
            this.startFloatViewIdleTime();

            wmParams.y = (int) (screenHeight * yRatio);
            wm.updateViewLayout(floatLayout, wmParams);

        } else {
            floatLayout.setVisibility(View.GONE);
        }
    }

    private void startFloatViewIdleTime(){
        // 启动空闲计时线程
        if(isShowFloatView()){
            // At most one idle thread runs at a time. destroyFloatView clears it, and it exits on
            // the first tick after isExitSDK is set or after another thread has replaced it.
            if(null==idleThread){
                idleThread=new Thread(new Runnable() {
                    @Override
                    public void run() {

                        Log.e("floatViewIdelTime",""+floatViewIdleTime);
                        while(true){
                            try {
                                Thread.sleep(1500);
                                // Checked after each sleep, so a stopped or replaced thread can
                                // run for up to 1.5 s more before it exits.
                                if(isExitSDK||idleThread!=Thread.currentThread()){
                                    break;
                                }
                                if(floatViewIdleTime>0){
                                    if(isShowFloatView()){
                                        floatViewIdleTime++;
                                        // Starting from the count of 1 set on touch-up, this fires
                                        // on the tenth tick, about 15 seconds later. The -2 then
                                        // stops further messages until the next touch-up.
                                        if(floatViewIdleTime>10){
                                            floatViewIdleHandler.sendEmptyMessage(10);
                                            floatViewIdleTime=-2;
                                        }
                                    }
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                idleThread.start();
            }
        }
    }

    private boolean isShowFloatView(){
        // As a side effect this resets the idle counter to -2, so a hidden or missing button stops
        // the count.
        if (null==floatLayout||!floatLayout.isShown()) {
            floatViewIdleTime=-2;
            return false;
        }
        return true;
    }

    /**
     * 设置菜单隐藏
     */
    private void setFloatMenuDismiss(){
    }
    /**
     * 销毁悬浮按钮
     */
    public void destroyFloatView() {
        if (floatLayout != null && wm != null) {
            if (floatLayout.getParent() != null) {
                wm.removeView(floatLayout);
            }
        }
        // This flag stops touch handling and ends the idle thread on its next tick; clearing the
        // thread lets the next show start a new one.
        this.isExitSDK=true;
        // The handler is kept; a message already queued finds wmParams and wm null and does
        // nothing.
        idleThread=null;
        floatLayout=null;
        wm=null;
        wmParams=null;
        activity=null;
    }

}
