/*
 * Fills one lesson row of a list: the subject's background image, the knowledge point and the
 * lecturer. super.getView inflates item_weike_lesson, or reuses convertView, and writes the item's
 * toString into tv_video_title. That text is then replaced with the knowledge point.
 */
package com.albeza.teacher.school.weike;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.GradeSubjectUtil;
import com.albeza.teacher.httpresponse.school.ZhishidianVideoEntry;

import java.util.List;

/**
 * 微课列表的一行:学科底图、知识点、主讲人
 */
class WeikeLessonAdapter extends ArrayAdapter<ZhishidianVideoEntry.DataBean> {

    WeikeLessonAdapter(Context context, List<ZhishidianVideoEntry.DataBean> data) {
        super(context, R.layout.item_weike_lesson, R.id.tv_video_title, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ZhishidianVideoEntry.DataBean item = getItem(position);
        // The background comes from the lesson's subject id through GradeSubjectUtil.
        view.findViewById(R.id.iv_video_bg).setBackgroundResource(GradeSubjectUtil.getSubjectBgResBySubjectId(item.getSubjectId()));
        ((TextView) view.findViewById(R.id.tv_video_title)).setText(item.getKnowledgePoint());
        ((TextView) view.findViewById(R.id.tv_video_autho)).setText(item.getLecturer());
        return view;
    }
}
