/*
 * Adds a swipe-to-reveal menu to a standard list by wrapping the caller's adapter. MenuAdapter
 * puts each row view into a SwipeRow, which holds that view and a horizontal strip of item views
 * built from a SwipeMenu that the menu creator fills. dispatchTouchEvent decides for each gesture
 * whether to pass events to the list, drag the touched row's offset, or swallow them, and on
 * release it opens or closes the row. The single openRow field tracks the open row and is shared
 * by the touch code, by the adapter (which clears it when that row is reused) and by the item
 * click handler.
 */
package framework.view.swiplistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows can be swiped to the left to show a menu behind them (made for each row by
 * the menu creator). A tap on a menu item closes the row and tells the menu item click listener
 * the row's position, its menu and the item's index. While a row is open, dragging its menu to
 * the right closes it, and a touch anywhere else only closes it.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    /**
     * Touch states of one gesture, reset on each down. NONE means undecided, SWIPING means the row
     * follows the finger, VERTICAL means the list owns the gesture, and SWALLOW means the down
     * closed an open row and the rest of the gesture is eaten.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPING = 1;
    private static final int TOUCH_VERTICAL = 2;
    private static final int TOUCH_SWALLOW = 3;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;

    /**
     * Pixels a finger must travel before a drag counts as sideways or vertical, taken from the
     * platform's scaled touch slop.
     */
    private final int touchSlop;
    private int touchState = TOUCH_NONE;
    private float downX;
    private float downY;
    /**
     * Offset the touched row had at the down. Drags set the offset relative to it, so a half-open
     * row carries on from where it was.
     */
    private int downOffset;
    /**
     * Row under the finger at the down, or null when the down hit empty space or a view that is
     * not a SwipeRow.
     */
    private SwipeRow touchRow;
    /**
     * Row left open, or null. Only the touch code sets it; the adapter and the menu item click
     * clear it when that row is reused or closed.
     */
    private SwipeRow openRow;

    public SwipeMenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A new adapter means the old rows are gone, so no row can still count as open.
        openRow = null;
        // Rows get their menus only through the wrapper; a null adapter is passed on as null
        // rather than wrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                touchState = TOUCH_NONE;
                // pointToPosition gives an adapter position, and subtracting the first visible
                // position turns it into a child index.
                int position = pointToPosition((int) x, (int) y);
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                touchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
                downOffset = touchRow == null ? 0 : touchRow.offset;
                if (openRow != null) {
                    // isInMenu takes an x relative to the row, so the row's left edge is
                    // subtracted first.
                    if (openRow == touchRow && openRow.isInMenu(x - openRow.getLeft())) {
                        // A tap on a menu item goes to the item; a drag to the right closes the row.
                        return super.dispatchTouchEvent(ev);
                    }
                    // Any other down, even on the open row's visible content, closes that row.
                    // SWALLOW then makes the moves and the up of this gesture return true without
                    // reaching the list, so the touch neither clicks nor scrolls.
                    openRow.close();
                    openRow = null;
                    touchState = TOUCH_SWALLOW;
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchState == TOUCH_SWALLOW) {
                    return true;
                }
                if (touchState == TOUCH_SWIPING) {
                    // The offset grows as the finger moves left. With downX 300, x 220 and
                    // downOffset 0 it becomes 80, which setOffset clamps to 0..menuWidth.
                    touchRow.setOffset(downOffset + (int) (downX - x));
                    return true;
                }
                // Only an undecided gesture on a row with a menu can become a swipe; a row whose
                // menu adds no width has menuWidth 0.
                if (touchState == TOUCH_NONE && touchRow != null && touchRow.menuWidth > 0) {
                    float dx = x - downX;
                    float dy = y - downY;
                    boolean sideways = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
                    // A sideways move starts a swipe when it goes left, or goes either way on a
                    // row already partly or fully open at the down. A rightward drag of a closed
                    // row stays with the list.
                    if (sideways && (dx < 0 || downOffset > 0)) {
                        touchState = TOUCH_SWIPING;
                        // The list and the row must not take this gesture as a click or a scroll.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        // Stops parent views such as a pager from taking over the rest of the
                        // horizontal drag.
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        if (onSwipeListener != null) {
                            onSwipeListener.onSwipeStart(touchRow.position);
                        }
                        // The offset includes the slop distance already travelled, so the row
                        // catches up with the finger at once.
                        touchRow.setOffset(downOffset + (int) (downX - x));
                        return true;
                    }
                    // A vertical move past the slop gives the rest of the gesture to the list. A
                    // move that is neither leaves the state NONE, so later moves are checked
                    // again.
                    if (Math.abs(dy) > touchSlop) {
                        touchState = TOUCH_VERTICAL;
                    }
                }
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The state is read before it is reset, so the next gesture always starts
                // undecided.
                int state = touchState;
                touchState = TOUCH_NONE;
                if (state == TOUCH_SWALLOW) {
                    return true;
                }
                if (state == TOUCH_SWIPING) {
                    // Only a real up can open the row, and only past half the menu width. With
                    // menuWidth 200, an offset of 101 opens it and 100 closes it; a cancel always
                    // closes it.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && touchRow.offset > touchRow.menuWidth / 2) {
                        touchRow.open();
                        openRow = touchRow;
                    } else {
                        touchRow.close();
                        // If the dragged row was the open one and is now closed, it stops being
                        // tracked.
                        if (openRow == touchRow) {
                            openRow = null;
                        }
                    }
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeEnd(touchRow.position);
                    }
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Hands the caller's adapter through, wrapping each row view in a SwipeRow with its menu.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a recycled SwipeRow is reused; its inner row view is what the caller's adapter
            // gets to recycle.
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            // A new SwipeRow is built when there is none, or when the caller's adapter returned a
            // view other than the one inside the row.
            if (row == null || row.content != content) {
                // A view can have only one parent, so the returned view is detached from any
                // parent, such as a discarded row, before it goes into the new row.
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                // Each new row gets its own menu, filled by the menu creator when one is set;
                // without a creator nothing is added to it.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new SwipeRow(getContext(), content, menu);
            }
            // A reused row now shows another position, so it stops being the open row and is
            // closed so that it appears unswiped.
            if (row == openRow) {
                openRow = null;
            }
            // The position reported to the swipe and menu item listeners.
            row.position = position;
            row.close();
            return row;
        }

        /**
         * These methods pass straight to the wrapped adapter, so counts, ids, view types and
         * recycling follow the caller's adapter.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    /**
     * A list row: the caller's row view in front, the menu items lined up behind its right end.
     * The offset is how far the row view is pushed to the left.
     */
    private class SwipeRow extends ViewGroup {
        /**
         * content is the caller's row view and menuView the strip of item views. menuWidth is the
         * sum of the item widths and the furthest the row can be pushed; position is the adapter
         * position last bound by getView.
         */
        final View content;
        final SwipeMenu menu;
        final LinearLayout menuView;
        final int menuWidth;
        int offset;
        int position;

        SwipeRow(Context context, View content, SwipeMenu menu) {
            super(context);
            this.content = content;
            this.menu = menu;
            // The list lays the row out at full width and as tall as its content.
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(content);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            int width = 0;
            // Item views sit left to right in menu order, each at its own width and the full row
            // height; for example, widths 150 and 120 give a menuWidth of 270.
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                menuView.addView(createItemView(context, item, i),
                        new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                width += item.getWidth();
            }
            menuWidth = width;
            addView(menuView);
        }

        private View createItemView(Context context, SwipeMenuItem item, final int index) {
            LinearLayout itemView = new LinearLayout(context);
            itemView.setGravity(Gravity.CENTER);
            itemView.setBackground(item.getBackground());
            if (item.getIcon() != null) {
                ImageView icon = new ImageView(context);
                icon.setImageDrawable(item.getIcon());
                itemView.addView(icon, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap closes this row first and clears it as the open row, then reports the
                    // bound position and the item index fixed when the view was made.
                    close();
                    if (openRow == SwipeRow.this) {
                        openRow = null;
                    }
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                }
            });
            return itemView;
        }

        boolean isInMenu(float x) {
            // x is relative to the row. The revealed menu spans the last offset pixels of the
            // width, so with width 1080 and offset 270 any x from 810 up is in the menu; when the
            // row is closed nothing is.
            return offset > 0 && x >= getWidth() - offset;
        }

        void open() {
            setOffset(menuWidth);
        }

        void close() {
            setOffset(0);
        }

        void setOffset(int value) {
            // Clamped to 0..menuWidth, so the row never moves right of its place or past the end
            // of its menu. Children are repositioned directly, without a new layout pass.
            offset = Math.max(0, Math.min(menuWidth, value));
            placeChildren();
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The content gets the full given width and its own height rule. The row is as tall as
            // the content, and the menu is forced to that height and its summed width.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = content.getLayoutParams();
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
                    lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            placeChildren();
        }

        private void placeChildren() {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // The content is shifted left by offset and the menu follows its right edge. With
            // width 1080 and offset 100, the content spans -100..980 and the menu starts at 980,
            // mostly still off to the right.
            content.layout(-offset, 0, width - offset, height);
            menuView.layout(width - offset, 0, width - offset + menuWidth, height);
        }
    }
}
