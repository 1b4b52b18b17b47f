/*
 * Binds live-course search results from SerchLiveEntry beans into item_my_live cards and passes
 * taps to an optional OnChildClickListener. Each bind sets a header colour, the live name in two
 * views through CommonUtil.setDecodeAndBiaoqingText, host, school stage, subject, head image and
 * creation time. The click handler keeps the bound bean and looks up the row's position only when
 * the tap arrives.
 */
package com.albeza.teacher.school.livecourses.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albeza.teacher.R;
import com.albeza.teacher.httpresponse.SerchLiveEntry;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.school.layouttask.LayoutTaskActivity;
import com.albeza.teacher.school.livecourses.CourseConstants;

import framework.util.CommonUtil;

import java.util.List;
import java.util.Random;

public class SearchLiveResultAdapter extends BaseQuickAdapter<SerchLiveEntry.DataBean> {
    private OnChildClickListener onChildClickListener;
    private List<SerchLiveEntry.DataBean> mData;

    public SearchLiveResultAdapter(List<SerchLiveEntry.DataBean> data) {
        super(R.layout.item_my_live, data);
        mData = data;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final SerchLiveEntry.DataBean item) {

        View convertView = holder.getConvertView();
        View rl_top = convertView.findViewById(R.id.rl_top);
        // The colour index is drawn fresh from 0 to 8 on each bind. CourseConstants.bgColors
        // therefore needs nine or more parsable colours, and a result card can change colour after
        // scrolling.
        rl_top.setBackgroundColor(Color.parseColor(CourseConstants.bgColors[new Random().nextInt(9)]));

        TextView tv_live_name = convertView.findViewById(R.id.tv_live_name);
        CommonUtil.setDecodeAndBiaoqingText(tv_live_name, item.getLiveName());
        TextView tv_live_author_name = convertView.findViewById(R.id.tv_live_author_name);
        tv_live_author_name.setText("主持人:" + item.getUserTrueName());
        TextView tv_course_name1 = convertView.findViewById(R.id.tv_course_name1);
        // 学段：1高中、2初中、其余小学
        tv_course_name1.setText(item.getPeriod() == 1 ? "高中" : (item.getPeriod() == 2 ? "初中" : "小学"));
        TextView tv_course_name2 = convertView.findViewById(R.id.tv_course_name2);
        // 科目
        tv_course_name2.setText(LayoutTaskActivity.getSubjectNameBySubjectId(item.getSubject()));

        ImageView head = convertView.findViewById(R.id.iv_live_icon);
        ImageloadManager.display(head,  item.getHeadPath());
        TextView tv_livename = convertView.findViewById(R.id.tv_livename);
        CommonUtil.setDecodeAndBiaoqingText(tv_livename, item.getLiveName());
        TextView tv_livetime = convertView.findViewById(R.id.tv_livetime);
        tv_livetime.setText(item.getCreatetime());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    // Reading the position at tap time keeps it correct after list changes; a
                    // detached row yields RecyclerView.NO_POSITION. Taps without a listener do
                    // nothing.
                    onChildClickListener.childClick(item, holder.getAdapterPosition());
                }
            }
        });
        ((TextView) convertView.findViewById(R.id.tv_course_title)).getPaint().setAntiAlias(true);
        ((TextView) convertView.findViewById(R.id.tv_course_name1)).getPaint().setAntiAlias(true);
        ((TextView) convertView.findViewById(R.id.tv_course_name2)).getPaint().setAntiAlias(true);
    }

    /**
     * Replaces any earlier listener; null turns reporting off.
     */
    public void setOnChildClickListener(OnChildClickListener listener) {
        onChildClickListener = listener;
    }

    /**
     * convert calls only the two-argument overload, but implementers must still provide both.
     */
    public interface OnChildClickListener {
        void childClick(SerchLiveEntry.DataBean dataBean);

        void childClick(SerchLiveEntry.DataBean dataBean, int position);
    }
}
