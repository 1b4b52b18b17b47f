/*
 * Same introduction-and-exercise page as VideoXiangguanFragment, for the page where a live is
 * being watched. Only the adapter that lists the exercise options is different.
 */
package com.albeza.teacher.school.livecourses.fragment;

import android.support.v7.widget.RecyclerView;

import com.albeza.teacher.httpresponse.school.ImakeTiEntry3;
import com.albeza.teacher.school.livecourses.adapter.WatchLiveStudentXitiAdapter;

/**
 * 观看直播页的"相关":直播简介和这场直播的习题, 同回看页, 习题用观看页的 adapter。
 */
public class WatchLiveXiangguanFragment extends VideoXiangguanFragment {

    /**
     * @param liveId    直播id
     * @param introduce 直播简介
     */
    public static WatchLiveXiangguanFragment newInstance(String liveId, String introduce) {
        WatchLiveXiangguanFragment fragment = new WatchLiveXiangguanFragment();
        // Uses the parent's args, so onCreateView finds the same keys.
        fragment.setArguments(args(liveId, introduce));
        return fragment;
    }

    /**
     * Hook called by getXiti; the adapter still answers through the inherited updateAnswer.
     */
    @Override
    protected RecyclerView.Adapter<?> newAdapter(ImakeTiEntry3.DataBean data) {
        return new WatchLiveStudentXitiAdapter(this, data);
    }
}
