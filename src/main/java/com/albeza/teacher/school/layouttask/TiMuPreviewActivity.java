/*
 * Previews the questions a teacher has picked for homework and lets them drop some before going
 * on. initView reads the picked questions, the picked classes, subjectId and periodId from the
 * intent. The layout button forwards those same four values, minus any removed questions, to
 * SureLayoutActivity. A removal edits selectedTiMus in place, refreshes the count and posts
 * actions 17 and 25 through ListenerManager, while action 12 closes this screen. An
 * Html.ImageGetter is also defined here; it fills placeholder drawables once their images load.
 */
package com.albeza.teacher.school.layouttask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.albeza.teacher.R;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.bean.school.ClassInfoBean;
import com.albeza.teacher.httpresponse.school.TiMuListEntry3;
import com.albeza.teacher.manager.ListenerManager;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.DialogUtil;
import framework.util.CommonUtil;
import framework.view.pulltorefresh.PullToRefreshBase;
import framework.view.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.List;

public class TiMuPreviewActivity extends BaseActivity implements ListenerManager.UpdateListener {

    private PullToRefreshListView lv_timu;
    private MyAdapter adapter;
    private TextView tv_selectedTiNum;
    private List<TiMuListEntry3.TiMuBean> selectedTiMus;
    private List<ClassInfoBean> selectedClassBeans;
    private int subjectId = 0;
    private int periodId = 0;

    @Override
    protected void initView() {
        // getExtras() is dereferenced directly, so the activity must be started with extras. The
        // tiList and classs entries are cast unchecked to lists.
        selectedTiMus = (List<TiMuListEntry3.TiMuBean>) getIntent().getExtras().getSerializable("tiList");
        selectedClassBeans = (List<ClassInfoBean>) getIntent().getExtras().getSerializable("classs");
        subjectId = getIntent().getIntExtra("subjectId", 0);
        periodId = getIntent().getIntExtra("periodId", 0);
        setContentView(R.layout.ac_school_timu_preview);
        initTitleWithLeftBack("题目预览");
        tv_selectedTiNum = (TextView) findViewById(R.id.tv_selectedTiNum);
        tv_selectedTiNum.setText(Html.fromHtml(getString(R.string.ti_count,
                "<font color='#00b2ed'>" + selectedTiMus.size() + "</font>")));
        lv_timu = (PullToRefreshListView) findViewById(R.id.lv_timu);
        // Pulling is disabled because the list shows only the selection passed in, with nothing to
        // reload.
        lv_timu.setMode(PullToRefreshBase.Mode.DISABLED);
        // The adapter wraps selectedTiMus itself, so a removal in okClick shows up after
        // notifyDataSetChanged.
        lv_timu.setAdapter(adapter = new MyAdapter(this, selectedTiMus));
        findViewById(R.id.bt_layoutwork).setOnClickListener(this);
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    public void onUpdate(int action, Object baseEntry) {
        switch (action) {
            // Action 12 from ListenerManager closes the preview.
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
            case R.id.bt_layoutwork:
                Bundle bundle = new Bundle();
                // The possibly shortened selection is forwarded as the same list object that was
                // read from the intent, cast back to Serializable.
                bundle.putSerializable("tiList", (Serializable) selectedTiMus);
                bundle.putSerializable("classs", (Serializable) selectedClassBeans);
                bundle.putInt("subjectId", subjectId);
                bundle.putInt("periodId", periodId);
                Intent intent = new Intent(this, SureLayoutActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                finish();
                break;
        }
    }

    private class MyAdapter extends SuperBaseAdapter<TiMuListEntry3.TiMuBean> {
        public MyAdapter(Context context, List<TiMuListEntry3.TiMuBean> mData) {
            super(context, mData, R.layout.item_school_timu);
        }

        @Override
        public void conver(ViewHolder holder, TiMuListEntry3.TiMuBean item, final int position) {
            AutoUtils.autoSize(holder.getConvertView());
            holder.setText(R.id.tv_nanyi, item.getDifficultName());
            holder.setText(R.id.tv_tiType, item.getQuestionTypeName());
            TextView tv_timu = (TextView) holder.getView(R.id.tv_timu);
            CommonUtil.loadHtmlText(tv_timu, item.getQuestionHtml());
            ImageView iv_add_state = (ImageView) holder.getView(R.id.iv_add_state);
            iv_add_state.setBackgroundResource(R.drawable.school_del);
            // The position captured here is the one current at bind time; notifyDataSetChanged
            // after each removal rebinds every row, so later rows get their shifted positions.
            iv_add_state.setTag(position);
            iv_add_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal happens only after the user confirms in the dialog; cancel leaves
                    // the list unchanged.
                    DialogUtil.showOkCancleDialog(TiMuPreviewActivity.this, "确定要取消布置这道题目吗?", new DialogUtil.DialogBtnClickCallBack() {
                        @Override
                        public void okClick() {
                            //从选中题目列表删除题目
                            selectedTiMus.remove(position);
                            adapter.notifyDataSetChanged();
                            tv_selectedTiNum.setText(Html.fromHtml(getString(R.string.ti_count,
                                    "<font color='#00b2ed'>" + selectedTiMus.size() + "</font>")));
                            // Action 17 carries the whole remaining list and action 25 carries the
                            // removed question's id.
                            ListenerManager.getInstance().postObserver(17, selectedTiMus);
                            ListenerManager.getInstance().postObserver(25, item.getId());
                        }
                        @Override
                        public void canleClick() {

                        }
                    });
                }
            });
        }
    }

    //HTML文本解析 图片 通过Html.fromHtml来加载
    public class URLImageParser implements Html.ImageGetter {
        /**
         * The view whose text is re-set each time an image finishes loading, so the text lays out
         * again.
         */
        TextView mTextView;

        public URLImageParser(TextView t) {
            mTextView = t;
        }

        //图片地址
        public Drawable getDrawable(String source) {
            // Returns an empty placeholder at once and loads the image in the background. Its
            // bounds stay at zero until onLoadingComplete stores the bitmap and sizes the drawable
            // to it. Re-setting the text then makes the TextView measure the new size.
            final URLDrawable urlDrawable = new URLDrawable();
            Iloger.d("图片地址===" + source);
            ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    urlDrawable.bitmap = bitmap;
                    urlDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    mTextView.invalidate();
                    mTextView.setText(mTextView.getText());
                }
            });
            return urlDrawable;
        }
    }

    public class URLDrawable extends BitmapDrawable {
        protected Bitmap bitmap;

        /**
         * Draws nothing until the loader has stored a bitmap, then paints it at the drawable's
         * top-left corner.
         */
        public void draw(Canvas canvas) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }


}
