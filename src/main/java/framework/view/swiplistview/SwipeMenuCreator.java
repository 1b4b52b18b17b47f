package framework.view.swiplistview;

/**
 * Fills the menu of a list row with its items; called once for each row view the list makes.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
