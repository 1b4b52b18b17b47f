/*
 * Draws a divider line on a linear RecyclerView. getItemOffsets reserves dividerSize pixels after
 * every item, on the bottom or the right depending on orientation. onDraw then fills that gap with
 * a rectangle across the parent's padded width or height. onDraw runs before the items draw, so
 * the line sits in the reserved gap beneath them.
 */
package framework.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albeza.teacher.R;

/**
 * Thin line between the items of a RecyclerView with a linear layout: under each item for
 * LinearLayoutManager.VERTICAL, right of each item for HORIZONTAL.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int dividerSize;
    private final Paint paint = new Paint();

    public RecyclerViewDivider(Context context, int orientation) {
        // Any other orientation value is rejected when the divider is built.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("orientation must be VERTICAL or HORIZONTAL");
        }
        this.orientation = orientation;
        // Half the density, truncated, with a minimum of 1: density 1 gives 0, raised to 1;
        // density 3 gives 1; density 4 gives 2.
        this.dividerSize = Math.max(1, (int) (context.getResources().getDisplayMetrics().density / 2));
        paint.setColor(context.getResources().getColor(R.color.views_divider));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item gets the gap, the last one included.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        if (orientation == LinearLayoutManager.VERTICAL) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Translation is added so the line follows items while they are animated.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(left, top, right, top + dividerSize, paint);
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Same as the vertical case, turned sideways: the line starts just past the item's
                // right margin and shifts with its horizontal translation.
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, top, left + dividerSize, bottom, paint);
            }
        }
    }
}
