/*
 * Shows a live's introduction and its exercise, and sends the student's answers. onCreateView
 * reads the id and introduction from the arguments that newInstance sets through args, then starts
 * getXiti. getXiti shows the question stem and builds the option list with newAdapter, which
 * subclasses can override. The adapter gets this fragment and answers by calling updateAnswer.
 * After a successful submit, updateAnswer calls getXiti again, so the list is rebuilt from the
 * server's new data and shows the result.
 */
package com.albeza.teacher.school.livecourses.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.ImakeTiEntry3;
import com.albeza.teacher.school.livecourses.adapter.LiveStudentXitiAdapter;

import framework.dialog.ToastUtil;

/**
 * 回看页的"相关":直播简介和这场直播的习题。点一个选项即作答(1答对,3答错),提交后重新取题显示对错
 */
public class VideoXiangguanFragment extends Fragment {

    private View rootView;
    private TextView tv_stem;
    private TextView tv_no_xiti;
    private RecyclerView rv_xiti;
    private RecyclerView.Adapter<?> adapter;
    /**
     * Set in onCreateView and used by both requests, so getXiti and updateAnswer work only after
     * the view has been created.
     */
    private String liveId;

    /**
     * @param liveId    直播id
     * @param introduce 直播简介
     */
    public static VideoXiangguanFragment newInstance(String liveId, String introduce) {
        VideoXiangguanFragment fragment = new VideoXiangguanFragment();
        fragment.setArguments(args(liveId, introduce));
        return fragment;
    }

    /**
     * Package-private and static so subclasses can create themselves with the same "liveId" and
     * "introduce" keys that onCreateView reads.
     */
    static Bundle args(String liveId, String introduce) {
        Bundle args = new Bundle();
        args.putString("liveId", liveId);
        args.putString("introduce", introduce);
        return args;
    }

    /** The exercise list's adapter; it answers through updateAnswer. */
    protected RecyclerView.Adapter<?> newAdapter(ImakeTiEntry3.DataBean data) {
        // Passing this lets the adapter call updateAnswer.
        return new LiveStudentXitiAdapter(this, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fr_live_xiangguan, container, false);
        // getArguments() holds these keys only if the fragment was made through newInstance or
        // args.
        liveId = getArguments().getString("liveId");
        ((TextView) rootView.findViewById(R.id.tv_introduce)).setText(getArguments().getString("introduce"));
        tv_stem = (TextView) rootView.findViewById(R.id.tv_stem);
        tv_no_xiti = (TextView) rootView.findViewById(R.id.tv_no_xiti);
        rv_xiti = (RecyclerView) rootView.findViewById(R.id.rv_xiti);
        rv_xiti.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Runs each time the view is created, so a re-created view fetches the exercise again.
        getXiti();
        return rootView;
    }

    private void getXiti() {
        HttpRequest.getInstance().request(ParamsSchool.studentGetXitiParams(liveId), ImakeTiEntry3.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // The reply can arrive after the fragment has left its activity; touching the
                // views then is skipped.
                if (getActivity() == null) {
                    return;
                }
                // Status 0 is taken as success. The cast holds because the request was made with
                // ImakeTiEntry3.class.
                ImakeTiEntry3.DataBean data = result != null && result.getStatus() == 0 ? ((ImakeTiEntry3) result).getData() : null;
                // A failed status, no data or no question shows only the no-exercise text.
                if (data == null || data.getQuestionjson() == null) {
                    tv_no_xiti.setVisibility(View.VISIBLE);
                    tv_stem.setVisibility(View.GONE);
                    rv_xiti.setVisibility(View.GONE);
                    return;
                }
                tv_no_xiti.setVisibility(View.GONE);
                tv_stem.setVisibility(View.VISIBLE);
                rv_xiti.setVisibility(View.VISIBLE);
                // The stem is rendered as HTML; a null stem shows as empty.
                tv_stem.setText(Html.fromHtml(data.getQuestionjson().getStem() == null ? "" : data.getQuestionjson().getStem()));
                // A new adapter on every load, so after an answer the options are redrawn from the
                // server's data.
                adapter = newAdapter(data);
                rv_xiti.setAdapter(adapter);
            }

            @Override
            public void onRequestFailed(String msg) {
                // The views keep whatever they showed before.
                ToastUtil.showShort("获取习题失败,请稍后再试");
            }
        }, UrlSchool.studentGetXiti);
    }

    /**
     * 提交答案
     *
     * @param tid          题目id
     * @param answerResult 1答对,3答错
     * @param userAnswer   选的选项
     */
    public void updateAnswer(int tid, int answerResult, String userAnswer) {
        // The ids and the 1 or 3 result go to the server as strings.
        HttpRequest.getInstance().request(ParamsSchool.updateStudentLiveAnswerParams(liveId, "" + tid, "" + answerResult, userAnswer),
                BaseEntry.class, new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        // On a failed status the list is left as it is and is not fetched again.
                        if (result == null || result.getStatus() != 0) {
                            ToastUtil.showShort("提交答案失败,请稍后再试");
                            return;
                        }
                        // Fetches again so the list shows the answer just saved.
                        getXiti();
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        ToastUtil.showShort("提交答案失败,请稍后再试");
                    }
                }, UrlSchool.updaStudentLiveAnswer);
    }
}
