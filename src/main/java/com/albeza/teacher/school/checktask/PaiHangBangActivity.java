/*
 * Shows the ranking list for one homework. initView reads homeworkId and binds the adapter to an
 * empty list, then initDataOnCreate shows a loading dialog and requests the ranking. On success,
 * the returned position becomes a hint line, the ranked students are appended to the list, and the
 * adapter is refreshed. After any response, the empty-state views are shown when the list has no
 * rows. Each row shows an avatar, name, accuracy and a two-digit rank.
 */
package com.albeza.teacher.school.checktask;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.HomeWorkPaiHangBangEntry;
import com.albeza.teacher.manager.UserManangerr;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
public class PaiHangBangActivity extends BaseActivity {

    /**
     * Holds the rows drawn by myAdapter; it starts empty and is only filled by the success
     * callback.
     */
    private List<HomeWorkPaiHangBangEntry.Student> datas;
    private MyAdapter myAdapter;
    private ListView lv_students;
    private TextView tv_mingciHint;
    private View iv_nodatas;
    private int homeworkId;
    private View tv_noDataHint;

    @Override
    protected void initView() {
        homeworkId = getIntent().getIntExtra("homeworkId", 0);
        setContentView(R.layout.ac_school_hm_paihangbang);
        initTitleWithLeftBack("排行榜");
        tv_mingciHint = (TextView) findViewById(R.id.tv_mingciHint);
        iv_nodatas = findViewById(R.id.iv_nodatas);
        tv_noDataHint = findViewById(R.id.tv_noDataHint);
        lv_students = (ListView) findViewById(R.id.lv_students);
        // The adapter and the datas field are given the same new list, which the success callback
        // later appends to before calling notifyDataSetChanged.
        lv_students.setAdapter(myAdapter = new MyAdapter(this, datas = new ArrayList<HomeWorkPaiHangBangEntry.Student>()));
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initDataOnCreate() {
        DialogUtil.showRequestDialog(this, null);
        // The response is parsed straight into HomeWorkPaiHangBangEntry, so the cast on success
        // needs no second Gson parse.
        httpRequest(ParamsSchool.getAnHomeWorkPaiHangBangParams(homeworkId), HomeWorkPaiHangBangEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    HomeWorkPaiHangBangEntry.PaiHangBangData data = ((HomeWorkPaiHangBangEntry) result).getData();
                    int position = data.getPosition();
                    // A position of 0 means no rank; ranks 1 to 3 get the congratulation text and
                    // 4 or higher the encouragement text, e.g. 2 → congratulations, 7 → keep
                    // going.
                    if (position == 0) {
                        tv_mingciHint.setText("暂无排名信息");
                    } else {
                        tv_mingciHint.setText(position < 4 ? "恭喜你,你是第" + position + "名\n再接再厉哦!" : "你是第" + position + "名\n好好加油哦!");
                    }
                    datas.addAll(data.getRankingUser());
                    myAdapter.notifyDataSetChanged();
                } else {
                   ToastUtil.showLong("获取排名信息失败");
                }

                // Runs after both the success and the failed-status branches, so an error or an
                // empty ranking shows the placeholder image and hint.
                iv_nodatas.setVisibility(datas.size() > 0 ? View.GONE : View.VISIBLE);
                tv_noDataHint.setVisibility(datas.size() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.getAnHomeWorkPaiHangBang);
    }

    @Override
    public void onClick(View v) {
        // Only the title's back button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
        }
    }

    private class MyAdapter extends SuperBaseAdapter<HomeWorkPaiHangBangEntry.Student> {

        public MyAdapter(Context context, List<HomeWorkPaiHangBangEntry.Student> data) {
            super(context, data, R.layout.item_school_paihangbang);
        }

        @Override
        public void conver(ViewHolder holder, HomeWorkPaiHangBangEntry.Student item, int position) {
            AutoUtils.autoSize(holder.getConvertView());
            int myPosition = item.getRank();
            holder.setImageByUrl(R.id.iv_headicon, item.getLogo());
            holder.setText(R.id.tv_name, item.getUserName());
            holder.setText(R.id.tv_zhengquelv, item.getAccuracy() + "");

            // Ranks below 10 are padded with a leading zero, so rank 3 shows "03" and rank 12
            // shows "12".
            holder.setText(R.id.tv_position, myPosition < 10 ? "0" + myPosition : item.getRank() + "");

            item.getUserId();
            UserManangerr.getUserId();
            TextView positionTv = (TextView) holder.getView(R.id.tv_position);
            // Every rank number is drawn in the same colour, whatever the rank.
            positionTv.setTextColor(Color.parseColor("#00b2ed"));

            View view = holder.getView(R.id.v_base_line);
            // Hides the divider under the last row: with 5 rows, only position 4 satisfies size ==
            // position + 1.
            view.setVisibility(datas.size() == position + 1 ? View.GONE : View.VISIBLE);
        }
    }
}
