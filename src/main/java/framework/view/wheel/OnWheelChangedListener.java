package framework.view.wheel;

/**
 * 当前改变通知类
 */
public interface OnWheelChangedListener {
	
	/**
	 * 当WheelView中的值变换时被调用
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
