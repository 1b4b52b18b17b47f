package framework.view.wheel;

/**
 * 当条目点击时被调用通知类
 */
public interface OnWheelClickedListener {
    /**
     * 被调用当用户点击一个条目时
     * @param wheel wheel view
     * @param itemIndex item index
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
