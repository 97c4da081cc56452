/*
 * Extends the Unity player so that, each time a video player is shown, a playing video can be
 * stretched to the display's full real size. StartTime puts the real width and height from
 * GetRealScreentSize into screenSizes. Only when the default display reports a different size does
 * it start a fast Timer. Each tick calls SendIntent, which posts a check to the UI thread: it
 * finds the focused FrameLayout, asks it through reflection whether it is playing and, once it is,
 * cancels the timer and resizes its first child to screenSizes. StartTime must run before
 * SendIntent, since screenSizes is filled there.
 */
package com.obdavex.sxd2;

import android.content.ContextWrapper;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class SelfPlayer extends com.unity3d.player.UnityPlayer{

    /**
     * Hands the wrapper straight to UnityPlayer; screenSizes and timer stay null until the first
     * video is shown.
     */
    public SelfPlayer(ContextWrapper contextwrapper)
    {
        super(contextwrapper);
    }
	@Override
	protected void showVideoPlayer(final String path, final int bgColor, final int controlMode, final int scalingMode,
                                   final boolean isURL, final int startPos, final int endTime)
    {
        super.showVideoPlayer(path, bgColor, controlMode, scalingMode,isURL, startPos,endTime);
        // Runs only after the superclass call has returned, so the resize polling for this video
        // starts after the player has been shown.
        StartTime(this);
    }

	@Override
	protected void setScreenSize(int x, int y, boolean flag)
    {
        super.setScreenSize(x, y, flag);
        Log.d("[setScreenSize] ","x:"+x + " y :" + y+" bool :"+flag);
    }

    public void SetScreenSize(int x , int y)
    {
        // Always passes true as the flag, so callers of this public form cannot choose it.
        setScreenSize(x,y,true);
    }

    /**
     * Real display width at index 0 and height at index 1; written by StartTime on the calling
     * thread and read by the UI-thread check in SendIntent.
     */
    int[] screenSizes;
    Timer timer =null;
    int timerRunCnt = 0;
    public void StartTime(final SelfPlayer player)
    {
        screenSizes = GetRealScreentSize();

        Display dis = currentActivity.getWindowManager().getDefaultDisplay( );
        // Example: if getWidth and getHeight give 1080 by 1794 and the real size is 1080 by 1920,
        // the sizes differ and polling starts; equal sizes end here with no timer.
        if(dis.getWidth() == screenSizes[0] && dis.getHeight() == screenSizes[1])
        {
            Log.w("[SelfPlayer]", "no navigation OK!");
            return;
        }
        // A timer still polling for an earlier video stops; the new one polls for this video.
        if(timer != null)
        {
            timer.cancel();
        }
        timer =new Timer();
        timerRunCnt = 0;
        // Ticks every 1 ms after a 1 ms delay, each tick posting a check to the UI thread. The
        // timer stops when the video is found playing, on any reflection error, after more than
        // 30000 ticks (at least about 30 seconds), or when a later video starts its own timer.
        timer.schedule(new TimerTask(){
            @Override
            public void run() {
                timerRunCnt++;
                // Only posts work; the view checks themselves run on the UI thread, never on the
                // timer thread.
                player.SendIntent(player);
                if(timerRunCnt > 30000 && timer != null)
                {
                    timer.cancel();
                }
            }
        },1,1);

    }



    public void SendIntent(final UnityPlayer player)
    {
        currentActivity.runOnUiThread(new Runnable(){
            public void run(){
                // Null while nothing inside the player holds focus; this tick then does nothing
                // and the next tick tries again.
                View view = player.getFocusedChild ();
                if(view == null)
                {
                    return;
                }
                Log.w("[SelfPlayer]", "step0"+view.getClass( ).getName( ));
                if(view instanceof android.widget.FrameLayout)
                {
                    FrameLayout curFrameout = (FrameLayout)view;
                    Log.w("[SelfPlayer]", "step1"+curFrameout.getClass( ).getName( ));
                    ViewGroup.LayoutParams oldP =   curFrameout.getChildAt(0).getLayoutParams();

                    // Only a first child whose layout height is at least 100 pixels is checked;
                    // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative, so such children are
                    // skipped and polling goes on.
                    if(oldP.height >=100) {
                        try {
                            // FrameLayout itself declares no isPlaying, so the method is looked up
                            // on the runtime class; if that class lacks it, the exception path
                            // below stops the timer.
                            Method methodMedia = curFrameout.getClass().getMethod("isPlaying");
                            boolean value = (Boolean) methodMedia.invoke(curFrameout);
                            // While the video is not yet playing, the timer is left running so a
                            // later tick can retry.
                            if(value)
                            {
                                if(timer != null)
                                {
                                    timer.cancel();
                                }

                                // The child gets the full real width and height, centred.
                                FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(screenSizes[0],screenSizes[1], Gravity.CENTER);
                                curFrameout.updateViewLayout(curFrameout.getChildAt(0), localLayoutParams);
                            }
                        } catch (Exception ex) {
                            Log.e("[SelfPlayer]", "  Exception " + ex.toString());
                            if(timer != null)
                            {
                                timer.cancel();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts from DisplayMetrics and then, by API level, replaces the values with the raw size:
     * getRawHeight and getRawWidth on API 14 to 16, getRealSize on API 17 and above, and no change
     * below 14. A reflection failure keeps the metrics values. The result is {width, height}.
     */
    public static int[] GetRealScreentSize()
    {
        WindowManager w = currentActivity.getWindowManager();
        Display d = w.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        int realHeightPixels = metrics.heightPixels;
        int realWidthPixels = metrics.widthPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //使用反射清晰
            try {
                realHeightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(d);
                realWidthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(d);
            } catch (Exception e) {
                //发生异常就保存获取的高度
            }


        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(d, realSize);
                realHeightPixels = realSize.y;
                realWidthPixels = realSize.x;
            } catch (Exception e) {
                //发生异常就保存获取的高度
            }
        }
        Log.w("[SelfPlayer]", "realHightPixels-heightPixels : " + realWidthPixels + "-" + realHeightPixels);
        return new int[] {realWidthPixels,realHeightPixels};
    }
}
