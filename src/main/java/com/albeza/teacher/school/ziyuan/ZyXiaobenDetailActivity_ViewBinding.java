/*
 * Connects the seven view fields of a ZyXiaobenDetailActivity, including the time text, to the
 * views in its layout, and lets them be released later. The constructor finds each view by its
 * resource id inside source and writes it into the activity. unbind clears every one of those
 * fields and then the target, so the views are no longer held through this activity.
 */
package com.albeza.teacher.school.ziyuan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.teacher.R;

/**
 * Binds the views of ZyXiaobenDetailActivity by id and clears them again on unbind.
 */
public class ZyXiaobenDetailActivity_ViewBinding<T extends ZyXiaobenDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ZyXiaobenDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if source lacks the id or the view
    // is of another class.
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPeriodSubject = Utils.findRequiredViewAsType(source, R.id.tv_period_subject, "field 'tvPeriodSubject'", TextView.class);
    target.tvBelongTo = Utils.findRequiredViewAsType(source, R.id.tv_belong_to, "field 'tvBelongTo'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvGetOrCheck = Utils.findRequiredViewAsType(source, R.id.tv_get_or_check, "field 'tvGetOrCheck'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target becomes null after the first unbind, so a second unbind throws here instead of
    // passing unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivLogo = null;
    target.tvName = null;
    target.tvPeriodSubject = null;
    target.tvBelongTo = null;
    target.tvSize = null;
    target.tvTime = null;
    target.tvGetOrCheck = null;

    this.target = null;
  }
}
