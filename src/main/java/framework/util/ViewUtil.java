/*
 * Sizes an AbsListView to the full height of its content, so a list nested in a scrolling parent
 * shows every row. It measures a fresh adapter view for each position, sums the heights by row,
 * and writes the total into the list's layout params.
 */
package framework.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtil {

	/**
	 * Sets the list's height to that of all its rows (a list inside a ScrollView): a ListView
	 * sums its rows and dividers, a GridView sums the tallest item of each row.
	 */
	public static void setAbsListViewHeightBasedOnChildren(AbsListView listView, Context context) {
		// Without an adapter, the list is left as it is.
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Before layout the list width is 0, so the screen width stands in as the measuring limit.
		int width = listView.getWidth() > 0 ? listView.getWidth()
				: context.getResources().getDisplayMetrics().widthPixels;
		int count = adapter.getCount();
		int total = 0;
		if (listView instanceof GridView) {
			GridView grid = (GridView) listView;
			int columns = Math.max(grid.getNumColumns(), 1);
			// Each column gets width / columns: 1080 px over 3 columns lets each item be at most
			// 360 px wide.
			int itemWidth = View.MeasureSpec.makeMeasureSpec(width / columns, View.MeasureSpec.AT_MOST);
			// Rows step by the column count: 7 items in 3 columns give rows starting at 0, 3 and
			// 6, the last row holding one item.
			for (int row = 0; row < count; row += columns) {
				int rowHeight = 0;
				for (int i = row; i < Math.min(row + columns, count); i++) {
					// No recycled view is passed, so each position is inflated anew just to be
					// measured.
					View item = adapter.getView(i, null, listView);
					// An UNSPECIFIED height lets each item report its natural height.
					item.measure(itemWidth, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
				}
				total += rowHeight;
				// Vertical spacing goes only between rows, so n rows add n - 1 spacings.
				if (row > 0) {
					total += grid.getVerticalSpacing();
				}
			}
		} else {
			int itemWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
			for (int i = 0; i < count; i++) {
				View item = adapter.getView(i, null, listView);
				item.measure(itemWidth, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				total += item.getMeasuredHeight();
			}
			if (listView instanceof ListView && count > 1) {
				// Dividers sit only between rows: 4 rows with 2 px dividers add 6 px.
				total += ((ListView) listView).getDividerHeight() * (count - 1);
			}
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// A list not yet placed in a parent may have no layout params.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, total);
		}
		// The final height is the content total plus top and bottom padding.
		params.height = total + listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}
}
