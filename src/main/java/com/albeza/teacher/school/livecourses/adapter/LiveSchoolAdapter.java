/*
 * Lists schools in item_live_rang_school rows, each showing the school name and a checked or
 * unchecked icon taken from the item's isSelected flag.
 */
package com.albeza.teacher.school.livecourses.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albeza.teacher.R;
import com.albeza.teacher.httpresponse.school.UserSchoolsEntry;

import java.util.List;

public class LiveSchoolAdapter extends BaseQuickAdapter<UserSchoolsEntry.DataBean> {

  private List<UserSchoolsEntry.DataBean> mData;

  public LiveSchoolAdapter(List<UserSchoolsEntry.DataBean> data) {
    super(R.layout.item_live_rang_school, data);
    mData = data;
  }

  @Override
  protected void convert(BaseViewHolder baseViewHolder, UserSchoolsEntry.DataBean dataBean) {
    baseViewHolder.setText(R.id.tv_school, dataBean.getSchoolName());
    ImageView imageView = baseViewHolder.getView(R.id.iv_is_selected);
    // Both drawables are set explicitly, so a recycled row never keeps the previous item's check
    // state; the new state appears on rebind.
    imageView.setImageResource(dataBean.isSelected() ? R.drawable.icon_check_true : R.drawable.icon_check_false);
  }

}
