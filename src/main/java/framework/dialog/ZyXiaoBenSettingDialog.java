/*
 * Full-width dialog using zy_xiaoben_setting_dialog, whose dlgView from CommonDialog is cast
 * straight to a ListView. initDlgView does nothing, and getTopListView returns the list so the
 * caller supplies its adapter and clicks.
 */
package framework.dialog;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.ListView;

import com.albeza.teacher.R;

public class ZyXiaoBenSettingDialog extends CommonDialog {

	private ListView listView;

	public ZyXiaoBenSettingDialog(Activity activity) {
		super(activity, R.layout.zy_xiaoben_setting_dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		listView = (ListView) dlgView;
	}

	@Override
	public void initDlgView() {

	}
	
	public ListView getTopListView() {
		return listView;
	}

}
