/*
 * Lists people in item_live_rang_somebody rows. Each row shows the true name, the logo image when
 * one is present, and a check icon from isSelected.
 */
package com.albeza.teacher.school.livecourses.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albeza.teacher.R;
import com.albeza.teacher.httpresponse.school.UserSomebodyEntry;
import com.albeza.teacher.manager.ImageloadManager;

import java.util.List;

public class LiveSomebodyAdapter extends BaseQuickAdapter<UserSomebodyEntry.DataBean.FrindesBean> {
  public LiveSomebodyAdapter(List<UserSomebodyEntry.DataBean.FrindesBean> data) {
    super(R.layout.item_live_rang_somebody, data);
  }

  @Override
  protected void convert(BaseViewHolder baseViewHolder,  UserSomebodyEntry.DataBean.FrindesBean dataBean) {
    baseViewHolder.setText(R.id.tv_somebody, dataBean.getTrueName());
    ImageView headView = baseViewHolder.getView(R.id.iv_head);
    String headUrls = dataBean.getLogo();
    // A null or empty logo starts no load, so the head view keeps whatever image it already
    // showed.
    if (!TextUtils.isEmpty(headUrls)) {
      ImageloadManager.display(headView,headUrls);
    }
    ImageView imageView = baseViewHolder.getView(R.id.iv_is_selected);
    // One of the two drawables is set on every bind, so the check icon always follows the current
    // item's isSelected.
    imageView.setImageResource(dataBean.isSelected() ? R.drawable.icon_check_true : R.drawable.icon_check_false);
  }
}
