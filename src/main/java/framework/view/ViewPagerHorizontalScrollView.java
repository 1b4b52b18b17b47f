/*
 * Holds a single horizontal LinearLayout with one view per adapter item. fillItems rebuilds it on
 * setup and on each data change reported to the observer. On a down event the view asks its parent
 * not to intercept. On up or cancel it releases that request and scrolls so that the item whose
 * left edge is nearest the scroll position starts at the left.
 */
package framework.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal strip of the views an adapter makes, scrolled sideways. While it is dragged it keeps
 * a surrounding pager from taking the gesture, and when the finger lifts it settles on the nearest
 * item, page by page.
 */
public class ViewPagerHorizontalScrollView extends HorizontalScrollView {
    private LinearLayout container;
    private Adapter adapter;
    /**
     * Both a change and an invalidation rebuild every item view from scratch.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public ViewPagerHorizontalScrollView(Context context) {
        super(context);
        init(context);
    }

    public ViewPagerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // Wrap content lets the row grow wider than this view, which gives the view something to
        // scroll.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows one view per adapter item, side by side, and follows later changes of its data.
     */
    public void initDatas(Adapter adapter) {
        // Unregisters the previous adapter so its later changes no longer rebuild this strip.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fillItems();
    }

    private void fillItems() {
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // No recycled view is passed, so the adapter makes a fresh view for each item.
            container.addView(adapter.getView(i, null, container));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // This is set at the start of every gesture, so a parent pager cannot take a sideways
            // drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            settleOnNearestItem();
        }
        return handled;
    }

    private void settleOnNearestItem() {
        int scrollX = getScrollX();
        int bestLeft = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < container.getChildCount(); i++) {
            // With item lefts 0, 300 and 600 and scrollX 420, the distances are 420, 120 and 180,
            // so the strip settles at 300. On a tie the earlier item wins, and with no items it
            // scrolls to 0.
            int left = container.getChildAt(i).getLeft();
            int distance = Math.abs(left - scrollX);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestLeft = left;
            }
        }
        smoothScrollTo(bestLeft, 0);
    }
}
