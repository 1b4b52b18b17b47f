/*
 * Draws a full light grey ring and, on top of it, a round-capped arc of degree degrees in a fixed
 * colour, starting at the top. setDegree only stores the clamped value, and onDraw reads it.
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
 * Progress ring: a grey ring with a coloured arc of the given number of degrees, clockwise from
 * the top.
 */
public class MyRingaa extends View {
    private static final int DEFAULT_SIZE_DP = 120;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int degree;

    public MyRingaa(Context context) {
        super(context);
    }

    public MyRingaa(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRingaa(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the arc in degrees (0 to 360). The caller invalidates to redraw.
     */
    public void setDegree(int degree) {
        // A value of 400 is stored as 360, and -5 as 0.
        this.degree = Math.max(0, Math.min(360, degree));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(w, h);
        if (diameter <= 0) {
            return;
        }
        // The stroke is a tenth of the diameter, and r is pulled in by half of it, so the ring's
        // outer edge touches the shorter side.
        float stroke = diameter / 10f;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float r = (diameter - stroke) / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.parseColor("#91d253"));
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The arc reuses the grey circle's oval, so it lies exactly over the ring.
        canvas.drawArc(oval, -90, degree, false, paint);
        // The cap is reset because the same paint is reused on the next draw.
        paint.setStrokeCap(Paint.Cap.BUTT);
    }
}
