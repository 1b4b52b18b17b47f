/*
 * TextView whose text blinks between red and transparent every 700 ms, driven by a handler message
 * that reschedules itself. startTwinkle queues the first message, and cancleTwinkle removes it and
 * leaves the text transparent. The attach and detach callbacks pause a running blink when the view
 * leaves the window and restart it when the view returns.
 */
package com.nordarex.live.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text blinks between red and transparent while twinkling.
 */
public class RotateTextView extends TextView {
    private static final int DEFAULT_TIME = 700;
    private static final int CHANGE = 33;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True while the text is currently red; the next tick flips it.
     */
    private boolean change = false;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CHANGE) {
                if (change) {
                    change = false;
                    setTextColor(Color.TRANSPARENT);
                } else {
                    change = true;
                    setTextColor(Color.RED);
                }
                // The handler reschedules itself, so the text blinks every 700 ms until
                // cancleTwinkle or detaching from the window removes the pending message.
                handler.sendEmptyMessageDelayed(CHANGE, DEFAULT_TIME);
            }
            super.handleMessage(msg);
        }

    };

    public void startTwinkle() {
        // The first colour change comes after 700 ms, not at once. Each call adds its own
        // self-rescheduling message.
        handler.sendEmptyMessageDelayed(CHANGE, DEFAULT_TIME);
    }

    public void cancleTwinkle() {
        resumeTwinkle = false;
        handler.removeMessages(CHANGE);
        this.setTextColor(Color.TRANSPARENT);
    }

    private boolean resumeTwinkle = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeTwinkle) {
            resumeTwinkle = false;
            startTwinkle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Records whether a blink was pending, so onAttachedToWindow can restart it. The message
        // is then removed, so the handler stops posting to a detached view.
        resumeTwinkle = handler.hasMessages(CHANGE);
        handler.removeMessages(CHANGE);
        super.onDetachedFromWindow();
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        // Any ColorStateList passed in is discarded, and transparent is applied instead.
        setTextColor(Color.TRANSPARENT);
    }

}
