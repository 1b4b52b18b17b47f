/*
 * Lets the user pick questions to add to a live session and submit them. The intent supplies the
 * ids already in the session, the knowledge ids, edu, subjects and the live id. Questions are
 * fetched page by page, and any whose id is already in the session is hidden from the list.
 * Tapping a row's add icon puts that question into a selection. The confirm button sends the
 * selected ids in one update. On success the ids are merged into the session list, posted to
 * observers under type 515, announced with a live-room message, and the screen closes. The
 * activity is also a ListenerManager observer and closes itself when type 12 or 507 is posted.
 */
package com.albeza.teacher.school.livecourses;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.nostra13.universalimageloader.utils.L;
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

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.CommonUtil;
import framework.util.net.UrlUtil;
import framework.view.pulltorefresh.PullToRefreshBase;
import framework.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LivingSetXitiActivity extends BaseActivity implements ResponseCallBack, PullToRefreshBase.OnRefreshListener2<ListView>, ListenerManager.UpdateListener {
    private TextView tv_no_question;
    private View iv_noDatao;
    private TextView tv_selectedTiNum;
    private PullToRefreshListView lv_timu;
    /**
     * Holds every fetched question, filtered or not; its size decides when loading further pages
     * is enabled.
     */
    private List<TiMuListEntry2.DataBean> timuDatas = new ArrayList<TiMuListEntry2.DataBean>();
    /**
     * Backs the adapter directly, so adding to it and calling notifyDataSetChanged updates the
     * list.
     */
    private ArrayList<TiMuListEntry2.DataBean> realData = new ArrayList<>();
    /**
     * One-based page number; it is raised before a load-more request and lowered again on failure,
     * never below 1.
     */
    private int currentPage = 1;
    private MyAdapter adapter;
    private String knowledgeIds = "";
    private int tiMuTypeId = 0;
    private String edu = "";
    private String subjects = "";
    private int difficult = 0;
    private List<String> sortDialogNames;
    /**
     * Kept in tap order; contains() keeps the same item from being added twice.
     */
    private List<TiMuListEntry2.DataBean> selectedTiMus;
    /**
     * Ids held as strings so they can be compared with the comma-split intent value and the ids
     * returned by the update.
     */
    private List<String> xitiIds = new ArrayList<>();
    private String liveid;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        String ids = intent.getStringExtra("intent_key_live_xiti_ids");
        // A comma-separated value such as "3,8" becomes ["3","8"]; a null or empty extra leaves
        // the list empty.
        if (!TextUtils.isEmpty(ids)) {
            String[] split = ids.split(",");
            for (String xitiId : split) {
                xitiIds.add(xitiId);
            }
        }
        knowledgeIds = intent.getStringExtra("intent_key_live_knowledgeids");
        // edu, subjects and liveid are later passed to Integer.parseInt in editTimu, so they must
        // be numeric strings or the submit throws NumberFormatException.
        edu = intent.getStringExtra("intent_key_live_edu");
        subjects = intent.getStringExtra("intent_key_live_subjects");
        liveid = intent.getStringExtra("intent_key_live_id");
        setContentView(R.layout.ac_living_timu);
        tv_no_question = (TextView) findViewById(R.id.tv_no_question);
        iv_noDatao = findViewById(R.id.iv_noDatao);
        tv_selectedTiNum = (TextView) findViewById(R.id.tv_selectedTiNum);
        lv_timu = (PullToRefreshListView) findViewById(R.id.lv_timu);
        lv_timu.setOnRefreshListener(this);
        // Pulling is off until at least six questions have been fetched.
        lv_timu.setMode(PullToRefreshBase.Mode.DISABLED);
        lv_timu.setAdapter(adapter = new MyAdapter(this, realData));
        selectedTiMus = new ArrayList<>();
        findViewById(R.id.fl_close_xiti).setOnClickListener(this);
        findViewById(R.id.v_close).setOnClickListener(this);
    }

    @Override
    protected void initAction() {
        findViewById(R.id.bt_layoutwork).setOnClickListener(this);
        // Paired with the unregister in onDestroy so the ListenerManager stops notifying this
        // activity after it is destroyed.
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    public void onUpdate(int type, Object obj) {
        // Any other type is ignored.
        if (type == 12 ||
                type == 507) {
            finish();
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

    private void getTiMuDatas() {
        DialogUtil.showRequestDialog(this, "");
        // The response is requested unparsed; onRequestSucess reads the status and items from the
        // raw JSON.
        HttpRequest.getInstance().requestNoParse(ParamsSchool.getTiMuForCreateLiveParams(edu + "",
                subjects + "", currentPage + "", knowledgeIds), this, UrlSchool.getTimuDataForLive);
    }

    @Override
    public void onRequestSucess(BaseEntry result, String jsonData) {
        DialogUtil.dissmissRequestDialog();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // A missing or non-integer status throws JSONException, which is only printed, so the
            // lists stay unchanged.
            int status = jsonObject.getInt("status");
            if (status != 0) {
                ToastUtil.showShort("系统异常,请稍后再试");
                lv_timu.onRefreshComplete();
                // Undoes the page increment from onLoadMore so the same page is requested again on
                // the next pull.
                if (currentPage > 1) {
                    currentPage--;
                }
            } else {
                Gson gson = new Gson();
                TiMuListEntry2 tiMuListEntry2 = gson.fromJson(jsonData, TiMuListEntry2.class);
                // A page with no items is handled as an empty list, so the hints and toasts below
                // are still updated.
                List<TiMuListEntry2.DataBean> tiDatas = new ArrayList<>();
                if (tiMuListEntry2 != null && tiMuListEntry2.getData() != null) {
                    tiDatas = tiMuListEntry2.getData();
                }
                // For example, with xitiIds ["3"] and a page holding ids 3 and 5, only 5 is shown,
                // while timuDatas gets both.
                List<TiMuListEntry2.DataBean> realTiDatas = new ArrayList<>();//过滤已经出现过的习题
                for (TiMuListEntry2.DataBean bean : tiDatas) {
                    if (!xitiIds.contains(String.valueOf(bean.getId()))) {
                        realTiDatas.add(bean);
                        L.e("realTiDatas id : " + bean.getId());
                    }
                }
                timuDatas.addAll(tiDatas);
                realData.addAll(realTiDatas);
                tv_no_question.setVisibility(realData.size() == 0 ? View.VISIBLE : View.GONE);
                // The threshold counts unfiltered items, so load-more can turn on even when fewer
                // than six rows are visible.
                if (timuDatas.size() >= 6) {
                    lv_timu.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
                lv_timu.onRefreshComplete();
                adapter.notifyDataSetChanged();
                // The first toast covers a first page that is empty after filtering; the second
                // covers a later page that added nothing visible.
                if (realData.size() == 0 && currentPage == 1) {
                    ToastUtil.showLong("该条件下没有题目哦.");
                } else if (currentPage != 1 && realTiDatas.isEmpty()) {
                    ToastUtil.showShort("没有更多了.");
                }
                iv_noDatao.setVisibility(realData.isEmpty() ? View.VISIBLE : View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFailed(String msg) {
        // Ends the pull indicator and rolls the page back so the failed page can be retried.
        lv_timu.onRefreshComplete();
        if (currentPage > 1) {
            currentPage--;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_close_xiti:
                finish();
                break;
            case R.id.v_close:
                finish();
                break;
            case R.id.bt_layoutwork: {
                String timuIds = "";
                // Builds the ids in selection order, e.g. ids 7 then 9 give "7,9". Each id is
                // added to xitiIds once the update succeeds.
                for (TiMuListEntry2.DataBean bean : selectedTiMus) {
                    if (TextUtils.isEmpty(timuIds)) {
                        timuIds = bean.getId() + "";
                    } else {
                        timuIds += "," + bean.getId();
                    }
                }
                // With nothing selected, only a toast is shown and no request is sent.
                if (TextUtils.isEmpty(timuIds)) {
                    ToastUtil.showShort("请选择习题");
                    return;
                }
                editTimu(timuIds);
                break;
            }
            default:
                finish();
                break;
        }
    }

    private void editTimu(String tid) {
        // Split again so the same ids can be merged into xitiIds once the server accepts them.
        final String[] newIds = tid.split(",");
        httpRequest(ParamsSchool.updateLiveXiti(Integer.parseInt(liveid), tid, Integer.parseInt(edu), Integer.parseInt(subjects)), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Only on status 0 are the ids merged, observers notified, the message sent and
                // the activity closed.
                if (result.getStatus() == 0) {
                    for (String newId : newIds) {
                        // Skips ids already present, e.g. ["3"] merged with "3,9" gives ["3","9"].
                        if (!xitiIds.contains(newId)) {
                            xitiIds.add(newId);
                        }
                    }
                    // Observers of type 515 get the full id list, including the new ids.
                    ListenerManager.getInstance().postObserver(515, xitiIds);
                    sendSetWorkDoneMsg();
                    finish();
                } else {
                    // On failure the activity stays open and the selection is kept, so the user
                    // can submit again.
                    Log.e("zf", "更新习题失败");
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                Log.e("zf", "更新习题失败onRequestFailed");
            }
        }, UrlSchool.updateTimu);
    }

    /**
     * Pulling from the start is never enabled, so this callback has nothing to do.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
        // The page is raised before the request so both failure paths can lower it again.
        currentPage++;
        // The request starts 500 ms later on the main handler.
        IAppclication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LivingSetXitiActivity.this.getTiMuDatas();
            }
        }, 500);
    }

    /**
     * Binds each visible question to a row, rendering its HTML with URLImageParser and letting the
     * user add it to selectedTiMus.
     */
    private class MyAdapter extends SuperBaseAdapter<TiMuListEntry2.DataBean> {
        public MyAdapter(Context context, List<TiMuListEntry2.DataBean> data) {
            super(context, data, R.layout.item_school_timu);
        }

        @Override
        public void conver(ViewHolder holder, final TiMuListEntry2.DataBean item, int position) {
            int id = item.getId();
            L.e("列表id  " + id);
            final TextView tv_timu = (TextView) holder.getView(R.id.tv_timu);
            tv_timu.setText(Html.fromHtml(item.getQuestionHtml(), new URLImageParser(tv_timu), null));
            holder.setText(R.id.tv_tiType, item.getQuestionTypeName());
            ImageView iv_add_state = (ImageView) holder.getView(R.id.iv_add_state);
            // The add icon is set on every bind and does not change when the item is already
            // selected.
            iv_add_state.setBackgroundResource(R.drawable.school_add);
            iv_add_state.setTag(position);
            iv_add_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this row's item, so the check and the add apply to the
                    // bound question, not to a position.
                    if (selectedTiMus.contains(item)) {
                        ToastUtil.showShort("已添加了该题目!");
                    } else {
                        selectedTiMus.add(item);
                        ToastUtil.showShort("添加成功!");
                    }
                    // Shows the selection count inside a colored font tag, formatted through the
                    // ti_count string resource.
                    tv_selectedTiNum.setText(Html.fromHtml(getString(R.string.ti_count, "<font color='#00b2ed'>" + selectedTiMus.size() + "</font>")));
                }
            });
        }
    }

    /**
     * 发送设置完作业信息
     */
    private ResponseCallBack sendMsgCallback = new ResponseCallBack() {
        @Override
        public void onRequestSucess(BaseEntry result, String jsonData) {
            boolean success = result != null && result.getStatus() == 0;
            if (success) {
                L.e("布置完作业消息发送成功");
            } else {
                L.e("布置完作业消息发送失败");
            }
        }

        @Override
        public void onRequestFailed(String msg) {
            L.e("布置完作业消息发送成功");
        }
    };

    private void sendSetWorkDoneMsg() {
        // Sends a message built from the live id to that session's live room, with the outcome
        // passed to sendMsgCallback.
        UrlUtil.liveSendMsg(CommonUtil.initSetLiveMsgBean(liveid), liveid, CourseConstants.MSG_TYPE_LIVE_ROOM, sendMsgCallback);
    }

    /**
     * Returns an empty drawable at once and starts an ImageLoader download; on completion the
     * drawable gets the bitmap and its size as bounds.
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
                    // Setting the same text again makes the TextView lay out the image spans with
                    // their new bounds.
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
            // Draws nothing until the bitmap arrives, then draws it at natural size from the
            // top-left corner.
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }
}
