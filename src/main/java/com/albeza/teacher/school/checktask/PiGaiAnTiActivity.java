/*
 * Activity for grading one question of a homework, one student at a time. It reads the student
 * list, homework id, question id and fromType from the launching Intent. It shows either a single
 * student's name or a row of tappable name chips, then loads the selected student's answer images
 * into a ViewPager with dot indicators and highlights the stored grade. The three grade buttons
 * post a grade and update the highlight. Both requests read the current student from index 0 of
 * selectedStuId, so initView must seed it before the first fetch.
 */
package com.albeza.teacher.school.checktask;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.AnDaTiInfoEntry;
import com.albeza.teacher.httpresponse.school.TiInfoByTiEntry;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.manager.UserManangerr;

import framework.dialog.ToastUtil;
import framework.util.IDisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class PiGaiAnTiActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private LinearLayout ll_stus_container;
    private List<TiInfoByTiEntry.StuBean> stus;
    /**
     * Holds exactly one StuBean, the selected student; a chip tap swaps it out, keeping the size
     * at one.
     */
    private List<TiInfoByTiEntry.StuBean> tempStus = new ArrayList<>();
    /**
     * Kept in step with tempStus as a one-element list of the selected student's id as a string;
     * every request reads index 0.
     */
    private List<String> selectedStuId = new ArrayList<>();
    private TextView tv_isDui;
    private TextView tv_isCuo;
    private TextView tv_isBanDui;
    private int homeworkId;
    private int tid;
    private View layout_an_stu;
    private View layout_many_stu;
    private TextView tv_stu_name;
    private ViewPager view_pager;
    private LinearLayout point_container;
    /**
     * A value of 1 selects the single-student layout; any other value shows the chip row.
     */
    private int fromType;

    @Override
    protected void initView() {
        fromType = getIntent().getIntExtra("fromType", 0);
        homeworkId = getIntent().getIntExtra("homeworkId", 0);
        tid = getIntent().getIntExtra("tid", 0);
        // The list must be non-empty, because get(0) below is read unconditionally.
        stus = (List<TiInfoByTiEntry.StuBean>) getIntent().getExtras().getSerializable("stus");
        setContentView(R.layout.ac_school_pigai_ti);
        initTitleWithLeftBack("批改");
        tv_stu_name = (TextView) findViewById(R.id.tv_stu_name);
        ll_stus_container = (LinearLayout) findViewById(R.id.ll_stus_container);

        tv_isDui = (TextView) findViewById(R.id.tv_isDui);
        tv_isCuo = (TextView) findViewById(R.id.tv_isCuo);
        tv_isBanDui = (TextView) findViewById(R.id.tv_isBanDui);
        layout_an_stu = findViewById(R.id.layout_an_stu);
        layout_many_stu = findViewById(R.id.layout_many_stu);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        point_container = (LinearLayout) findViewById(R.id.point_container);

        // Seeding with the first student makes the first fetch match chip 0, which initStus
        // highlights by default.
        tempStus.add(stus.get(0));
        selectedStuId.add(stus.get(0).getUserId() + "");
        if (fromType == 1) {
            layout_an_stu.setVisibility(View.VISIBLE);
            layout_many_stu.setVisibility(View.GONE);

            tv_stu_name.setText(stus.get(0).getUserName());
        } else {
            layout_an_stu.setVisibility(View.GONE);
            layout_many_stu.setVisibility(View.VISIBLE);

            initStus(stus);
        }

        getStuAnswerData();
    }


    @Override
    protected void initAction() {
        // These clicks reach onClick below, which turns each button into a grade code.
        tv_isDui.setOnClickListener(this);
        tv_isCuo.setOnClickListener(this);
        tv_isBanDui.setOnClickListener(this);
    }

    @Override
    protected void initDataOnCreate() {

    }

    private void getStuAnswerData() {

        // Fetches answer data for the student at selectedStuId index 0 under homeworkId and tid;
        // the constant 2 is passed as given.
        httpRequest(ParamsSchool.getAnTiDaTiInfoParams(selectedStuId.get(0), 2, homeworkId, tid), BaseEntry.class, new ResponseCallBack() {

            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Status 0 is treated as success; the callback only gives a BaseEntry, so the raw
                // JSON is parsed again into the detailed AnDaTiInfoEntry.
                if (result.getStatus() == 0) {
                    AnDaTiInfoEntry anDaTiInfoEntry = new Gson().fromJson(jsonData, AnDaTiInfoEntry.class);
                    AnDaTiInfoEntry.AnDaTiInfo data = anDaTiInfoEntry.getData();
                    initViewPgerData(data.getStudentAnswerurl());
                    initCheckState(data.getCheckResult());

                } else {
                    // On any failure the pager is emptied and every button unhighlighted, so the
                    // previous student's images and grade don't stay on screen.
                    initViewPgerData(null);
                    initCheckState(0);
                    ToastUtil.showShort("加载数据失败");
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                initViewPgerData(null);
                initCheckState(0);
                ToastUtil.showShort("加载数据失败");
            }
        }, UrlSchool.getAnTiDaTiInfo);
    }

    /**
     * Maps a grade code to button highlights: 1 is correct, 2 half-correct, 3 wrong, 0 none. Any
     * other value leaves the backgrounds as they were. For example, 3 gives only tv_isCuo its
     * selected drawable.
     */
    private void initCheckState(int checkResult) {
        if (checkResult == 1) {
            tv_isDui.setBackgroundResource(R.drawable.school_dui_ed);
            tv_isCuo.setBackgroundResource(R.drawable.school_cuo);
            tv_isBanDui.setBackgroundResource(R.drawable.school_bandui);
        } else if (checkResult == 2) {
            tv_isDui.setBackgroundResource(R.drawable.school_dui);
            tv_isCuo.setBackgroundResource(R.drawable.school_cuo);
            tv_isBanDui.setBackgroundResource(R.drawable.school_bandui_ed);
        } else if (checkResult == 3) {

            tv_isDui.setBackgroundResource(R.drawable.school_dui);
            tv_isCuo.setBackgroundResource(R.drawable.school_cuo_ed);
            tv_isBanDui.setBackgroundResource(R.drawable.school_bandui);
        } else if (checkResult == 0) {
            tv_isDui.setBackgroundResource(R.drawable.school_dui);
            tv_isCuo.setBackgroundResource(R.drawable.school_cuo);
            tv_isBanDui.setBackgroundResource(R.drawable.school_bandui);
        }
    }

    /**
     * Builds one chip per student, tagged with its list index so clicks can find the matching
     * StuBean; chip 0 starts highlighted to match the seeded selection.
     */
    private void initStus(final List<TiInfoByTiEntry.StuBean> datas) {
        for (int i = 0; i < datas.size(); i++) {
            TextView tv = new TextView(getApplicationContext());
            tv.setTag(i);
            tv.setTextSize(16);
            if (i == 0) {
                tv.setBackgroundResource(R.drawable.bg_green);
                tv.setTextColor(getResources().getColor(R.color.title_color));
            } else {

                tv.setBackgroundResource(R.drawable.corner_gray_aa);
                tv.setTextColor(getResources().getColor(R.color.black_50));
            }
            // Padding is 10dp horizontally and 6dp vertically, converted to pixels.
            tv.setPadding(IDisplayUtil.dip2px(getApplicationContext(), 10), IDisplayUtil.dip2px(getApplicationContext(), 6), IDisplayUtil.dip2px(getApplicationContext(), 10), IDisplayUtil.dip2px(getApplicationContext(), 6));
            tv.setText(datas.get(i).getUserName());


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only chips after the first get a left margin, so spacing sits between chips and not
            // before the first.
            if (i != 0) {
                params.leftMargin = IDisplayUtil.dip2px(getApplicationContext(), 10);
            }
            ll_stus_container.addView(tv, params);
        }

        // Listeners are attached in a second pass over the container's children. Child i lines up
        // with datas[i] only because the container held no chips before the first loop.
        for (int i = 0; i < datas.size(); i++) {
            final TextView viewChild = (TextView) ll_stus_container.getChildAt(i);
            viewChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int postion = (int) v.getTag();


                    TiInfoByTiEntry.StuBean stuBean = datas.get(postion);
                    // The check depends on StuBean equality. Replacing index 0 in both lists keeps
                    // them at one element. Example: with chips A, B and C and A selected, tapping
                    // C leaves tempStus as [C] and selectedStuId as [C's id].
                    if (!tempStus.contains(stuBean)) {
                        tempStus.remove(0);
                        selectedStuId.remove(0);
                        tempStus.add(stuBean);
                        selectedStuId.add(datas.get(postion).getUserId() + "");
                        v.setBackgroundResource(R.drawable.bg_green);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.title_color));
                    }

                    // Repaints every chip so only the tapped one stays green and the previously
                    // selected chip reverts to gray.
                    for (int j = 0; j < ll_stus_container.getChildCount(); j++) {
                        View viewChild = ll_stus_container.getChildAt(j);
                        int myposition = (int) viewChild.getTag();
                        if (myposition == postion) {
                            viewChild.setBackgroundResource(R.drawable.bg_green);
                            ((TextView) viewChild).setTextColor(getResources().getColor(R.color.title_color));
                         } else {
                            viewChild.setBackgroundResource(R.drawable.corner_gray_aa);
                            ((TextView) viewChild).setTextColor(getResources().getColor(R.color.black_50));
                        }

                    }

                    // Reloads even when the tapped chip was already selected.
                    getStuAnswerData();
                }
            });
        }

    }

    /**
     * Posts the grade for the student at selectedStuId index 0, along with the logged-in user's
     * type. Only a status of 0 moves the highlight to the new grade; any other status or a failed
     * request leaves the buttons unchanged and shows nothing.
     */
    private void commitCheck(final int checkResult) {


        httpRequest(ParamsSchool.getPiGaiAnTiParams(selectedStuId.get(0), UserManangerr.getUserMessage().getType(), homeworkId, tid, checkResult), BaseEntry.class, new ResponseCallBack() {

            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    ToastUtil.showShort("批改成功");
                    initCheckState(checkResult);
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.getPiGaiAnTi);

    }

    @Override
    public void onClick(View v) {
        // The codes follow initCheckState: correct sends 1, wrong sends 3, half-correct sends 2. A
        // click on any other view routed here closes the screen.
        switch (v.getId()) {
            case R.id.tv_isDui:
                commitCheck(1);
                break;
            case R.id.tv_isCuo:
                commitCheck(3);
                break;
            case R.id.tv_isBanDui:
                commitCheck(2);
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Each load installs a fresh adapter and rebuilds the dots from the same list, so page
     * positions and dot indexes match. A null list gives zero pages and no dots.
     */
    private void initViewPgerData(List<String> pics) {
        view_pager.setOnPageChangeListener(this);
        view_pager.setAdapter(new PicAdapter(pics));
        point_container.removeAllViews();
        for (int i = 0; pics != null && i < pics.size(); i++) {
            View point = new View(this);
            point.setBackgroundResource(R.drawable.point_gray);

            // The dots are 12 by 12 raw pixels with a 15-pixel left margin; unlike the chip
            // padding, these are not converted from dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
            params.leftMargin = 15;

            if (i == 0) {
                // The first dot starts red because the pager opens on page 0.
                point.setBackgroundResource(R.drawable.point_red);
            }

            point_container.addView(point, params);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Turns every dot gray, then marks the selected page's dot red. The lookup by position
        // depends on the dots being built from the same list as the adapter.
        int count = point_container.getChildCount();

        for (int i = 0; i < count; i++) {
            point_container.getChildAt(i).setBackgroundResource(R.drawable.point_gray);
        }

        point_container.getChildAt(position).setBackgroundResource(R.drawable.point_red);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //适配器
    class PicAdapter extends PagerAdapter {

        private List<String> pics;

        public PicAdapter(List<String> pics) {
            this.pics = pics;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages, which lets the error paths pass null.
            return pics != null ? pics.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own ImageView, the one returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView is created for each page shown, and the URL string at that position
            // is handed to ImageloadManager.
            ImageView iv = new ImageView(PiGaiAnTiActivity.this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageloadManager.display(iv, pics.get(position));

            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same ImageView that instantiateItem added and returned as the page key.
            container.removeView((View) object);
        }
    }
}
