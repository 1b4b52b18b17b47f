/*
 * Full-width dialog using zy_quyu_setting_dialog, whose dlgView from CommonDialog is cast straight
 * to a ListView. It adds no setup of its own and hands the list out through getTopListView for the
 * caller to fill.
 */
package framework.dialog;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.ListView;

import com.albeza.teacher.R;

public class ZyQuyuSettingDialog extends CommonDialog {

	private ListView listView;

	public ZyQuyuSettingDialog(Activity activity) {
		super(activity, R.layout.zy_quyu_setting_dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		listView = (ListView) dlgView;
	}

	@Override
	public void initDlgView() {
	}

	public ListView getTopListView() {
		return listView;
	}

}
