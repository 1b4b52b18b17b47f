/*
 * Draws the adapter's rows straight onto its own canvas instead of holding them as child views.
 * Rows are fetched from the adapter on demand, cached by index, and returned for reuse when they
 * leave the drawn range. All motion goes through positionPx: drags set it directly from the
 * gesture detector, while flings and taps run the Scroller, whose steps scrollStep posts once per
 * frame. Every change passes through setPositionPx, which clamps it and derives currentItem. When
 * a scroller run that was not a settle ends, justify starts a short settle to currentItem *
 * itemHeight, and the end of that settle reports the end of scrolling.
 */
package framework.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import framework.view.wheel.helper.WheelViewAdapter;

/**
 * Picker wheel: the adapter's rows stand one under another and the row in the middle band is the
 * current item. Dragging or flinging turns the wheel; when it stops it settles with a row in the
 * middle. Changing listeners hear every change of the current item, scrolling listeners the start
 * and the end of each turn. A tap on a row above or below the middle turns the wheel to it.
 */
public class WheelView extends View {
    /**
     * Defaults: rows shown, row height in dp when the adapter's row measures no height, settle
     * length in ms (doubled for taps), and the delay in ms between scroller steps.
     */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    private static final int JUSTIFY_DURATION = 200;
    private static final int FRAME_DELAY = 16;

