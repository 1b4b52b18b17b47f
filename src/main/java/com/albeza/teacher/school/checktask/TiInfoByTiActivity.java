/*
 * Shows one homework question with the class's answers to it, and lets the teacher step to the
 * previous or next question. initView reads the intent extras, binds the views, hides both result
 * layouts and shows a request dialog. onResume then requests the question using homeworkId, the
 * user's id and type, seq, currentNum and pageSwitchType. On success, setData picks a layout by
 * question kind, fills the counts, names and HTML text, and stores the returned seq and
 * currentNum. Paging starts a fresh instance of this activity with pageSwitchType -1 or 1 and
 * finishes the current one, so every question comes from its own request.
 */
package com.albeza.teacher.school.checktask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.albeza.teacher.R;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.TiInfoByTiEntry;
import com.albeza.teacher.manager.UserManangerr;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.CommonUtil;
import framework.util.ViewUtil;
import framework.view.NoScrollListView;

import java.io.Serializable;
import java.util.List;

public class TiInfoByTiActivity extends BaseActivity {

    /**
     * Placeholder title; getIntentData overwrites it with the "homeworkName" extra, which is null
     * when the extra is absent.
     */
    private String homeworkName = "班级作业";
    private int homeworkId;
    private TextView tv_tiTypeName;
    private TextView tv_tiNum;
    private TextView tv_timu;
    private TextView tv_rightAnswer;
    private TextView tv_answerJieXi;
    private Button btn_preTi;
    private Button btn_nextTi;
    private View layout_keguantiView;
    private View layout_zhuguantiView;
    private NoScrollListView lv_lvlvvv;
    private TextView tv_numDaipigai, tv_namesDaipigai;
    private TextView tv_numZhengque, tv_namesZhengque;
    private TextView tv_numsCuowu, tv_namesCuowu;
    private TextView tv_numsBandui, tv_namesBandui;
    private TextView tv_numWeitijiao, tv_namesWeitijiao;
    /**
     * seq, currentNum and pageSwitchType are sent with each request; after a successful load,
     * setData replaces them with the server's values and resets pageSwitchType to 0.
     */
    private int seq;
    private int currentNum;
    /**
     * -1 asks for the previous question, 1 for the next, and 0 for the question given by seq and
     * currentNum.
     */
    private int pageSwitchType;
    /**
     * Null until the first successful response; the paging and grading handlers check it before
     * use.
     */
    private TiInfoByTiEntry.TiInfo tiInfo;
    /**
     * Filled only for questions with typeKind 0, so on other questions it keeps its earlier value,
     * which is null on a first load.
     */
    private List<TiInfoByTiEntry.StuBean> needCheckStus;


    @Override
    protected void initView() {
        // Must run before initTitleWithLeftBack so the title uses the extra rather than the
        // placeholder.
        getIntentData();
        setContentView(R.layout.ac_school_ti_info);
        initTitleWithLeftBack(homeworkName);
        tv_tiTypeName = (TextView) findViewById(R.id.tv_tiTypeName);
        tv_tiNum = (TextView) findViewById(R.id.tv_tiNum);
        tv_timu = (TextView) findViewById(R.id.tv_timu);
        tv_rightAnswer = (TextView) findViewById(R.id.tv_rightAnswer);
        tv_answerJieXi = (TextView) findViewById(R.id.tv_answerJieXi);
        btn_preTi = (Button) findViewById(R.id.btn_preTi);
        btn_nextTi = (Button) findViewById(R.id.btn_nextTi);

        layout_keguantiView = findViewById(R.id.layout_keguantiView);
        layout_zhuguantiView = findViewById(R.id.layout_zhuguantiView);
        lv_lvlvvv = (NoScrollListView) findViewById(R.id.lv_lvlvvv);
        tv_numDaipigai = (TextView) findViewById(R.id.tv_numDaipigai);
        tv_namesDaipigai = (TextView) findViewById(R.id.tv_namesDaipigai);
        tv_numZhengque = (TextView) findViewById(R.id.tv_numZhengque);
        tv_namesZhengque = (TextView) findViewById(R.id.tv_namesZhengque);
        tv_numsCuowu = (TextView) findViewById(R.id.tv_numsCuowu);
        tv_namesCuowu = (TextView) findViewById(R.id.tv_namesCuowu);
        tv_numsBandui = (TextView) findViewById(R.id.tv_numsBandui);
        tv_namesBandui = (TextView) findViewById(R.id.tv_namesBandui);
        tv_numWeitijiao = (TextView) findViewById(R.id.tv_numWeitijiao);
        tv_namesWeitijiao = (TextView) findViewById(R.id.tv_namesWeitijiao);
        // Both layouts stay hidden until setData decides which one fits the loaded question.
        layout_keguantiView.setVisibility(View.GONE);
        layout_zhuguantiView.setVisibility(View.GONE);
        DialogUtil.showRequestDialog(this, null);

    }

