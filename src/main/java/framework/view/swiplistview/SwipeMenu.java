package framework.view.swiplistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items behind one list row, shown from left to right when the row is swiped open.
 */
public class SwipeMenu {
    private final Context context;
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
