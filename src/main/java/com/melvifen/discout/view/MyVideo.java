package com.melvifen.discout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.jzvd.JzvdStd;

import com.melvifen.discout.callback.EventCallback;

/**
 * Standard player of the splash, advert and task screens. A tap on the playing video (not a seek,
 * volume or brightness swipe) runs the video click listener.
 */
public class MyVideo extends JzvdStd {

    private EventCallback videoClickListener;

    public MyVideo(Context context) {
        super(context);
    }

    public MyVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoClickListener(EventCallback listener) {
        videoClickListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean playing = currentState == CURRENT_STATE_PLAYING;
        boolean handled = super.onTouch(v, event);
        if (v == textureViewContainer && event.getAction() == MotionEvent.ACTION_UP && playing
                && !mChangePosition && !mChangeVolume && !mChangeBrightness && videoClickListener != null) {
            videoClickListener.execute();
        }
        return handled;
    }
}
