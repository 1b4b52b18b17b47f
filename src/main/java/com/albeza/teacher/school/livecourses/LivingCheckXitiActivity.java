/*
 * Shows, for the live session whose id arrives as the "liveid" extra, one server list in a
 * RecyclerView and keeps a second list of question entries to look up question HTML by tid.
 * initDataOnCreate starts both requests together; the first success replaces the adapter data, and
 * the second stores the entries and posts their tids to ListenerManager observers under type 514.
 * showTimuContentView fills an overlay with a title and HTML content. In that HTML, URLImageParser
 * and URLDrawable stand in empty images and fill them when ImageLoader finishes downloading.
 */
package com.albeza.teacher.school.livecourses;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.LiveXitiEntry;
import com.albeza.teacher.httpresponse.school.LiveXitiTongjiEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.livecourses.adapter.LivingCheckXitiAdapter;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.view.recyclerview.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class LivingCheckXitiActivity extends BaseActivity {
    private ArrayList<String> mData = new ArrayList<>();
    private View.OnClickListener listener;
    private RecyclerView rv_xiti;
    private LivingCheckXitiAdapter livingCheckXitiAdapter;
    /**
     * Replaced wholesale on each successful refresh and handed to the adapter with setNewData; the
     * adapter is first built over this initial empty list.
     */
    private List<LiveXitiTongjiEntry.DataBean> mDataXitiTongji = new ArrayList<>();
    /**
     * Set to null when the request fails; getTimuContent treats null as the signal to request the
     * entries again.
     */
    private List<LiveXitiEntry.DataBean> mDataXiti = new ArrayList<>();
    private String liveid;
    /**
     * Appended to on each successful entry fetch and never cleared here, so the whole accumulated
     * list is what observers receive.
     */
    private List<String> xitiIds = new ArrayList<>();

    @Override
    protected void initView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.ac_living_check_xiti);
        findViewById(R.id.v_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A single listener serves both the close and refresh views and dispatches on the view id.
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.fl_close_xiti_pop:
                        finish();
                        break;
                    case R.id.iv_xiti_refresh:
                        refreshXiti();
                        break;
                }
            }
        };
        findViewById(R.id.fl_close_xiti_pop).setOnClickListener(listener);
        findViewById(R.id.iv_xiti_refresh).setOnClickListener(listener);
        rv_xiti = (RecyclerView) findViewById(R.id.rv_xiti);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_xiti.setLayoutManager(linearLayoutManager);
        livingCheckXitiAdapter = new LivingCheckXitiAdapter(this, mDataXitiTongji);
        rv_xiti.setAdapter(livingCheckXitiAdapter);
        rv_xiti.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL));
        findViewById(R.id.fl_close_xiti_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When hiding, the title and content arguments are not used, so empty strings are
                // passed.
                showTimuContentView(false, "", "");
            }
        });
    }

    /**
     * Shows or hides the question overlay; when showing, the content is parsed as HTML and each
     * img tag gets a drawable from URLImageParser that is filled in later.
     */
    public void showTimuContentView(boolean isVisibility, String title, String content) {
        findViewById(R.id.f_show_xiti).setOnClickListener(null);
        findViewById(R.id.f_show_xiti).setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        if (isVisibility) {
            ((TextView) findViewById(R.id.tv_which_question)).setText(title);
            final TextView tv_xiti_content = (TextView) findViewById(R.id.tv_xiti_content);
            tv_xiti_content.setText(Html.fromHtml(content, new URLImageParser(tv_xiti_content), null));
        }
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initDataOnCreate() {
        Intent intent = getIntent();
        // The id is read once here and reused by every later request, including refreshes.
        liveid = intent.getStringExtra("liveid");
        // The two requests run independently and their responses may arrive in either order.
        getTongjiData();
        getXiTiContent();
    }

    private void getTongjiData() {
        DialogUtil.showRequestDialog(this, "");
        httpRequest(ParamsSchool.getLiveXitiTongjiParams(liveid), LiveXitiTongjiEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Status 0 counts as success; a null result or any other status shows a toast.
                boolean valid = result != null && result.getStatus() == 0;
                if (valid) {
                    LiveXitiTongjiEntry entry = (LiveXitiTongjiEntry) result;
                    mDataXitiTongji = entry.getData();
                    livingCheckXitiAdapter.setNewData(mDataXitiTongji);
                } else {
                    ToastUtil.showShort("获取统计信息失败,请稍后再试");
                }
            }

            // A transport failure is ignored, so the list already shown stays on screen.
            @Override
            public void onRequestFailed(String msg) {
            }

        }, UrlSchool.getLiveXitiTongji);
    }

    private void getXiTiContent() {
        httpRequest(ParamsSchool.getLiveXiti(liveid), LiveXitiEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                boolean valid = result != null && result.getStatus() == 0;
                if (valid) {
                    LiveXitiEntry entry = (LiveXitiEntry) result;
                    mDataXiti = entry.getData();
                    // The ids are recorded only when the server returned a non-null list.
                    if (mDataXiti != null) {
                        recordXitiId();
                    }
                } else {
                    ToastUtil.showShort("获取统计信息失败,请稍后再试");
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                // Marks the entries as unavailable so the next getTimuContent call re-requests
                // them.
                mDataXiti = null;
            }

        }, UrlSchool.getLiveXiti);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Converts each tid to a string, e.g. tid 12 becomes "12", then posts the whole accumulated
     * list to observers under type 514.
     */
    private void recordXitiId() {
        for (LiveXitiEntry.DataBean bean : mDataXiti) {
            xitiIds.add(bean.getTid() + "");
        }
        ListenerManager.getInstance().postObserver(514, xitiIds);
    }

    /**
     * 刷新习题数据
     */
    private void refreshXiti() {
        // Only the adapter list is re-requested; the question entries in mDataXiti are not
        // reloaded.
        getTongjiData();
    }

    /**
     * Scans every entry and keeps the HTML of the last one whose tid matches; with no match the
     * placeholder text is returned. If the entries are missing, it starts a new request and
     * returns the error text at once without waiting for the response.
     */
    public String getTimuContent(int tid) {
        String content = "暂无数据";
        if (mDataXiti != null) {
            for (LiveXitiEntry.DataBean dataBean : mDataXiti) {
                if (tid == dataBean.getTid()) {
                    content = dataBean.getQuestionHtml();
                }
            }
        } else {
            getXiTiContent();
            content = "数据异常,请返回重试";
        }
        return content;
    }

    /**
     * Returns an empty drawable at once, so the text can be laid out before the image arrives.
     * When the download completes, the drawable gets the bitmap and the bitmap's size as its
     * bounds.
     */
    public class URLImageParser implements Html.ImageGetter {
        TextView mTextView;

        public URLImageParser(TextView textView) {
            mTextView = textView;
        }

        @Override
        public Drawable getDrawable(String source) {
            final URLDrawable urlDrawable = new URLDrawable();

            // source 表示图片的全路径

            Log.i("图片全路径地址>>>", source);
            // 下载图片:
            ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    urlDrawable.bitmap = loadedImage;
                    urlDrawable.setBounds(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
                    mTextView.invalidate();
                    // Setting the same text again makes the TextView measure the image spans again
                    // with the new bounds; invalidate alone would only redraw.
                    mTextView.setText(mTextView.getText());
                }
            });

            return urlDrawable;

        }
    }

    /**
     * 适配html格式到TextView中
     */
    public class URLDrawable extends BitmapDrawable {
        protected Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            // Until the bitmap arrives the drawable paints nothing; afterwards the bitmap is drawn
            // at its natural size from the top-left corner.
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }
}
