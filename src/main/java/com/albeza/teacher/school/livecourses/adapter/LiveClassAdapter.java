/*
 * Lists class entries in item_live_rang_class rows, each showing its name and a check icon that
 * reflects isSelected.
 */
package com.albeza.teacher.school.livecourses.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albeza.teacher.R;
import com.albeza.teacher.httpresponse.school.UserClassesEntry;

import java.util.List;

public class LiveClassAdapter extends BaseQuickAdapter<UserClassesEntry.DataBean> {
  public LiveClassAdapter(List<UserClassesEntry.DataBean> data) {
    super(R.layout.item_live_rang_class, data);
  }

  @Override
  protected void convert(BaseViewHolder baseViewHolder, UserClassesEntry.DataBean dataBean) {
    // The grade and class names are joined with no separator, so "G3" and "C2" display as "G3C2".
    baseViewHolder.setText(R.id.tv_class, dataBean.getGradeName()+dataBean.getClassName());
    ImageView imageView = baseViewHolder.getView(R.id.iv_is_selected);
    // Both branches set an icon, so a recycled row always shows the current item's state.
    imageView.setImageResource(dataBean.isSelected() ? R.drawable.icon_check_true : R.drawable.icon_check_false);
  }
}
