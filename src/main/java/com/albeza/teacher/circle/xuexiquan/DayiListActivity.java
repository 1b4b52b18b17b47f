/*
 * Shows a paged, pull-to-refresh list of circle posts and opens a post's detail screen only after
 * the server confirms the post can still be viewed. initView builds the views and binds the inner
 * adapter to dataList, and that same list is filled by getDongTaiData's success callback.
 * onRefresh and onLoadMore set currentPage first and then schedule getDongTaiData. As a
 * ListenerManager observer, the activity reloads page one on update type 10 and patches counters
 * on matching rows on type 29. A per-user cached count shows or hides the red dot next to the
 * right button, and tapping that button resets the count to 0.
 */
package com.albeza.teacher.circle.xuexiquan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.GradeSubjectUtil;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsCircle;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlBase;
import com.albeza.teacher.httprequest.UrlCircle;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.circle.AnDongtaiXiangqingEntry;
import com.albeza.teacher.httpresponse.circle.DongTaiListEntryNew;
import com.albeza.teacher.httpresponse.circle.DongTaiListEntryNew.DataBean;
import com.albeza.teacher.httpresponse.util.HttpJieXiUtil;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.message.activity.StudentPersonalPagerActivity;
import com.albeza.teacher.message.activity.TeacherPersonalPagerActivity;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.ToastUtil;
import framework.photobrowse.AaPhotoBrowseActivity;
import framework.photomoreselect.PhotoModel;
import framework.util.IDateUtil;
import framework.util.IDisplayUtil;
import framework.view.pulltorefresh.PullToRefreshBase;
import framework.view.pulltorefresh.PullToRefreshListView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DayiListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, ListenerManager.UpdateListener {
    private PullToRefreshListView listview;
    private DayiListAdapter adapter;
    /**
     * 1-based page number sent with each list request. onRefresh resets it to 1, onLoadMore raises
     * it before the request, and a failed load-more lowers it again.
     */
    private int currentPage = 1;
    /**
     * Same list instance the adapter receives in initView. Any change to it reaches the screen
     * only after adapter.notifyDataSetChanged().
     */
    private List<DataBean> dataList;
    private Button right_btn;
    private TextView tvRedPointCount;
    private ImageView iv_noDongTaiHint;
    /**
     * Reused buffers for the photo browser. startPhotoBrowseActivity clears and refills both with
     * identical full URLs on each launch.
     */
    private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
    private ArrayList<PhotoModel> selectedsmall = new ArrayList<PhotoModel>();

    @Override
    protected void initView() {
        setContentView(R.layout.ac_circle_dayilist);
        right_btn = (Button) findViewById(R.id.right_btn);
        tvRedPointCount = (TextView) findViewById(R.id.tvRedPointCount);
        iv_noDongTaiHint = (ImageView) findViewById(R.id.iv_noDongTaiHint);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // Load-more starts disabled. getDongTaiData switches the mode to BOTH once five or more
        // rows are held, and nothing here switches it back.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setOnRefreshListener(this);
        // The adapter keeps a reference to the new dataList, so code that later edits dataList in
        // place updates these rows.
        listview.setAdapter(adapter = new DayiListAdapter(this, dataList = new ArrayList<DongTaiListEntryNew.DataBean>()));
        listview.showRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The key is the user id plus a fixed suffix, and it defaults to 0 when absent, so a user
        // with no stored count sees no dot. The text is cleared so only the dot shows, never a
        // number.
        int count = CacheManager.getInstance().getInt(UserManangerr.getUserId() + "#yuwoxiangguan_dayi", 0);
        tvRedPointCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        tvRedPointCount.setText("");
    }

    @Override
    protected void initAction() {
        // Paired with unregistObserver in onDestroy, so onUpdate calls stop once the activity is
        // destroyed.
        ListenerManager.getInstance().registObserver(this);
        findViewById(R.id.btn_left_back).setOnClickListener(this);
        right_btn.setOnClickListener(this);
    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    public void onUpdate(int type, Object obj) {
        // Type 10 discards paging and reloads page 1. For type 29, obj must be an
        // AnDongtaiXiangqingEntry.DataBean or the cast throws. Every row with the same id is
        // patched and redrawn, because the loop does not stop at the first match.
        if (type == 10) {
            currentPage = 1;
            getDongTaiData();
        } else if (type == 29) {
            AnDongtaiXiangqingEntry.DataBean dataBean = (AnDongtaiXiangqingEntry.DataBean) obj;
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getId() == dataBean.getId()) {
                    dataList.get(i).setType(dataBean.getType());
                    dataList.get(i).setIsPraise(dataBean.getIsPraise());
                    dataList.get(i).setPraiseNum(dataBean.getPraiseNum());
                    dataList.get(i).setCommentNum(dataBean.getCommentNum());
                    dataList.get(i).setScanNum(dataBean.getScanNum());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                this.finish();
                break;
            case R.id.right_btn:
                // 与我相关-红点数量 清0
                CacheManager.getInstance().putInt(UserManangerr.getUserId() + "#yuwoxiangguan_dayi", 0);
                startActivity(MyDayiListActivity.class);
                break;
        }
    }

    /**
     * 获取动态列表
     */
    private void getDongTaiData() {
        // Requests currentPage with the fixed second argument 2. The callback either replaces or
        // appends rows depending on the page.
        httpRequest(ParamsCircle.getDongTaiListParamsNew(currentPage, 2), DongTaiListEntryNew.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                DongTaiListEntryNew data = (DongTaiListEntryNew) result;
                // Rows are cleared only when page 1 returns at least one item. A refresh that
                // returns nothing keeps the old rows. Example: page 1 with 3 items replaces
                // everything with those 3, while page 1 with 0 items leaves the list untouched.
                if (currentPage == 1 && data.getData().size() > 0) {
                    dataList.clear();
                }
                dataList.addAll(data.getData());
                // Example: a first page of 4 rows keeps pull-from-start only, and a first page of
                // 5 rows enables load-more as well.
                if (dataList.size() >= 5) {
                    listview.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // Also fires for an empty first page, not only at the end of paging.
                if (data.getData().size() == 0) {
                    ToastUtil.showShort("没有更多了...");
                }
                // The empty-state image depends on the merged list, not on this page. A later
                // empty page therefore does not bring the image back while earlier rows remain.
                iv_noDongTaiHint.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
                listview.onRefreshComplete();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFailed(String msg) {
                // On failure the refresh indicator is stopped and a load-more page is stepped back
                // so the next pull requests it again. The rows stay as they are.
                if (currentPage > 1) {
                    currentPage -= 1;
                }
                listview.onRefreshComplete();
            }
        }, UrlCircle.getDongTaiListNew);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reset happens immediately, before the delay, so the request that runs 500 ms later asks
        // for the first page.
        currentPage = 1;
        // The request is posted to the main handler with a 500 ms delay. A refresh and a load-more
        // fired close together can both be pending and share the same currentPage field.
        IAppclication.getMainHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                getDongTaiData();
            }
        }, 500);
    }

    @Override
    public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the delayed request. If the request fails, getDongTaiData's failure
        // path steps it back.
        currentPage += 1;
        IAppclication.getMainHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                getDongTaiData();
            }
        }, 500);
    }

    /**
     * Binds each DataBean to an item_circle_dayi row. Tapping the text or the row goes through
     * check before any detail screen opens.
     */
    class DayiListAdapter extends SuperBaseAdapter<DongTaiListEntryNew.DataBean> {
        private boolean txtIsShowTotal = false;

        public DayiListAdapter(Context context, List<DongTaiListEntryNew.DataBean> data) {
            super(context, data, R.layout.item_circle_dayi);
        }

        @Override
        public void conver(final ViewHolder holder, final DongTaiListEntryNew.DataBean item, int position) {
            // Scales the recycled row view with the auto-layout helper before its fields are
            // filled.
            AutoUtils.autoSize(holder.getConvertView());

            holder.setText(R.id.tvGrade, GradeSubjectUtil.getShortGradeNameByGradeId(item.getGradeId()));
            holder.setText(R.id.tvSubject, GradeSubjectUtil.getSubjectNameBySubjectId(item.getSubject()));
            holder.setText(R.id.tvTime, IDateUtil.formatDateToStringMD(item.getCreateTime()));

            final TextView tv_txtContent = holder.getView(R.id.tv_txtContent);
            // A row with type 2 and isAccept 1 gets a colored HTML tag in front of its content
            // through the yijiejue format string, with the content indented by six spaces. The
            // whole string is URL-decoded before Html.fromHtml. Other rows show only the
            // URL-decoded content as plain text, and a null content becomes "".
            if (item.getType() == 2 && item.getIsAccept() == 1) {
                String html = getString(R.string.yijiejue, "<font color='#ff9900'>[已解决]</font>", ("      " + item.getContent()));
                tv_txtContent.setText(Html.fromHtml(URLDecoder.decode(html)));
            } else {
                tv_txtContent.setText(URLDecoder.decode(item.getContent() == null ? "" : item.getContent()));
            }

            tv_txtContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    check(item.getId(), item.getIsOwner());

                }
            });

            // Long press copies the text. Returning true consumes the event, so the click listener
            // above does not also fire.
            tv_txtContent.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    IDisplayUtil.copyText(DayiListActivity.this, tv_txtContent);
                    return true;
                }
            });

            ImageView ivPic = holder.getView(R.id.ivPic);
            // imgUrlMax holds comma-separated image paths. Only the first path is shown as the
            // thumbnail, but the browser gets the whole list opened at index 0. Example:
            // "a.jpg,b.jpg" shows a.jpg, and a tap opens the browser on 2 photos. An empty string
            // splits to [""], so the thumbnail gets "".
            final String[] imagess = item.getImgUrlMax().split(",");
            final List<String> imageLists = Arrays.asList(imagess);
            ImageloadManager.display(ivPic, imageLists.get(0));
            ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPhotoBrowseActivity(imageLists, 0);
                }
            });

            ImageView iv_headIcon = holder.getView(R.id.iv_headIcon);
            ImageloadManager.display(iv_headIcon, item.getUserLogo());
            iv_headIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // userType 1 opens the teacher page and 2 opens the student page, both with
                    // the id passed as a String. Any other type ignores the tap.
                    if (item.getUserType() == 1) {
                        Intent intent = new Intent(DayiListActivity.this, TeacherPersonalPagerActivity.class);
                        intent.putExtra("id", (item.getUserId() + ""));
                        intent.putExtra("name", item.getUserName());
                        intent.putExtra("headicon", item.getUserLogo());
                        startActivity(intent);
                    } else if (item.getUserType() == 2) {
                        Intent intent = new Intent(DayiListActivity.this, StudentPersonalPagerActivity.class);
                        intent.putExtra("id", item.getUserId() + "");
                        intent.putExtra("name", item.getUserName());
                        intent.putExtra("headicon", item.getUserLogo());
                        startActivity(intent);
                    }
                }
            });

            holder.setText(R.id.tvName, item.getUserName());
            holder.setText(R.id.tvCommentNum, "回答(" + item.getCommentNum() + ")");
        
            // The whole row behaves like tapping the text, so both paths go through check.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    check(item.getId(), item.getIsOwner());

                }
            });
        }
    }

    /**
     * 检查-问答
     */
    private void check(final int dynamicId, final int isOwner) {
        // The response is not parsed into an entry. Only the status read from the raw JSON
        // matters: 0 opens the detail screen with the id and owner flag, and 500 shows a blocking
        // dialog. Any other status, and a request failure, does nothing visible.
        HttpRequest.getInstance().requestNoParse(ParamsCircle.getAnDongtaiXiangqingParams(dynamicId), new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                int status = HttpJieXiUtil.getStatus(jsonData);
                if (status == 0) {
                    Intent intent = new Intent(DayiListActivity.this, WenTiXiangQingActivity.class);
                    intent.putExtra("dynamicId", dynamicId);
                    intent.putExtra("isOwner", isOwner); // 是否是自己
                    startActivity(intent);
                } else if (status == 500) {
                    final Dialog lDialog = new Dialog(DayiListActivity.this, R.style.BaseDialog);
                    lDialog.setCanceledOnTouchOutside(false);
                    // The dialog cannot be closed with back or an outside touch, so the ok button
                    // is the only way out, and that button also removes the row.
                    lDialog.setCancelable(false);
                    lDialog.setContentView(R.layout.dialog_hint);
                    ((TextView) lDialog.findViewById(R.id.dialog_title)).setText("温馨提示");
                    ((TextView) lDialog.findViewById(R.id.dialog_message)).setText("该问题已经删除,无法查看!");
                    lDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lDialog.dismiss();
                            // Builds a new list without every row whose id equals dynamicId and
                            // hands it to the adapter with setData. When the adapter's data is
                            // null or empty, nothing is replaced.
                            List<DataBean> data = adapter.getData();
                            List<DataBean> dataTemp = new ArrayList<>();
                            if (data != null && data.size() != 0) {
                                for (DataBean bean : data) {
                                    if (bean.getId() != dynamicId) {
                                        dataTemp.add(bean);
                                    }
                                }
                                adapter.setData(dataTemp);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    lDialog.show();
                }
            }

            @Override
            public void onRequestFailed(String msg) {
            }
        }, UrlCircle.getAnDongtaiXiangqing);
    }

    /**
     * 启动-图片浏览界面
     */
    private void startPhotoBrowseActivity(List<String> imageList, int position) {
        // Cleared first so photos from a previous launch are not carried into this one.
        selected.clear();
        selectedsmall.clear();
        for (int i = 0; i < imageList.size(); i++) {
            // Each stored path is prefixed with the image host. Both lists get the same full-size
            // URL.
            selected.add(new PhotoModel(UrlBase.IMAGE_SERVER_HOST + imageList.get(i), false));
            selectedsmall.add(new PhotoModel(UrlBase.IMAGE_SERVER_HOST + imageList.get(i), false));
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", selected);
        bundle.putSerializable("smallphotos", selectedsmall);
        bundle.putInt("position", position);//点的位置
        Intent i = new Intent(this, AaPhotoBrowseActivity.class);
        i.putExtras(bundle);
        startActivity(i);
    }
}
