package framework.view.wheel;

/**
 * 转盘数据适配器类
 */
//轮转框的adapter
public interface WheelAdapter {

	/**
	 * 条目数量
	 *
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * Returns the item by the index, if it is available
	 *
	 * @param index the item index
	 * @return the current item or an empty string if the item is not available
	 */
	String getItem(int index);

	/**
	 * 条目中最大长度，
	 * -1代表不需要检测，
	 * 0是默认值，意味着需要检测长度,
	 * 其他值代表检测该值的长度
	 *
	 * @return the maximum length
	 */
	int getMaximumLength();
}
