/*
 * Supplies the ListView and the two readiness checks the pull-to-refresh base asks for. The start
 * counts as reached when the first item's top is at or below the top padding. The end counts as
 * reached when the last item's bottom is at or above the bottom padding edge.
 */
package framework.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView: pull down at the top to refresh, pull up at the bottom to
 * load more.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // With no adapter or no items there is nothing to scroll, so both pulls are allowed.
        if (list.getAdapter() == null || list.getAdapter().isEmpty()) {
            return true;
        }
        if (list.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = list.getChildAt(0);
        // If no child is laid out yet, the list counts as being at its start.
        return first == null || first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        if (list.getAdapter() == null || list.getAdapter().isEmpty()) {
            return true;
        }
        int last = list.getCount() - 1;
        if (list.getLastVisiblePosition() < last) {
            return false;
        }
        // Child index is the adapter position minus the first visible position: with 10 items and
        // item 6 first on screen, child 3 holds item 9.
        View lastChild = list.getChildAt(last - list.getFirstVisiblePosition());
        // Unlike the start check, a missing child here counts as not ready.
        return lastChild != null && lastChild.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
