/*
 * Shows the questions passed in the "tiList" extra and lets the teacher remove them or assign
 * them. The selectedTiMus list is shared state: it is given to the adapter, and both the count
 * label and the posted id string are built from it. Removing a row confirms first, then removes
 * the item from that list, refreshes the adapter and label, and reposts the list as event 17. The
 * assign button joins the ids with commas, posts them as event 507 and closes. Each question stem
 * is rendered as HTML, and URLImageParser fills in its images after they download.
 */
package com.albeza.teacher.school.livecourses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.bean.school.ClassInfoBean;
import com.albeza.teacher.httprequest.UrlBase;
import com.albeza.teacher.httpresponse.school.TiMuListEntry2;
import com.albeza.teacher.manager.ListenerManager;

import framework.dialog.DialogUtil;
import framework.view.pulltorefresh.PullToRefreshBase;
import framework.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * 题目预览
 *
 */
public class TiMuPreviewForLiveActivity extends BaseActivity implements ListenerManager.UpdateListener {

    private PullToRefreshListView lv_timu;
    private List<TiMuListEntry2.DataBean> selectedTiMus;
    private MyAdapter adapter;
    private TextView tv_selectedTiNum;
    private int subjectId = 0;
    private List<ClassInfoBean> selectedClassBeans;

    @Override
    protected void initView() {

        // The caller must put a serializable list under "tiList"; if the intent has no extras at
        // all, getExtras() returns null and this line throws.
        selectedTiMus = (List<TiMuListEntry2.DataBean>) getIntent().getExtras().getSerializable("tiList");
        subjectId = getIntent().getIntExtra("subjectId", 0);
        setContentView(R.layout.ac_school_timu_preview);
        initTitleWithLeftBack("题目预览");
        tv_selectedTiNum = (TextView) findViewById(R.id.tv_selectedTiNum);
        // The count is wrapped in a colored font tag and passed as the format argument of
        // ti_count, so only the number is highlighted.
        tv_selectedTiNum.setText(Html.fromHtml(getString(R.string.ti_count, "<font color='#00b2ed'>" + selectedTiMus.size() + "</font>")));
        lv_timu = (PullToRefreshListView) findViewById(R.id.lv_timu);
        // Pull-to-refresh is turned off because the list only shows what was passed in and never
        // reloads.
        lv_timu.setMode(PullToRefreshBase.Mode.DISABLED);
        lv_timu.setAdapter(adapter = new MyAdapter(this, selectedTiMus));

        findViewById(R.id.bt_layoutwork).setOnClickListener(this);

        // Registering here is paired with the unregister in onDestroy, so the observer list does
        // not keep a reference to a finished activity.
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    public void onUpdate(int what, Object obj) {
        // Event 12 posted by any other screen closes this one.
        switch (what) {
            case 12:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_layoutwork://去布置作业
                // Builds a comma-separated id string with no leading comma; ids 5, 8 and 13 give
                // "5,8,13", and an empty list gives "".
                String ids = "";
                for (TiMuListEntry2.DataBean dataBean : selectedTiMus) {
                    if (TextUtils.isEmpty(ids))
                        ids += dataBean.getId();
                    else
                        ids += "," + dataBean.getId();
                }

                // The id string is posted before finish() so observers get it while this screen is
                // still being closed.
                ListenerManager.getInstance().postObserver(507, ids);
                finish();
                break;

            // Any other clicked view closes the screen without posting anything.
            default:
                finish();
                break;
        }
    }

    private class MyAdapter extends SuperBaseAdapter<TiMuListEntry2.DataBean> {


        public MyAdapter(Context context, List<TiMuListEntry2.DataBean> data) {
            super(context, data, R.layout.item_school_timu);
        }

        @Override
        public void conver(ViewHolder helper, final TiMuListEntry2.DataBean item, final int position) {
            TextView tv_tiContenView = helper.getView(R.id.tv_timu);
            // The parser is bound to this row's TextView so a downloaded image can repaint the
            // same view.
            tv_tiContenView.setText(Html.fromHtml(item.getStem(), new URLImageParser(tv_tiContenView), null));
            helper.setText(R.id.tv_tiType, item.getQuestionTypeName());

            ImageView iv_add_state = helper.getView(R.id.iv_add_state);
            iv_add_state.setBackgroundResource(R.drawable.school_del);

            iv_add_state.setTag(position);
            iv_add_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is removed only from okClick; cancelling leaves the list unchanged.
                    DialogUtil.showOkCancleDialog(TiMuPreviewForLiveActivity.this, "确定要取消布置这道题目吗?", new DialogUtil.DialogBtnClickCallBack() {
                        @Override
                        public void okClick() {
                            // Removes by the position captured when this row was bound.
                            selectedTiMus.remove(position);
                            adapter.notifyDataSetChanged();
                            tv_selectedTiNum.setText(Html.fromHtml(getString(R.string.ti_count, "<font color='#00b2ed'>" + selectedTiMus.size() + "</font>")));
                            // Posts the shortened list so observers can see the current selection.
                            ListenerManager.getInstance().postObserver(17, selectedTiMus);
                        }

                        @Override
                        public void canleClick() {

                        }
                    });

                }
            });
        }
    }

    /**
     * 处理题目中的图片
     */


    public class URLImageParser implements Html.ImageGetter {

        TextView mTextView;

        public URLImageParser(TextView mTextView) {
            this.mTextView = mTextView;
        }

        @Override
        public Drawable getDrawable(String source) {
            // Returns an empty placeholder right away; Html draws it with zero bounds until the
            // download finishes.
            final URLDrawable urlDrawable = new URLDrawable();
            //            拼接图片全路径
            Log.i("图片全路径地址>>>", UrlBase.IMAGE_SERVER_HOST + source);
            // A relative source gets the host prefix, as in the log line; a full URL is kept.
            ImageLoader.getInstance().loadImage(source.contains("://") ? source : UrlBase.IMAGE_SERVER_HOST + source, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Stores the bitmap and sizes the bounds to it, so the placeholder now has
                    // real dimensions.
                    urlDrawable.bitmap = loadedImage;
                    urlDrawable.setBounds(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
                    mTextView.invalidate();   //Important line need to repaint the image once downloaded
                    // Setting the same text again makes the TextView lay out its spans again,
                    // which picks up the new drawable bounds.
                    mTextView.setText(mTextView.getText());
                }
            });
            return urlDrawable;
        }
    }

    /**
     * Draws the bitmap at the top-left of its bounds once one is loaded, and draws nothing before
     * that.
     */
    public class URLDrawable extends BitmapDrawable {
        protected Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }


}
