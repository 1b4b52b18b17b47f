/*
 * Wires ZyPushInnerDetailActivity's annotated fields to the views with matching ids inside source,
 * and clears them again on unbind. findRequiredView and findRequiredViewAsType fail when an id is
 * missing or has the wrong type, and they use the quoted field description in the error message.
 */
package com.albeza.teacher.school.ziyuan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.teacher.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class ZyPushInnerDetailActivity_ViewBinding<T extends ZyPushInnerDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ZyPushInnerDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rlLogo = Utils.findRequiredViewAsType(source, R.id.rl_logo, "field 'rlLogo'", AutoRelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // vMidLine is a plain View, so no type is checked.
    target.vMidLine = Utils.findRequiredView(source, R.id.v_mid_line, "field 'vMidLine'");
    target.tvPeriodSubject = Utils.findRequiredViewAsType(source, R.id.tv_period_subject, "field 'tvPeriodSubject'", TextView.class);
    target.rvFileList = Utils.findRequiredViewAsType(source, R.id.rv_file_list, "field 'rvFileList'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlLogo = null;
    target.tvName = null;
    target.vMidLine = null;
    target.tvPeriodSubject = null;
    target.rvFileList = null;

    this.target = null;
  }
}
