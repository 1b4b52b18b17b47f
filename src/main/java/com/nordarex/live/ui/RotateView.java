/*
 * setOrientation turns an orientation into the angle to draw. It then either jumps to that angle
 * or records the start angle, direction and end time for an animation. onDraw works out the
 * current angle from the elapsed time and invalidates itself until the end time. It then rotates
 * the canvas about the view's center before drawing the image. The three degree fields and the two
 * times are shared between these two methods.
 */
package com.nordarex.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture turns against the device orientation so that it stays upright for the
 * user: orientation 90 draws the picture turned by 270 degrees, 180 by 180, 270 by 90. With
 * animation the picture turns the shorter way at a steady speed.
 */
public class RotateView extends ImageView implements Rotatable {
    private static final int DEGREES_PER_SECOND = 270;

    private int currentDegree;
    private int startDegree;
    private int targetDegree;
    private boolean clockwise;
    private long animationStartTime;
    private long animationEndTime;

    public RotateView(Context context) {
        super(context);
    }

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // Normalises the orientation to 0..359 and negates it: 90 gives 270, -90 gives 90, and 0
        // and 360 both give 0.
        int degree = (360 - (orientation % 360 + 360) % 360) % 360;
        // Asking for the same target again does nothing, even while an animation toward it is
        // still running.
        if (degree == targetDegree) {
            return;
        }
        targetDegree = degree;
        if (animation) {
            startDegree = currentDegree;
            animationStartTime = SystemClock.uptimeMillis();
            int diff = targetDegree - currentDegree;
            // Moves diff into 0..359, e.g. target 90 from current 270 gives -180, then 180.
            diff = diff >= 0 ? diff : 360 + diff;
            // Turn the shorter way round.
            diff = diff > 180 ? diff - 360 : diff;
            // From 0 to 270, diff 270 becomes -90, so the turn is anticlockwise by 90. Exactly 180
            // stays positive and turns clockwise.
            clockwise = diff >= 0;
            // Duration is proportional to the angle: 90 degrees takes 90*1000/270 = 333 ms.
            animationEndTime = animationStartTime + Math.abs(diff) * 1000 / DEGREES_PER_SECOND;
        } else {
            currentDegree = targetDegree;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentDegree != targetDegree) {
            long time = SystemClock.uptimeMillis();
            if (time < animationEndTime) {
                // An int is enough here, since a turn lasts at most 180*1000/270 = 666 ms.
                int deltaTime = (int) (time - animationStartTime);
                // For example, 200 ms clockwise from 0 gives 270*200/1000 = 54 degrees.
                int degree = startDegree + DEGREES_PER_SECOND * (clockwise ? deltaTime : -deltaTime) / 1000;
                // Anticlockwise steps can drop below zero, so the angle is wrapped back into
                // 0..359.
                currentDegree = (degree % 360 + 360) % 360;
                invalidate();
            } else {
                // Past the end time the angle snaps to the target, so rounding in the steps never
                // leaves it short.
                currentDegree = targetDegree;
            }
        }
        // The rotation is undone after the image is drawn, so later drawing on this canvas is not
        // turned.
        int saveCount = canvas.save();
        canvas.rotate(currentDegree, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
