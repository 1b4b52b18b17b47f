/*
 * Draws up to three stroked arcs around one ring, each with its colour from colors and its sweep
 * from angles. setHuColor and setPercent overwrite those arrays and invalidate, and onDraw lays
 * the positive sweeps end to end from the top.
 */
package framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring chart of three parts (e.g. checked, unchecked, not submitted). Each part is given as a sweep
 * angle in degrees; the parts follow each other clockwise from the top.
 */
public class MyHuanView extends View {
    private static final int DEFAULT_SIZE_DP = 120;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * These defaults stay until setHuColor is called; index i colours the part at angles[i].
     */
    private final int[] colors = {Color.GREEN, Color.RED, Color.GRAY};
    private final float[] angles = new float[3];

    public MyHuanView(Context context) {
        super(context);
    }

    public MyHuanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHuanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHuColor(int color1, int color2, int color3) {
        colors[0] = color1;
        colors[1] = color2;
        colors[2] = color3;
        invalidate();
    }

    /**
     * The values are used directly as sweep degrees, so a share must be scaled by 360 before it is
     * passed; 0.5 becomes 180.
     */
    public void setPercent(float angle1, float angle2, float angle3) {
        angles[0] = angle1;
        angles[1] = angle2;
        angles[2] = angle3;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float diameter = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (diameter <= 0) {
            return;
        }
        // The stroke is a sixth of the diameter, and the line is centred on the oval, so r keeps
        // its outer edge inside. With diameter 240, stroke 40 and r 100, the outer edge lies 120
        // from the centre.
        float stroke = diameter / 6f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float r = (diameter - stroke) / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Canvas angles start at three o'clock and run clockwise, so -90 is the top.
        float start = -90;
        for (int i = 0; i < 3; i++) {
            // An angle that is not a number (no data) or not positive draws nothing.
            if (angles[i] > 0) {
                paint.setColor(colors[i]);
                canvas.drawArc(oval, start, angles[i], false, paint);
                // Only drawn parts advance the start, so angles 180, 0 and 90 give green from the
                // top to the bottom and grey straight after it.
                start += angles[i];
            }
        }
    }
}
