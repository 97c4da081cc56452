package com.obdavex.sxd2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obdavex.youli.sdk.replace.SDKApplication;
import com.seastar.SeastarSdk;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;

import push.PushHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsThePlayerAndHandsOnTheLifecycle() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        controller.pause().stop().destroy();

        assertTrue(RuntimeEnvironment.getApplication() instanceof SDKApplication);
        assertEquals(Arrays.asList("onCreate", "onResume", "onPause", "onDestory"), SeastarSdk.current.events());
        assertSame(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity.pushHelper, PushHelper.GetInstance());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // starts the window in touch mode, as on a device
    public void videoIsStretchedToTheRealScreenWhenANavigationBarTakesSpace() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getWindow().getDecorView().isInTouchMode());
        Display display = activity.getWindowManager().getDefaultDisplay();
        ShadowDisplay shadowDisplay = shadowOf(display);
        shadowDisplay.setRealWidth(display.getWidth());
        shadowDisplay.setRealHeight(display.getHeight() + 96);
        SelfPlayer player = activity.mUnityPlayer;

        player.showVideoPlayer("logo.mp4", 0, 0, 0, false, 0, 0);
        player.showVideoPlayer("intro.mp4", 0, 0, 0, false, 0, 0); // while the first is still polled
        FrameLayout frame = (FrameLayout) player.getFocusedChild();
        long end = System.currentTimeMillis() + 10000;
        while (frame.getChildAt(0).getLayoutParams().height != display.getHeight() + 96
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frame.getChildAt(0).getLayoutParams();
        assertEquals(display.getWidth(), params.width);
        assertEquals(display.getHeight() + 96, params.height);
        assertEquals(17, params.gravity);
        int ticks = player.timerRunCnt;
        Thread.sleep(50);
        assertEquals(ticks, player.timerRunCnt);
        assertArrayEquals(new int[] {display.getWidth(), display.getHeight() + 96}, SelfPlayer.GetRealScreentSize());
    }

    @Test
    public void noTimerWithoutANavigationBarAndSetScreenSizeReachesThePlayer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SelfPlayer player = activity.mUnityPlayer;

        player.showVideoPlayer("intro.mp4", 0, 0, 0, false, 0, 0);
        assertNull(player.timer);

        player.SetScreenSize(640, 360);
        assertEquals(640, player.getChildAt(0).getLayoutParams().width);
        assertEquals(360, player.getChildAt(0).getLayoutParams().height);
    }
}
