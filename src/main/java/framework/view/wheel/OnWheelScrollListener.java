package framework.view.wheel;

/**
 * 滚动通知类
 */
public interface OnWheelScrollListener {
	
	/**
	 * 滚动开始通知
	 *
	 * @param wheel wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动结束通知
	 *
	 * @param wheel wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
