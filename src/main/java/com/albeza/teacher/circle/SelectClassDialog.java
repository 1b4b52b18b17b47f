/*
 * Dialog built from the view_pop_dongtai_class layout whose root view is exposed as a ListView for
 * callers to fill.
 */
package com.albeza.teacher.circle;

import android.app.Activity;
import android.widget.ListView;

import com.albeza.teacher.R;

import framework.dialog.CommonDialog;

public class SelectClassDialog extends CommonDialog {

	/**
	 * This field initializer runs after the CommonDialog constructor returns, so dlgView is
	 * already set; the cast requires the layout's root to be a ListView.
	 */
	private ListView topListView = (ListView) dlgView;

	public SelectClassDialog(Activity context) {
		super(context, R.layout.view_pop_dongtai_class, -1, -2);
	}

	@Override
	public void initDlgView() {
	}
	public ListView getTopListView() {
		return topListView;
	}
	
	
}