    private WheelViewAdapter viewAdapter;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Index of the item nearest the middle, kept within 0..count-1, and 0 when there are no items.
     */
    private int currentItem;
    /**
     * Measured height of one row in pixels; it is 0 until measured, and setViewAdapter resets it.
     */
    private int itemHeight;
    /** Scroll position in pixels: item i is in the middle at i * itemHeight. */
    private int positionPx;
    /**
     * scrolling is true from the first drag, fling or tap until the settle ends. justifying marks
     * the running scroller as the settle, so its end finishes the turn instead of starting another
     * settle.
     */
    private boolean scrolling;
    private boolean justifying;

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final FrameLayout itemsParent;
    /**
     * rows maps item index to the view drawn for it; recycled holds views no longer shown, which
     * go back to the adapter as convert views.
     */
    private final Map<Integer, View> rows = new HashMap<>();
    private final LinkedList<View> recycled = new LinkedList<>();
    private final Paint linePaint = new Paint();
    /**
     * Gradients drawn over the rows above and below the middle band.
     */
    private final GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0xEEFFFFFF, 0x00FFFFFF});
    private final GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
            new int[]{0xEEFFFFFF, 0x00FFFFFF});

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    /**
     * Any change or invalidation of the adapter's data sends the cached rows to recycling and
     * clamps the current item again.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetRows();
        }

        @Override
        public void onInvalidated() {
            resetRows();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any running fling or settle at once and leaves positionPx where it
                // is. Returning true lets the detector go on to scroll and fling events.
                scroller.forceFinished(true);
                justifying = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous y minus the new one, so dragging up gives a positive
                // distance and brings later items toward the middle.
                setPositionPx(positionPx + (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                // Velocity is negated to match positionPx, which grows as the content moves up.
                // The fling runs on the y axis only and stays within 0..maxPositionPx.
                scroller.fling(0, positionPx, 0, (int) -velocityY, 0, 0, 0, maxPositionPx());
                startScroller();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (itemHeight <= 0) {
                    return false;
                }
                // middleTop is the top of the middle band, and floor gives the signed count of
                // rows between the band and the tap. With padding 0, height 200 and itemHeight 40,
                // middleTop is 80; a tap at y 30 gives floor(-1.25) = -2, and a tap at y 100 gives
                // 0, which does nothing.
                float middleTop = getPaddingTop() + (contentHeight() - itemHeight) / 2f;
                int delta = (int) Math.floor((e.getY() - middleTop) / itemHeight);
                if (delta != 0) {
                    startScrolling();
                    // The target is clamped to an existing item, so a tap beyond either end turns
                    // only to the first or last item.
                    int target = clampItem(currentItem + delta) * itemHeight;
                    scroller.startScroll(0, positionPx, 0, target - positionPx, JUSTIFY_DURATION * 2);
                    startScroller();
                }
                return true;
            }
        });
        itemsParent = new FrameLayout(context);
        linePaint.setColor(0xFFCCCCCC);
        // The band lines are at least 1px wide and scale with screen density.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // The observer moves with the adapter, so the old adapter stops resetting this wheel.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Rows from the old adapter are not reused. An itemHeight of 0 makes the next measure
        // derive the row height and position again, and the current item is clamped to the new
        // count.
        rows.clear();
        recycled.clear();
        itemHeight = 0;
        currentItem = clampItem(currentItem);
        positionPx = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Puts the given item in the middle at once; changing listeners hear of it when it differs
     * from the current one.
     */
    public void setCurrentItem(int index) {
        // Does nothing without items.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        index = clampItem(index);
        scroller.forceFinished(true);
        justifying = false;
        // Uses the current itemHeight, which is 0 before the first measure; in that case onMeasure
        // later places the item itself when no turn is running.
        positionPx = index * itemHeight;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, index);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // Listeners are called over a copy, so a listener may add another during the call without
        // breaking the loop.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private void startScrolling() {
        // Only the first call of a turn notifies listeners.
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        justifying = false;
        // Listeners hear the end only once per turn, even if this is called again.
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        // Listeners may have changed the rows (e.g. their text size).
        invalidate();
    }

    /** Settles the wheel so that the nearest row stands in the middle. */
    private void justify() {
        // currentItem is already the nearest row, since setPositionPx rounds to it. With
        // itemHeight 40 and positionPx 130, the item is 3, the target is 120 and the settle moves
        // by -10.
        int target = currentItem * itemHeight;
        if (target != positionPx) {
            justifying = true;
            scroller.startScroll(0, positionPx, 0, target - positionPx, JUSTIFY_DURATION);
            startScroller();
        } else {
            finishScrolling();
        }
    }

    private void setPositionPx(int px) {
        // Clamped to 0..(count-1)*itemHeight. The item is rounded to the nearest with (positionPx
        // + itemHeight/2) / itemHeight, so with itemHeight 40 a position of 59 gives item 1 and 60
        // gives item 2.
        positionPx = Math.max(0, Math.min(maxPositionPx(), px));
        if (itemHeight > 0) {
            int item = clampItem((positionPx + itemHeight / 2) / itemHeight);
            if (item != currentItem) {
                int old = currentItem;
                currentItem = item;
                notifyChangingListeners(old, item);
            }
        }
        invalidate();
    }

    private int maxPositionPx() {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        // With no items or one item this is 0, so the wheel cannot move.
        return Math.max(0, (count - 1) * itemHeight);
    }

    private int clampItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        // With no items this gives 0.
        return Math.max(0, Math.min(count - 1, index));
    }

    private void resetRows() {
        // All cached rows become convert views, since their indexes may now show different data;
        // positionPx snaps to the clamped item.
        recycled.addAll(rows.values());
        rows.clear();
        int old = currentItem;
        currentItem = clampItem(currentItem);
        positionPx = currentItem * itemHeight;
        if (currentItem != old) {
            notifyChangingListeners(old, currentItem);
        }
        requestLayout();
        invalidate();
    }

    /** Starts moving the wheel by the scroller, one step per frame. */
    private void startScroller() {
        // Removing the pending step first keeps a single step chain running, even when a new
        // scroll starts in the middle of one.
        removeCallbacks(scrollStep);
        post(scrollStep);
        invalidate();
    }

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset returns false once the scroller was already finished or
            // force-finished, which ends the chain with no settle.
            if (!scroller.computeScrollOffset()) {
                return;
            }
            setPositionPx(scroller.getCurrY());
            // The scroller's last step leads to a settle, unless this run was itself the settle,
            // in which case the turn ends.
            if (!scroller.isFinished()) {
                postDelayed(this, FRAME_DELAY);
            } else if (justifying) {
                finishScrolling();
            } else {
                justify();
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed but ignored when the wheel is disabled or has no items.
        if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return true;
        }
        // Keeps parents such as a scrolling container from taking over the vertical drag.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // A release after a drag, with no fling running, settles the wheel; after a fling or a
        // tap, the scroller's end starts the settle instead.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            if (scrolling) {
                justify();
            }
        }
        return true;
    }

    private int contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /** The row view of the given item, made by the adapter (reusing a row no longer shown). */
    private View getRow(int index) {
        // A cached row is reused as it is. Otherwise the adapter fills the oldest recycled view,
        // and a null result leaves the item undrawn and uncached.
        View row = rows.get(index);
        if (row == null) {
            View convert = recycled.poll();
            row = viewAdapter.getItem(index, convert, itemsParent);
            if (row == null) {
                return null;
            }
            rows.put(index, row);
        }
        return row;
    }

    private void measureRow(View row, int width) {
        // Width 0 asks for the row's natural width; the height is always unconstrained, so each
        // row is as tall as it wants.
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        row.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The current item's row at its natural size sets the wanted width and the height of every
        // row. For example, a 40px row with 5 visible items asks for 200px plus padding.
        int rowWidth = 0;
        itemHeight = 0;
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            View row = getRow(currentItem);
            if (row != null) {
                measureRow(row, 0);
                rowWidth = row.getMeasuredWidth();
                itemHeight = row.getMeasuredHeight();
            }
        }
        if (itemHeight <= 0) {
            itemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }
        // While a turn is running, positionPx is left alone so the motion is not cut short.
        if (!scrolling) {
            positionPx = currentItem * itemHeight;
        }
        int width = resolveSize(rowWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0 || itemHeight <= 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int middleTop = getPaddingTop() + (contentHeight() - itemHeight) / 2;
        // half is the number of rows drawn on each side, two more than fit. contentHeight 200 and
        // itemHeight 40 give 200/40/2 + 2 = 4, so with positionPx 120 (centre 3), items 0 to 7 are
        // drawn, limited to the item count.
        int half = contentHeight() / itemHeight / 2 + 2;
        int centre = positionPx / itemHeight;
        int first = Math.max(0, centre - half);
        int last = Math.min(viewAdapter.getItemsCount() - 1, centre + half);

        // Rows out of sight go back for reuse.
        Iterator<Map.Entry<Integer, View>> it = rows.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, View> entry = it.next();
            if (entry.getKey() < first || entry.getKey() > last) {
                recycled.add(entry.getValue());
                it.remove();
            }
        }

        canvas.save();
        // Rows are clipped to the padded area, so rows partly out of sight do not draw over the
        // padding.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        for (int i = first; i <= last; i++) {
            View row = getRow(i);
            if (row == null) {
                continue;
            }
            measureRow(row, width);
            // The rows are not children, so each one is measured and laid out here on every draw,
            // at the origin, and the translation then places it.
            row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
            // Item i sits in the band when positionPx is i*itemHeight, and a row whose height
            // differs from itemHeight is centred within its slot.
            int top = middleTop + i * itemHeight - positionPx + (itemHeight - row.getMeasuredHeight()) / 2;
            canvas.save();
            canvas.translate(getPaddingLeft(), top);
            row.draw(canvas);
            canvas.restore();
        }
        canvas.restore();

        // The shadows cover the space above and below the band and are drawn over the rows; the
        // two lines mark the band's edges.
        int shadowHeight = Math.max(0, middleTop - getPaddingTop());
        topShadow.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop() + shadowHeight);
        topShadow.draw(canvas);
        bottomShadow.setBounds(getPaddingLeft(), middleTop + itemHeight, getWidth() - getPaddingRight(),
                middleTop + itemHeight + shadowHeight);
        bottomShadow.draw(canvas);
        canvas.drawLine(getPaddingLeft(), middleTop, getWidth() - getPaddingRight(), middleTop, linePaint);
        canvas.drawLine(getPaddingLeft(), middleTop + itemHeight, getWidth() - getPaddingRight(),
                middleTop + itemHeight, linePaint);
    }
}
