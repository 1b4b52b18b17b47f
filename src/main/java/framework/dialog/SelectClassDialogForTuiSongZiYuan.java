/*
 * Shows a class picker dialog: a list of classes the user toggles row by row, and an OK button
 * that hands the chosen class ids, joined by commas, to an OnOklisterr. Selection state lives in
 * each ClassInfoBean's isSelected flag. The adapter flips that flag on row clicks, and
 * getSelectedClassIds reads it back from the same list when OK is pressed. Classes with zero
 * students cannot be selected.
 */
package framework.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.bean.school.ClassInfoBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 选班弹框
 */
public class SelectClassDialogForTuiSongZiYuan extends CommonDialog {
	private TextView tvOk;
	private ImageView ivCancle;
	private OnOklisterr onOklisterr;
	private ListView lvClasssss;
	private List<ClassInfoBean> classDatas;
	private ClassDialogAdapter classDialogAdapter;
	private String classIds = "";

	/**
	 * The adapter is built from the very list stored in classDatas, so the flags it toggles are
	 * the ones getSelectedClassIds later reads. dlgView is inherited from CommonDialog and used
	 * only after super has run.
	 */
	public SelectClassDialogForTuiSongZiYuan(Activity context, List<ClassInfoBean> classDatas, OnOklisterr onOklisterr) {
		super(context, R.layout.view_pop_select_class, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		this.classDatas = classDatas;
		this.onOklisterr = onOklisterr;
		tvOk = (TextView) dlgView.findViewById(R.id.tvOk);
		ivCancle = (ImageView) dlgView.findViewById(R.id.ivCancle);
		lvClasssss = (ListView) dlgView.findViewById(R.id.lvClasssss);
		classDialogAdapter = new ClassDialogAdapter(context, classDatas);
		lvClasssss.setAdapter(classDialogAdapter);

		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				classIds = getSelectedClassIds();// 获取选中班级的id集合
				// With nothing picked, the dialog stays open after a toast. With a null listener
				// the click does nothing at all. Otherwise the dialog is dismissed before the
				// callback runs.
				if (TextUtils.isEmpty(classIds)) {// 若选中的id集合为空
					ToastUtil.showShort("请选择班级");
				} else {
					if (onOklisterr != null) {
						dismiss();
						onOklisterr.onOkClickLieter(classIds);
					}
				}
			}
		});

		ivCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 获取选中班级的id集合
	 */
	private String getSelectedClassIds() {
		// Joins the selected ids with commas, then strips the last comma: classes 3 and 7 selected
		// give "3,7," and then "3,7". No selection, or an empty list, gives an empty string, which
		// the OK handler treats as nothing chosen.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < classDatas.size(); i++) {
			ClassInfoBean bean = classDatas.get(i);
			if (bean.getIsSelected() == 1) {
				int selectedClassId = bean.getClassId();
				sb.append(selectedClassId).append(",");
			}
		}
		String ids = sb.toString();
		if (ids.endsWith(",")) {
			ids = ids.substring(0, ids.length() - 1);
		}
		return ids;
	}

	public interface OnOklisterr {
		abstract void onOkClickLieter(String classIds);
	}

	@Override
	public void initDlgView() {
	}

	private class ClassDialogAdapter extends SuperBaseAdapter<ClassInfoBean> {
		public ClassDialogAdapter(Context context, List<ClassInfoBean> data) {
			super(context, data, R.layout.item_select_class);
		}

		@Override
		public void conver(ViewHolder holder, final ClassInfoBean item, int position) {
			AutoUtils.autoSize(holder.getConvertView());
			holder.setText(R.id.tvClassName, item.getGradeName() + item.getClassName());
			ImageView ivIsSelected = (ImageView) holder.getView(R.id.ivIsSelected);
			// The checkmark is shown only when isSelected is exactly 1; any other value hides it.
			ivIsSelected.setVisibility(item.getIsSelected() == 1 ? View.VISIBLE : View.GONE);

			holder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A class with no students is refused with a toast, and its flag is left
					// unchanged. Otherwise 1 becomes 0 and any other value becomes 1, and
					// notifyDataSetChanged redraws the rows so the checkmark follows the flag.
					if (item.getStudentNum() == 0) {
						ToastUtil.showShort("班级没有学生,不能推送");
					} else {
						int state = item.getIsSelected();
						item.setIsSelected(state == 1 ? 0 : 1);
						notifyDataSetChanged();
					}
				}
			});
		}
	}
}