    private void getIntentData() {
        Intent intent = getIntent();
        homeworkName = intent.getStringExtra("homeworkName");
        // Each int extra defaults to 0 when absent.
        homeworkId = intent.getIntExtra("homeworkId", 0);
        seq = intent.getIntExtra("seq", 0);
        currentNum = intent.getIntExtra("currentNum", 0);
        pageSwitchType = intent.getIntExtra("pageSwitchType", 0);

    }


    @Override
    protected void initAction() {
        btn_preTi.setOnClickListener(this);
        btn_nextTi.setOnClickListener(this);
        // The whole pending-grading row is clickable, not only its name strip; tv_namesWeizuo gets
        // its own listener in setData instead.
        findViewById(R.id.layout_daiPiGai).setOnClickListener(this);
        tv_namesBandui.setOnClickListener(this);
        tv_namesCuowu.setOnClickListener(this);
        tv_namesDaipigai.setOnClickListener(this);
        tv_namesZhengque.setOnClickListener(this);
        tv_namesWeitijiao.setOnClickListener(this);
    }

    @Override
    protected void initDataOnCreate() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs in onResume, the question is fetched again each time the screen
        // returns to the foreground, for example after grading, so the counts refresh; once
        // setData has run the request carries pageSwitchType 0.
        httpRequest(
                ParamsSchool.getAnTiInfoParams(
                        homeworkId,
                        UserManangerr.getUserId(),
                        UserManangerr.getUserMessage().getType(),
                        seq,
                        currentNum,
                        pageSwitchType
                ),
                BaseEntry.class,
                new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        // Status 0 means success; the callback only supplies a BaseEntry, so the
                        // raw JSON is parsed again with Gson into the full TiInfoByTiEntry.
                        if (result.getStatus() == 0) {
                            TiInfoByTiEntry tiInfoEntry = new Gson().fromJson(jsonData, TiInfoByTiEntry.class);
                            setData(tiInfoEntry.getData());
                        } else {
                            ToastUtil.showShort("加载数据失败");
                        }
                    }

