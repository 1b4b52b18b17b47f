/*
 * Shows a paged list of questions filtered by education level, subject and knowledge ids, and lets
 * the user pick questions for a live course. getTiMuDatas sends each page request, and
 * onRequestSucess appends the JSON reply to timuDatas and refreshes the adapter. Pulling up from
 * the list end advances currentPage and requests the next page. Picks are kept both in
 * selectedTiMus and in each item's selected flag. Preview passes the picks to
 * TiMuPreviewForLiveActivity, assign posts their ids through ListenerManager, and messages 12 and
 * 507 from that manager close this screen.
 */
package com.albeza.teacher.school.livecourses;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.TiMuListEntry2;
import com.albeza.teacher.manager.ListenerManager;
import com.zhy.autolayout.utils.L;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.view.pulltorefresh.PullToRefreshBase;
import framework.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTiMuListForLiveActivity extends BaseActivity implements ResponseCallBack, PullToRefreshBase.OnRefreshListener2<ListView>, ListenerManager.UpdateListener {

    /**
     * One-based page number sent with each request. It is raised before a load-more request and
     * lowered when that request fails, so it stays at the last page loaded and never drops below
     * 1.
     */
    private int currentPage = 1;
    private PullToRefreshListView lv_timu;
    /**
     * All loaded questions in page order; pages are only appended, and nothing here clears the
     * list.
     */
    private List<TiMuListEntry2.DataBean> timuDatas;
    private List<String> sortDialogNames;
    private MyAdapter adapter;
    private TextView right_txt;//预览
    private TextView tv_no_question;
    private String knowledgeIds = "";
    private int tiMuTypeId = 0;
    private int edu = 0;
    private int subjects = 0;
    private View iv_noDatao;
    private TextView tv_selectedTiNum;
    /**
     * Questions the user picked, in the order they were added; preview and assign both read this
     * list.
     */
    private ArrayList<TiMuListEntry2.DataBean> selectedTiMus;
    private int difficult = 0;

    @Override
    protected void initView() {
        L.e("测试6");
        Intent intent = getIntent();
        // These three filters are sent unchanged with every page request.
        knowledgeIds = intent.getStringExtra("intent_key_kid");
        edu = intent.getIntExtra("intent_key_edu", 0);
        subjects = intent.getIntExtra("intent_key_subject", 0);
        setContentView(R.layout.ac_live_timu);
        String title = "布置习题";
        initTitleWithLeftBack(title);
        right_txt = (TextView) findViewById(R.id.right_txt);
        right_txt.setVisibility(View.VISIBLE);
        right_txt.setText("预览");

        tv_no_question = (TextView) findViewById(R.id.tv_no_question);
        iv_noDatao = findViewById(R.id.iv_noDatao);
        tv_selectedTiNum = (TextView) findViewById(R.id.tv_selectedTiNum);
        lv_timu = (PullToRefreshListView) findViewById(R.id.lv_timu);
        lv_timu.setOnRefreshListener(this);
        // Load-more stays off until a reply brings the loaded count to 6 or more; see
        // onRequestSucess.
        lv_timu.setMode(PullToRefreshBase.Mode.DISABLED);
        timuDatas = new ArrayList<>();
        lv_timu.setAdapter(adapter = new MyAdapter(this, timuDatas));
        selectedTiMus = new ArrayList<>();


    }

    @Override
    protected void initAction() {
        L.e("测试7");
        right_txt.setOnClickListener(this);
        findViewById(R.id.bt_layoutwork).setOnClickListener(this);
        // Paired with the unregister call in onDestroy, so the manager keeps no reference to a
        // destroyed activity.
        ListenerManager.getInstance().registObserver(this);

    }

    @Override
    public void onUpdate(int msgId, Object ojb) {
        // Both ids close the screen; 507 is also the id onClick posts with the chosen question
        // ids.
        switch (msgId) {
            case 12:
            case 507:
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
    protected void initDataOnCreate() {

        getTiMuDatas();

    }

    /**
     * 请求题目列表
     */
    private void getTiMuDatas() {
        // The dialog is dismissed only in onRequestSucess.
        DialogUtil.showRequestDialog(this,"");
        // Numbers are turned into strings by concatenating with "". For example, edu 3 and
        // subjects 2 on the first page send "3", "2" and "1".
        HttpRequest.getInstance().requestNoParse(ParamsSchool.getTiMuForCreateLiveParams("" + edu, "" + subjects, "" + currentPage, knowledgeIds),
                GetTiMuListForLiveActivity.this
                , UrlSchool.getTimuDataForLive);
    }


    @Override
    public void onRequestSucess(BaseEntry result, String jsonData) {
        DialogUtil.dissmissRequestDialog();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            int status = jsonObject.getInt("status");
            // Only status 0 is parsed into question data; any other status shows an error toast
            // and gives a load-more page back.
            if (status == 0) {
                TiMuListEntry2 tiMuListEntry = new Gson().fromJson(jsonData, TiMuListEntry2.class);
                if (tiMuListEntry != null && tiMuListEntry.getData() != null) {

                    List<TiMuListEntry2.DataBean> tiDatas = tiMuListEntry.getData();

                    // Appending is what makes load-more grow the list: a first page of 10 and a
                    // second of 4 give 14 rows.
                    timuDatas.addAll(tiDatas);

                    tv_no_question.setVisibility(timuDatas.size() == 0 ? View.VISIBLE : View.GONE);
                    // Pull-from-end loading turns on once 6 or more questions are loaded, and
                    // nothing here turns it off again.
                    if (timuDatas.size() >= 6)
                        lv_timu.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    // Ends the pull indicator that onLoadMore started.
                    lv_timu.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                    //数据源为空 或者上拉无数据时提示
                    if (timuDatas.size() == 0 && currentPage == 1)
                        ToastUtil.showLong("该条件下没有题目哦.");
                    else if (currentPage != 1 && tiDatas.isEmpty()) {
                        // For example, page 3 returning an empty list leaves timuDatas unchanged,
                        // so only this toast appears.
                        ToastUtil.showShort("没有更多了.");
                    }


                    iv_noDatao.setVisibility(timuDatas.isEmpty() ? View.VISIBLE : View.GONE);
                }

            } else {
                // Rolling the page back makes the next pull-up ask for the same page again instead
                // of skipping it.
                if (currentPage > 1) currentPage--;
                lv_timu.onRefreshComplete();
                ToastUtil.showShort("系统异常,请稍后再试");
            }


        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON is handled the same way as a non-zero status.
            if (currentPage > 1) currentPage--;
            lv_timu.onRefreshComplete();
            ToastUtil.showShort("系统异常,请稍后再试");
        }

    }

    @Override
    public void onRequestFailed(String reason) {
        // A network failure also undoes the page advance and ends the pull indicator.
        if (currentPage > 1) currentPage--;
        lv_timu.onRefreshComplete();
    }

    /*
    * 下拉刷新
    * */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    }


    /*
    * 上拉加载
    * */
    @Override
    public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
        // The page advances at once, but the request goes out 500 ms later on the main handler.
        currentPage++;
        IAppclication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getTiMuDatas();
            }
        }, 500);
    }


    /**
     * Binds each row to a question's HTML stem, its type name and an add/remove toggle.
     */
    private class MyAdapter extends SuperBaseAdapter<TiMuListEntry2.DataBean> {

        public MyAdapter(Context context, List<TiMuListEntry2.DataBean> mDatas) {
            super(context, mDatas, R.layout.item_school_timu);
        }

        @Override
        public void conver(ViewHolder holder, final TiMuListEntry2.DataBean item, final int position) {
            //题干
            TextView tv_timu = (TextView) holder.getView(R.id.tv_timu);
            // Image tags in the question HTML go to URLImageParser, which loads them
            // asynchronously and redraws this TextView.
            tv_timu.setText(Html.fromHtml(item.getQuestionHtml(), new URLImageParser(tv_timu), null));

            holder.setText(R.id.tv_tiType, item.getQuestionTypeName())
            ;
            final ImageView iv_add_state = (ImageView) holder.getView(R.id.iv_add_state);
            // The icon is set from the item's flag on every bind because row views are reused. The
            // flag, not the view, carries the state.
            iv_add_state.setBackgroundResource(item.isSelected() ? R.drawable.school_del : R.drawable.school_add);

            iv_add_state.setTag(position);
            iv_add_state.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A picked item is removed and its flag cleared; otherwise it is added and
                    // flagged. The list and the flag change together so binding and preview agree.
                    if (selectedTiMus.contains(item)) {
                        selectedTiMus.remove(item);
                        item.setSelected(false);
                        iv_add_state.setBackgroundResource(R.drawable.school_add);

                    } else {
                        selectedTiMus.add(item);
                        item.setSelected(true);
                        iv_add_state.setBackgroundResource(R.drawable.school_del);

                    }
                    // The count is wrapped in a font tag, inserted into the ti_count string and
                    // rendered as HTML, so only the number is coloured.
                    tv_selectedTiNum.setText(Html.fromHtml(getString(R.string.ti_count, "<font color='#00b2ed'>" + selectedTiMus.size() + "</font>")));

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.bt_layoutwork://添加到作业

                // Joins ids with commas in selection order. Ids 3, 7 and 9 give "3,7,9", and an
                // empty selection gives "".
                String timuIds = "";
                for (TiMuListEntry2.DataBean bean : selectedTiMus) {
                    if (TextUtils.isEmpty(timuIds))
                        timuIds = bean.getId() + "";
                    else timuIds += "," + bean.getId();
                }

                // The ids go out as message 507, the same id onUpdate answers by finishing.
                ListenerManager.getInstance().postObserver(507, timuIds);
                break;
            case R.id.right_txt://预览

                // Preview needs at least one pick.
                if (selectedTiMus.size() == 0) {
                    ToastUtil.showShort("请先添加题目");
                    return;
                }

                bundle = new Bundle();
                // selectedTiMus is declared as an ArrayList so the bundle can store it as
                // Serializable.
                bundle.putSerializable("tiList", selectedTiMus);
                bundle.putInt("subjectId", subjects);
                Intent intent = new Intent(GetTiMuListForLiveActivity.this, TiMuPreviewForLiveActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            default:
                // Any other clicked view that routes here closes the screen.
                finish();
                break;
        }
    }


    public class URLImageParser implements Html.ImageGetter {
        TextView mTextView;

        public URLImageParser(TextView textView) {
            mTextView = textView;
        }

        @Override
        public Drawable getDrawable(String source) {
            // Returns an empty placeholder at once, so Html.fromHtml lays it out with no size
            // until the bitmap arrives.
            final URLDrawable urlDrawable = new URLDrawable();
            Log.i("图片全路径地址>>>", source);
            //异步加载图片，完成后刷新文本
            ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    urlDrawable.bitmap = loadedImage;
                    // Bounds take the bitmap's pixel size, so a 200x80 image reserves 200x80.
                    urlDrawable.setBounds(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
                    mTextView.invalidate();
                    // Setting the same text again makes the TextView lay out again, so the new
                    // bounds take effect.
                    mTextView.setText(mTextView.getText());
                }
            });
            return urlDrawable;
        }

    }

    /**
     * A placeholder that draws nothing until the image loader callback fills its bitmap field.
     */
    public class URLDrawable extends BitmapDrawable {

        protected Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null) {
                // Drawn at the drawable's top-left at native size with the drawable's own paint.
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }

    }

}
