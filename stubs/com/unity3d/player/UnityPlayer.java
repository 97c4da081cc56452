/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), which no registry
 * serves. It renders nothing: it holds a render view sized by setScreenSize and, for
 * showVideoPlayer, a video frame that takes focus, in touch mode too, and reports it is playing,
 * as the engine's own does.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.ContextWrapper;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    private final View renderView;

    public UnityPlayer(ContextWrapper contextwrapper) {
        super(contextwrapper);
        if (contextwrapper instanceof Activity) {
            currentActivity = (Activity) contextwrapper;
        }
        renderView = new View(contextwrapper);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The engine's video frame: a FrameLayout whose first child is the video, sized to the window. */
    public static class VideoFrame extends FrameLayout {
        private final String path;

        VideoFrame(ContextWrapper context, String path) {
            super(context);
            this.path = path;
        }

        public boolean isPlaying() {
            return path != null && isAttachedToWindow();
        }
    }

    protected void showVideoPlayer(String path, int bgColor, int controlMode, int scalingMode,
                                   boolean isURL, int startPos, int endTime) {
        Display display = currentActivity.getWindowManager().getDefaultDisplay();
        VideoFrame frame = new VideoFrame((ContextWrapper) getContext(), path);
        frame.setBackgroundColor(bgColor);
        frame.setFocusable(true);
        frame.setFocusableInTouchMode(true);
        frame.addView(new View(getContext()), new LayoutParams(display.getWidth(), display.getHeight()));
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frame.requestFocus();
    }

    /** Sets the size of the render surface. */
    protected void setScreenSize(int width, int height, boolean flag) {
        renderView.setLayoutParams(new LayoutParams(width, height));
    }
}