                    // A failed request is ignored; the screen keeps whatever it already shows.
                    @Override
                    public void onRequestFailed(String msg) {
                    }
                },
                UrlSchool.getAnTiInfoByTi);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_back) {
            TiInfoByTiActivity.this.finish();
        } else if (v.getId() == R.id.btn_preTi) {
            // tiInfo is null until a response has been applied, so paging before then only shows a
            // toast.
            if (tiInfo == null) {
                ToastUtil.showShort("操作失败");
                return;
            } else if (tiInfo.isFirst()) {
                ToastUtil.showShort("没有上一题了");
                return;
            }
            // The direction is not applied here; switchPager passes it to the new instance, whose
            // request uses it.
            pageSwitchType = -1;//上一页
            switchPager();

        } else if (v.getId() == R.id.btn_nextTi) {
            if (tiInfo == null) {
                ToastUtil.showShort("操作失败");
                return;
            } else if (tiInfo.isLast()) {
                ToastUtil.showShort("没有下一题了");
                return;
            }
            pageSwitchType = 1;//下一页
            switchPager();

        } else if (v.getId() == R.id.layout_daiPiGai) {
            // needCheckStus is set in setZhuGuanTiInfo just before setData assigns tiInfo, so a
            // non-empty list means tiInfo is also non-null.
            if (needCheckStus == null || needCheckStus.size() == 0) {
                ToastUtil.showLong("没有待批改的哦");
                return;
            }
            Intent intent = new Intent(TiInfoByTiActivity.this, PiGaiAnTiActivity.class);
            intent.putExtra("homeworkId", homeworkId);
            // The tid is converted to an int through its string form; Integer.parseInt throws
            // NumberFormatException if that text is not a valid integer.
            intent.putExtra("tid", Integer.parseInt("" + tiInfo.getTid()));

            Bundle bundle = new Bundle();
            // The cast needs the list object Gson created to be Serializable at runtime, or it
            // throws ClassCastException.
            bundle.putSerializable("stus", (Serializable) needCheckStus);
            intent.putExtras(bundle);
            startActivity(intent);

        } else if (v.getId() == R.id.tv_namesBandui) {
            Intent intent = new Intent(this, StuListActivity.class);
            // Passes the text shown in the strip, names separated by three spaces, not a list of
            // student objects.
            intent.putExtra("names", tv_namesBandui.getText());
            startActivity(intent);
        } else if (v.getId() == R.id.tv_namesCuowu) {
            Intent intent = new Intent(this, StuListActivity.class);
            intent.putExtra("names", tv_namesCuowu.getText());
            startActivity(intent);
        } else if (v.getId() == R.id.tv_namesDaipigai) {
            Intent intent = new Intent(this, StuListActivity.class);
            intent.putExtra("names", tv_namesDaipigai.getText());
            startActivity(intent);
        } else if (v.getId() == R.id.tv_namesZhengque) {
            Intent intent = new Intent(this, StuListActivity.class);
            intent.putExtra("names", tv_namesZhengque.getText());
            startActivity(intent);
        } else if (v.getId() == R.id.tv_namesWeitijiao) {
            Intent intent = new Intent(this, StuListActivity.class);
            intent.putExtra("names", tv_namesWeitijiao.getText());
            startActivity(intent);
        }
    }

    private void switchPager() {
        // Opens a new copy of this screen with the current position and direction, then finishes
        // this one so the back stack does not grow with every page turn.
        Intent intent = new Intent(TiInfoByTiActivity.this, TiInfoByTiActivity.class);
        intent.putExtra("homeworkName", homeworkName);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("currentNum", currentNum);
        intent.putExtra("seq", seq);
        intent.putExtra("pageSwitchType", pageSwitchType);
        startActivity(intent);
        finish();
    }

    private void setData(TiInfoByTiEntry.TiInfo tiInfo) {
        // typeKind 0 shows layout_zhuguantiView with five grouped name lists; any other value
        // shows layout_keguantiView with an unsubmitted row and a per-option list.
        if (tiInfo.getTypeKind() == 0) {
            layout_zhuguantiView.setVisibility(View.VISIBLE);
            layout_keguantiView.setVisibility(View.GONE);
            setZhuGuanTiInfo(tiInfo);
        } else {
            layout_keguantiView.setVisibility(View.VISIBLE);
            layout_zhuguantiView.setVisibility(View.GONE);
            // These views are looked up on every load because only this branch uses them.
            TextView tv_Numweizuo = (TextView) findViewById(R.id.tv_Numweizuo);
            final TextView tv_namesWeizuo = (TextView) findViewById(R.id.tv_namesWeizuo);
            StringBuilder sbNamesWeitijiao = new StringBuilder();
            List<TiInfoByTiEntry.StuBean> weitijiaoUsers = tiInfo.getUnSubmitUsers();
            // An empty list hides the names strip, but the count below still shows "(0)人".
            if (weitijiaoUsers.isEmpty()) {
                tv_namesWeizuo.setVisibility(View.GONE);
            } else {
                tv_namesWeizuo.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < weitijiaoUsers.size(); i++) {
                sbNamesWeitijiao.append(weitijiaoUsers.get(i).getUserName());
                // The separator goes only between names, e.g. ["A", "B", "C"] gives "A   B   C"
                // with no trailing spaces.
                if (i != weitijiaoUsers.size() - 1) {
                    sbNamesWeitijiao.append("   ");
                }
            }
            tv_Numweizuo.setText("(" + tiInfo.getUnSubmitUsers().size() + ")人");
            tv_namesWeizuo.setText(sbNamesWeitijiao.toString());
            // Registered here, not in initAction, because this view is only looked up in this
            // branch.
            tv_namesWeizuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TiInfoByTiActivity.this, StuListActivity.class);
                    intent.putExtra("names", tv_namesWeizuo.getText());
                    startActivity(intent);
                }
            });
            // One row per option, built from getAnswer2User.
            lv_lvlvvv.setAdapter(new MyAdapter(this, tiInfo.getAnswer2User()));
            // The NoScrollListView's height is computed from its rows, so this must come after
            // setAdapter or it measures the old content.
            ViewUtil.setAbsListViewHeightBasedOnChildren(lv_lvlvvv,this);
        }
        tv_tiTypeName.setText(tiInfo.getTypeName());

        tv_tiNum.setText("第" + tiInfo.getCurrentNum() + "题");

        // Question, correct answer and explanation all arrive as HTML and are rendered by
        // CommonUtil.loadHtmlText.
        CommonUtil.loadHtmlText(tv_timu, tiInfo.getQuestionHtml());
        CommonUtil.loadHtmlText(tv_rightAnswer, tiInfo.getAnswer());
        CommonUtil.loadHtmlText(tv_answerJieXi, tiInfo.getAnswerAnalyze());

        // Stored only after rendering, so the paging checks and the next onResume request use the
        // server's position.
        this.tiInfo = tiInfo;
        this.seq = tiInfo.getSeq();
        this.currentNum = tiInfo.getCurrentNum();
        // Reset so a later reload stays on this question instead of moving again in the last
        // direction.
        this.pageSwitchType = 0;

    }

    private void setZhuGuanTiInfo(TiInfoByTiEntry.TiInfo tiInfo) {

        StringBuilder sbNamesDaipigai = new StringBuilder();
        StringBuilder sbNamesZhengque = new StringBuilder();
        StringBuilder sbNamesCuowu = new StringBuilder();
        StringBuilder sbNamesBandui = new StringBuilder();
        StringBuilder sbNamesWeitijiao = new StringBuilder();

        // Keeps the same list object as the entry, so the grading screen receives exactly these
        // students.
        needCheckStus = tiInfo.getNeedCheckUsers();

        List<TiInfoByTiEntry.StuBean> needCheckUsers = tiInfo.getNeedCheckUsers();
        // Each of the five groups follows the same pattern: hide the strip when empty, otherwise
        // join the names with three spaces between them.
        if (needCheckUsers.isEmpty()) {
            tv_namesDaipigai.setVisibility(View.GONE);
        } else {
            tv_namesDaipigai.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < needCheckUsers.size(); i++) {
            sbNamesDaipigai.append(needCheckUsers.get(i).getUserName());
            if (i != needCheckUsers.size() - 1) {
                sbNamesDaipigai.append("   ");
            }
        }
        List<TiInfoByTiEntry.StuBean> correctUsers = tiInfo.getCorrectUsers();
        if (correctUsers.isEmpty()) {
            tv_namesZhengque.setVisibility(View.GONE);
        } else {
            tv_namesZhengque.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < correctUsers.size(); i++) {
            sbNamesZhengque.append(correctUsers.get(i).getUserName());
            if (i != correctUsers.size() - 1) {
                sbNamesZhengque.append("   ");
            }
        }
        List<TiInfoByTiEntry.StuBean> errorUsers = tiInfo.getErrorUsers();
        if (errorUsers.isEmpty()) {
            tv_namesCuowu.setVisibility(View.GONE);
        } else {
            tv_namesCuowu.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < errorUsers.size(); i++) {
            sbNamesCuowu.append(errorUsers.get(i).getUserName());
            if (i != errorUsers.size() - 1) {
                sbNamesCuowu.append("   ");
            }
        }
        List<TiInfoByTiEntry.StuBean> halfRightUsers = tiInfo.getHalfRightUsers();
        if (halfRightUsers.isEmpty()) {
            tv_namesBandui.setVisibility(View.GONE);
        } else {
            tv_namesBandui.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < halfRightUsers.size(); i++) {
            sbNamesBandui.append(halfRightUsers.get(i).getUserName());
            if (i != halfRightUsers.size() - 1) {
                sbNamesBandui.append("   ");
            }
        }
        List<TiInfoByTiEntry.StuBean> weitijiaoUsers = tiInfo.getUnSubmitUsers();
        if (weitijiaoUsers.isEmpty()) {
            tv_namesWeitijiao.setVisibility(View.GONE);
        } else {
            tv_namesWeitijiao.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < weitijiaoUsers.size(); i++) {
            sbNamesWeitijiao.append(weitijiaoUsers.get(i).getUserName());
            if (i != weitijiaoUsers.size() - 1) {
                sbNamesWeitijiao.append("   ");
            }
        }

        // The counts are taken from the entry's lists again; they match the sizes used to build
        // the name strings above.
        tv_numDaipigai.setText("(" + tiInfo.getNeedCheckUsers().size() + ")人");
        tv_numZhengque.setText("(" + tiInfo.getCorrectUsers().size() + ")人");
        tv_numsCuowu.setText("(" + tiInfo.getErrorUsers().size() + ")人");
        tv_numsBandui.setText("(" + tiInfo.getHalfRightUsers().size() + ")人");
        tv_numWeitijiao.setText("(" + tiInfo.getUnSubmitUsers().size() + ")人");

        tv_namesDaipigai.setText(sbNamesDaipigai.toString());
        tv_namesZhengque.setText(sbNamesZhengque.toString());
        tv_namesCuowu.setText(sbNamesCuowu.toString());
        tv_namesBandui.setText(sbNamesBandui.toString());
        tv_namesWeitijiao.setText(sbNamesWeitijiao.toString());

    }

    /**
     * Renders one option per row: its key, then the number and names of the students who picked
     * it.
     */
    private class MyAdapter extends SuperBaseAdapter<TiInfoByTiEntry.XuanXiangInfo> {

        public MyAdapter(Context context, List<TiInfoByTiEntry.XuanXiangInfo> data) {
            super(context, data, R.layout.item_school_ti_choice_stu);
        }

        @Override
        public void conver(ViewHolder holder, TiInfoByTiEntry.XuanXiangInfo item, int position) {
            List<TiInfoByTiEntry.StuBean> value = item.getValue();
            StringBuilder sb = new StringBuilder();
            // Each name is preceded by three spaces, e.g. students A and B give "     (2人)   A
            // B"; an option nobody picked gives "     (0人)".
            for (int i = 0; i < value.size(); i++) {
                sb.append("   ");
                sb.append(value.get(i).getUserName());
            }
            String numsAndNames = "     (" + value.size() + "人)" + sb.toString();

            holder.setText(R.id.tv_choice, item.getKey());
            holder.setText(R.id.tv_numsAndNames, numsAndNames);
        }
    }


    /**
     * image getter，解析html图片路径标签
     */
    public class URLImageParser implements Html.ImageGetter {

        /**
         * The TextView whose HTML contains the images; it is refreshed when each image arrives.
         */
        TextView mTextView;

        public URLImageParser(TextView textView) {
            this.mTextView = textView;
        }

        @Override
        public Drawable getDrawable(String source) {

            // A placeholder is returned at once so parsing does not wait; it draws nothing until
            // its bitmap is set.
            final URLDrawable urlDrawable = new URLDrawable();
            Iloger.d("图片地址===" + source);

            // Loading runs asynchronously through the ImageLoader singleton, which must be set up
            // before this is called.
            ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The bounds are set to the bitmap's own size, because the placeholder starts
                    // with empty bounds and would take no space.
                    urlDrawable.bitmap = loadedImage;
                    urlDrawable.setBounds(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
                    mTextView.invalidate();
                    // Re-setting the same text makes the TextView lay out again, so the new
                    // drawable size is taken into account; invalidate alone would only redraw.
                    mTextView.setText(mTextView.getText());
                }
            });
            return urlDrawable;
        }
    }

    /**
     * Drawable handed to the HTML renderer before its image exists; the loader fills bitmap later.
     */
    public class URLDrawable extends BitmapDrawable {

        /**
         * Null until loading completes; nothing is drawn while it is null.
         */
        protected Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null) {
                // Drawn at the canvas origin at its native size, using the paint inherited from
                // BitmapDrawable.
                canvas.drawBitmap(bitmap, 0,0, getPaint());
            }
        }
    }
}
