/*
 * Shows one subject's exam points in one list and the micro-lessons of the chosen point in a
 * second list, and plays a lesson when it is tapped. The screen is opened through start, and
 * initDataOnCreate reads those extras back to request the point list. When that list arrives, the
 * first point's lessons are loaded automatically. Each later tap on a point calls getLessons
 * again, which replaces the contents of the lessons list that the lesson adapter draws from, so
 * only one point's lessons are shown at a time.
 */
package com.albeza.teacher.school.weike;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.WeikeTopicEntry;
import com.albeza.teacher.httpresponse.school.ZhishidianVideoEntry;
import com.albeza.teacher.video.WeikePlayActivity;

import framework.dialog.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个学科的微课:上面是考点,选一个考点列出它的微课,点一节播放
 */
public class WeikeTopicListActivity extends BaseActivity {

    private int versionId;
    private int gradeId;
    private int subjectId;
    private ListView lv_topic;
    private ListView lv_lesson;
    private TextView tv_no_lesson;
    /**
     * topics and topicNames are kept parallel: the name at index i belongs to the entry at index
     * i, which is how a tap position in the point list is mapped back to an id.
     */
    private final List<WeikeTopicEntry.DataBean> topics = new ArrayList<>();
    private final List<String> topicNames = new ArrayList<>();
    private final List<ZhishidianVideoEntry.DataBean> lessons = new ArrayList<>();
    private ArrayAdapter<String> topicAdapter;
    private WeikeLessonAdapter lessonAdapter;

    /**
     * Packs the ids and the title under the keys that initDataOnCreate and initView read back; the
     * three ids fall back to 0 there if missing.
     */
    public static void start(Context context, int versionId, int gradeId, int subjectId, String subjectName) {
        Intent intent = new Intent(context, WeikeTopicListActivity.class);
        intent.putExtra("versionId", versionId);
        intent.putExtra("gradeId", gradeId);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("subjectName", subjectName);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.ac_weike_topic_list);
        initTitleWithLeftBack(getIntent().getStringExtra("subjectName"));
        lv_topic = (ListView) findViewById(R.id.lv_topic);
        lv_lesson = (ListView) findViewById(R.id.lv_lesson);
        tv_no_lesson = (TextView) findViewById(R.id.tv_no_lesson);
        // Both adapters wrap the member lists themselves, so the callbacks only change those lists
        // and call notifyDataSetChanged instead of setting new adapters.
        topicAdapter = new ArrayAdapter<>(this, R.layout.item_zy_setting_kind, topicNames);
        lv_topic.setAdapter(topicAdapter);
        lessonAdapter = new WeikeLessonAdapter(this, lessons);
        lv_lesson.setAdapter(lessonAdapter);
    }

    @Override
    protected void initAction() {
        lv_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getLessons(topics.get(position).getId());
            }
        });
        lv_lesson.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WeikePlayActivity.start(WeikeTopicListActivity.this, lessons.get(position).getResourceId());
            }
        });
    }

    @Override
    protected void initDataOnCreate() {
        versionId = getIntent().getIntExtra("versionId", 0);
        gradeId = getIntent().getIntExtra("gradeId", 0);
        subjectId = getIntent().getIntExtra("subjectId", 0);
        httpRequest(ParamsSchool.getTopiceListParams(gradeId, subjectId), WeikeTopicEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Clearing before the status check means a non-zero status or missing data leaves
                // the point list empty rather than showing stale entries.
                topics.clear();
                topicNames.clear();
                if (result != null && result.getStatus() == 0 && ((WeikeTopicEntry) result).getData() != null) {
                    topics.addAll(((WeikeTopicEntry) result).getData());
                }
                for (WeikeTopicEntry.DataBean topic : topics) {
                    topicNames.add(topic.getName());
                }
                topicAdapter.notifyDataSetChanged();
                // With points, the first one's lessons are loaded right away; with none, the
                // no-lesson text is shown and no lesson request is made.
                if (!topics.isEmpty()) {
                    getLessons(topics.get(0).getId());
                } else {
                    tv_no_lesson.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                // A failed request only shows a toast; both lists keep whatever they held before.
                ToastUtil.showShort("获取考点失败");
            }
        }, UrlSchool.getTopicList);
    }

    private void getLessons(int topicId) {
        httpRequest(ParamsSchool.getResourceListParams(versionId, 0, gradeId, subjectId, topicId, 0, 1), ZhishidianVideoEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Same clear-then-fill pattern: lesson taps index into this list, so it must match
                // what the adapter shows, and the empty text appears when nothing came back, for
                // example on a non-zero status.
                lessons.clear();
                if (result != null && result.getStatus() == 0 && ((ZhishidianVideoEntry) result).getData() != null) {
                    lessons.addAll(((ZhishidianVideoEntry) result).getData());
                }
                lessonAdapter.notifyDataSetChanged();
                tv_no_lesson.setVisibility(lessons.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRequestFailed(String msg) {
                ToastUtil.showShort("获取微课失败");
            }
        }, UrlSchool.getResourceList);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_back) {
            finish();
        }
    }
}
