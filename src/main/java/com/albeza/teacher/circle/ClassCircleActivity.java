/*
 * Shows a class's feed in a pull-to-refresh list and lets a teacher switch among the classes
 * passed in the launching intent. The selected class id and the page counter feed getData, whose
 * callback either replaces or appends items in the list shared with the adapter. Refreshes come
 * from the pull gesture, from a class switch and from observer command 10. The activity is
 * registered with ListenerManager from initAction until onDestroy. Picking a class in the
 * drop-down stores the choice and broadcasts it to other observers.
 */
package com.albeza.teacher.circle;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.bean.school.ClassInfoBean;
import com.albeza.teacher.httprequest.ParamsCircle;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlCircle;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.circle.DongTaiListEntry;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.ListenerManager;

import framework.dialog.ToastUtil;
import framework.view.pulltorefresh.PullToRefreshBase;
import framework.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ClassCircleActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, ListenerManager.UpdateListener {

    private PullToRefreshListView listview;
    /**
     * One-based page sent with each request. It is reset to 1 for a fresh load and raised by one
     * to load more. After a failed load it is stepped back so the same page is asked for again.
     */
    private int currentPage = 1;
    /**
     * Created once in initView and handed to the adapter, so the list view changes by clearing or
     * appending here and then calling notifyDataSetChanged.
     */
    private List<DongTaiListEntry.DongTaiInfo> dataList;
    private DongTaiAdapter adapter;
    /**
     * Classes the teacher can pick from; the first entry sets the initial title and class id.
     */
    private List<ClassInfoBean> myClasss;

    /** 左侧返回按钮 */
    private Button btn_left_back;
    private TextView title_txt;
    /** 标题栏－选择班级 */
    private View view_titlebar;

    private PopupWindow popupWindow;
    private Button right_btn;
    /**
     * Created only when at least one class was passed, and opened from the title only when there
     * are two or more, so it is never used while null.
     */
    private SelectClassDialog selectClassDialog;
    /** 当前选中的班级ID */
    private String classId = "";

    @Override
    protected void initDataOnCreate() {


    }

    @Override
    protected void initView() {
        // getExtras() is dereferenced directly, so the activity must be started with extras. The
        // "classs" entry may be missing or empty, in which case the title stays unset and classId
        // stays empty.
        myClasss = (List<ClassInfoBean>) getIntent().getExtras().getSerializable("classs");
        setContentView(R.layout.ac_circle_classcircle);
        view_titlebar = findViewById(R.id.view_titlebar);
        title_txt = (TextView) findViewById(R.id.title_txt);
        btn_left_back = (Button) findViewById(R.id.btn_left_back);
        right_btn = (Button) findViewById(R.id.right_btn);
        if (myClasss != null && myClasss.size() > 0) {
            title_txt.setText(myClasss.get(0).getGradeName() + myClasss.get(0).getClassName());
            classId = myClasss.get(0).getClassId() + "";
            selectClassDialog = new SelectClassDialog(this);
        }
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        listview.setOnRefreshListener(this);
        // Starts with pull-down only. getData switches to both directions once six items are
        // loaded, so loading more is offered only after that.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        listview.setAdapter(adapter = new DongTaiAdapter(dataList = new ArrayList<DongTaiListEntry.DongTaiInfo>(), this));
        listview.showRefresh();
    }

    @Override
    protected void initAction() {
        ListenerManager.getInstance().registObserver(this);
        title_txt.setOnClickListener(this);
        btn_left_back.setOnClickListener(this);
        right_btn.setOnClickListener(this);
    }

    @Override
    public void onUpdate(int cmd, Object object) {
        // 10: 动态需要刷新
        if (cmd == 10) {
            // Command 10 restarts from the first page of the current class, dropping any
            // loaded-more pages once the response arrives.
            currentPage = 1;
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initAction so the finished activity no longer gets
        // observer callbacks.
        ListenerManager.getInstance().unregistObserver(this);
    }

    class TopListAdapter extends BaseAdapter {
        private List<ClassInfoBean> dataList;

        /**
         * 班级选择列表适配器的构造函数
         * 
         * @param dataLists
         *            可选择的班级列表
         */
        public TopListAdapter(List<ClassInfoBean> dataLists) {
            this.dataList = dataLists;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            // Reports zero for a null or empty list, so getView is never asked for a position.
            return dataList == null || dataList.size() == 0 ? 0 : dataList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, and the cast below requires the root of item_circle_myclasss to be
            // a TextView.
            if (convertView == null) {
                convertView = View.inflate(ClassCircleActivity.this, R.layout.item_circle_myclasss, null);
            }
            final ClassInfoBean classInfoBean = dataList.get(position);
            ((TextView) convertView).setText(classInfoBean.getGradeName() + classInfoBean.getClassName());
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectClassDialog.dismiss();
                    title_txt.setText(classInfoBean.getGradeName() + classInfoBean.getClassName());
                    // The feed reloads only when the tapped class differs from the current one.
                    // Tapping the class already shown just closes the dialog and relabels the
                    // title.
                    if (!classId.equals(classInfoBean.getClassId() + "")) {
                        classId = classInfoBean.getClassId() + "";
                        listview.showRefresh();
                    }
                    // The id is stored and command 8 is posted on every tap, even when the class
                    // did not change.
                    CacheManager.getInstance().putString("KEY_DEFAULT_CLASS", classId);
                    // 8: 班级已切换
                    ListenerManager.getInstance().postObserver(8, null);
                    if (popupWindow != null) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                }
            });
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_left_back:
            finish();
            break;
        case R.id.title_txt:
            // With zero or one class there is nothing to switch to, so a title tap does nothing. A
            // fresh adapter is built on each tap over the same class list.
            if (myClasss != null && myClasss.size() > 1) {
                selectClassDialog.getTopListView().setAdapter(new TopListAdapter(myClasss));

                selectClassDialog.showAsDropDown(view_titlebar);
            }
            break;
        case R.id.right_btn:
            Intent i = new Intent(this, EditDongTaiActivity.class);
            // The editor gets the currently selected class id, which is empty when no classes were
            // passed.
            i.putExtra("sendTo", "1");
            i.putExtra("classId", classId);
            startActivity(i);
            break;
        default:
            break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is reset before the delay, so getData reads page 1 when the handler runs it 500
        // ms later.
        currentPage = 1;
        IAppclication.getMainHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                getData();
            }

        }, 500);

    }

    @Override
    public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
        // Raised before the delayed request, and stepped back by onRequestFailed if that request
        // fails. For example, if page 3 fails, currentPage returns to 2 and the next pull asks for
        // 3 again.
        currentPage++;
        IAppclication.getMainHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                getData();
            }

        }, 500);

    }

    private void getData() {
        httpRequest(ParamsCircle.getDongTaiListParams("1", currentPage + "", "", classId, "",
                10000), DongTaiListEntry.class, new ResponseCallBack() {

            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Status 2 means the page has no items. On page 1 the previous class's items are
                // cleared; on later pages only a notice is shown and the list is kept.
                if (result.getStatus() == 2) {
                    if (currentPage == 1) {
                        ToastUtil.showLong("该班级还没有动态.");
                        dataList.clear();
                    } else {
                        ToastUtil.showShort("没有更多了.");
                    }
                    listview.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                } else {
                    DongTaiListEntry data = (DongTaiListEntry) result;
                    // A non-empty first page replaces the list. An empty first page without status
                    // 2 leaves the previous items in place and appends nothing.
                    if (currentPage == 1 && data.getData().size() > 0) {
                        dataList.clear();
                    }
                    dataList.addAll(data.getData());
                    // The mode is widened once and never narrowed, even if a later refresh brings
                    // fewer than six items.
                    if (dataList.size() >= 6) {
                        listview.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    listview.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onRequestFailed(String msg) {
                if (currentPage > 1) {
                    currentPage--;
                }
                // The spinner is stopped on failure too, so the list does not stay in its
                // refreshing state.
                listview.onRefreshComplete();
            }
        }, UrlCircle.getDongTaiList);
    }
}
