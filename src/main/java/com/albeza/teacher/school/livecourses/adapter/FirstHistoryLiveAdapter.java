/*
 * Fills one item_my_live row for each RelivelistBean in the constructor's list. conver looks up
 * each child view on the row's convert view and writes the item's fields into it: a random header
 * color, the live name in two places, the host name, the school stage, the subject name, the
 * avatar and the creation time. It then turns on anti-aliasing for the title and both course
 * labels. No state is kept between rows, so each bind depends only on the item passed in.
 */
package com.albeza.teacher.school.livecourses.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.httpresponse.TotalLiveListEntry;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.school.layouttask.LayoutTaskActivity;
import com.albeza.teacher.school.livecourses.CourseConstants;

import framework.util.CommonUtil;

import java.util.List;
import java.util.Random;

public class FirstHistoryLiveAdapter extends SuperBaseAdapter<TotalLiveListEntry.DataBean.RelivelistBean> {
  public FirstHistoryLiveAdapter(Context context, List<TotalLiveListEntry.DataBean.RelivelistBean> list) {
    super(context, list, R.layout.item_my_live);
  }

  @Override
  public void conver(ViewHolder holder, TotalLiveListEntry.DataBean.RelivelistBean item, int position) {
    View convertView = holder.getConvertView();
    //随机背景颜色
    Random random = new Random();
    // nextInt(9) yields an index from 0 to 8, so bgColors needs at least nine entries. A new color
    // is drawn on every bind, so a row can change color when it is rebound.
    convertView.findViewById(R.id.rl_top).setBackgroundColor(Color.parseColor(CourseConstants.bgColors[random.nextInt(9)]));
    TextView tv_live_name = convertView.findViewById(R.id.tv_live_name);
    // The same live name is also written to tv_livename further down, and both pass through
    // setDecodeAndBiaoqingText.
    CommonUtil.setDecodeAndBiaoqingText(tv_live_name, item.getLiveName());
    TextView tv_live_author_name = convertView.findViewById(R.id.tv_live_author_name);
    tv_live_author_name.setText("主持人:"+item.getUserTrueName());
    TextView tv_course_name1 = convertView.findViewById(R.id.tv_course_name1);
    // Period 1 shows 高中 and 2 shows 初中; any other value, including 0, falls through to 小学.
    tv_course_name1.setText(item.getPeriod()==1?"高中":(item.getPeriod()==2?"初中":"小学"));
    TextView tv_course_name2 = convertView.findViewById(R.id.tv_course_name2);
    tv_course_name2.setText(LayoutTaskActivity.getSubjectNameBySubjectId(item.getSubject()));
    ImageView iv_head = convertView.findViewById(R.id.iv_live_icon);
    ImageloadManager.display(iv_head, item.getHeadPath());
    TextView tv_livename = convertView.findViewById(R.id.tv_livename);
    CommonUtil.setDecodeAndBiaoqingText(tv_livename, item.getLiveName());
    TextView tv_livetime = convertView.findViewById(R.id.tv_livetime);
    tv_livetime.setText(item.getCreatetime());
    TextView tv_course_title = convertView.findViewById(R.id.tv_course_title);
    tv_course_title.getPaint().setAntiAlias(true);
    TextView tv_course_name11 = convertView.findViewById(R.id.tv_course_name1);
    tv_course_name11.getPaint().setAntiAlias(true);
    TextView tv_course_name21 = convertView.findViewById(R.id.tv_course_name2);
    tv_course_name21.getPaint().setAntiAlias(true);
  }

}
