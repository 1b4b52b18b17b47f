/*
 * Draws 27 index labels in equal vertical slots and maps a touch's y position back to a slot.
 * onTouchEvent stores the touched slot in selectIndex and invalidates, and onDraw reads
 * selectIndex to tint the background and highlight that label. The two methods share that one
 * field as the pressed state. The listener hears a letter only when the slot changes on down or
 * move, and hears the end on up or cancel, after selectIndex is reset to -1.
 */
package framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.albeza.teacher.R;

/**
 * Index bar of the letters A to Z and "#", drawn one under another. Touching or sliding over it
 * reports the letter under the finger; lifting the finger reports the end of the touch.
 */
public class AssortView extends View {

    public interface OnTouchAssortListener {
        void onTouchAssortListener(String str);

        void onTouchAssortUP();
    }

    /**
     * The array order is the top-to-bottom drawing order and the index that touch positions map
     * to; its length of 27 sets both the measured height and the slot size.
     */
    private static final String[] ASSORT = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchAssortListener onTouchListener;
    /**
     * -1 means no finger is down; any other value is an index into ASSORT.
     */
    private int selectIndex = -1;

    public AssortView(Context context) {
        super(context);
    }

    public AssortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTouchAssortListener(OnTouchAssortListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (24 * density) + getPaddingLeft() + getPaddingRight();
        // Asks for 24 dp of width and 18 dp per label; at density 2 that is 48 by 972 pixels plus
        // padding, which resolveSize then fits to the parent's limits.
        int height = (int) (ASSORT.length * 18 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectIndex != -1) {
            canvas.drawColor(getResources().getColor(R.color.views_assort_pressed));
        }
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth();
        float interval = (float) height / ASSORT.length;
        // Text takes 80% of a slot but is capped at 14 sp, so a tall bar does not get oversized
        // letters.
        paint.setTextSize(Math.min(interval * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < ASSORT.length; i++) {
            paint.setColor(getResources().getColor(i == selectIndex
                    ? R.color.views_tab_text_selected : R.color.views_assort_text));
            paint.setFakeBoldText(i == selectIndex);
            float centerY = getPaddingTop() + interval * i + interval / 2f;
            // drawText takes a baseline and ascent is negative, so subtracting half of ascent plus
            // descent moves the baseline down to centre the glyphs; ascent -30 and descent 8 give
            // an offset of 11.
            canvas.drawText(ASSORT[i], width / 2f, centerY - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Scales the y offset to a slot: with 540 px of content height and no top padding, y 110
        // gives 110 / 540 * 27 = 5.5, cast down to 5, which is F. A zero height skips the
        // division.
        int index = height <= 0 ? 0 : (int) ((event.getY() - getPaddingTop()) / height * ASSORT.length);
        // A finger dragged above the bar stays on A, and one dragged below stays on #.
        index = Math.max(0, Math.min(ASSORT.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Repeated moves inside the same slot neither redraw nor call the listener again.
                if (index != selectIndex) {
                    selectIndex = index;
                    invalidate();
                    if (onTouchListener != null) {
                        onTouchListener.onTouchAssortListener(ASSORT[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectIndex = -1;
                invalidate();
                if (onTouchListener != null) {
                    onTouchListener.onTouchAssortUP();
                }
                return true;
            default:
                return true;
        }
    }
}
