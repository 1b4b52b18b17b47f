/*
 * Lets a teacher browse a paged list of questions, filter it by question type and difficulty, and
 * pick questions for homework. initView reads the filter ids from the intent and builds the views,
 * then initDataOnCreate requests the question types and the first page of questions.
 * onRequestSucess tells the two responses apart by their entry class, and onLoadMore requests
 * further pages. The picked questions live in selectedTiMus, which starts from
 * LayoutTaskActivity's list, is toggled by each row's add/remove icon, and is sent to the preview
 * or assign screen. A ListenerManager observer lets other screens close this one or replace or
 * edit the selection.
 */
package com.albeza.teacher.school.layouttask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.L;
import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.bean.school.ClassInfoBean;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.TiMuListEntry3;
import com.albeza.teacher.httpresponse.school.TiMuTypeListEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.DialogUtil;
import com.albeza.teacher.circle.SelectClassDialog;
import framework.dialog.ToastUtil;
import framework.util.CommonUtil;
import framework.view.pulltorefresh.PullToRefreshBase;
import framework.view.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 	功        能: 我要题目列表界面
 * </pre>
 */
public class GetTiMuListActivity extends BaseActivity implements ResponseCallBack, PullToRefreshBase.OnRefreshListener2<ListView>, ListenerManager.UpdateListener {

    // 题目来源（1:同步练习，其他:按知识点）
    private String type = "1";


    /**
     * These are read from intent extras in initView and default to 0 when absent; periodId and
     * subjectId also go into the type request and are forwarded to the preview and assign screens.
     */
    private int periodId, subjectId, versionId, textbookId, gradeId, jiaoCaiVersionId;
    /**
     * Passed unchanged to both question-list request builders.
     */
    private String kidList;
    private String zhiShiDianName;
    private TextView tv_selectedTiNum, tv_sort, tv_allTiType;
    private PullToRefreshListView lv_timu;
    private MyAdapter adapter;
    /**
     * The rows shown in lv_timu: a page-1 response replaces them and later pages are appended.
     */
    private List<TiMuListEntry3.TiMuBean> timuDatas;
    /**
     * A row's index here becomes the difficulty parameter, so the order matters: "全部难度" at index 0
     * sends 0, and "较易" at index 2 sends 2.
     */
    private List<String> sortDialogNames;
    /**
     * Page numbers start at 1: onLoadMore raises this, picking a filter resets it to 1, and a
     * failed request lowers it again.
     */
    private int currentPage = 1;
    /**
     * The same list object is shown by TiTypeDialogAdapter; after a non-empty type response it
     * holds the server types plus a "全部题型" entry with id 0 at index 0.
     */
    private List<TiMuTypeListEntry.TiMuType> tiTypeDatas;
    // 默认为0表示查询全部类型的题目集合
    private int zhiShiDianId = 0;// 知识点Id
    private int tiMuTypeId = 0;// 题目类型id
    /**
     * The index last tapped in the difficulty dropdown; 0 means all difficulties.
     */
    private int difficult = 0;
    private TiTypeDialogAdapter tiTypeDialogAdapter;
    /**
     * Shown only while timuDatas is empty after a list response.
     */
    private View iv_noDatao;
    /**
     * Both filter dropdowns open below this view.
     */
    private View layout_titleBar;
    private TextView right_txt;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        periodId = intent.getIntExtra("periodId", 0);
        kidList = intent.getStringExtra("kidList");
        zhiShiDianName = intent.getStringExtra("zhiShiDianName");
        textbookId = intent.getIntExtra("textbookId", 0);
        versionId = intent.getIntExtra("versionId", 0);
        gradeId = intent.getIntExtra("gradeId", 0);
        subjectId = intent.getIntExtra("subjectId", 0);
        jiaoCaiVersionId = intent.getIntExtra("jiaoCaiVersionId", 0);

        // 接收到的数据
        selectedClassBeans = (List<ClassInfoBean>) getIntent().getExtras().getSerializable("classs");

        // Created before the dialog adapter is built so that adapter and field share one list,
        // which the type response later fills in place.
        tiTypeDatas = new ArrayList<>();
        sortDialogNames = new ArrayList<>();
        sortDialogNames.add("全部难度");
        sortDialogNames.add("容易");
        sortDialogNames.add("较易");
        sortDialogNames.add("一般");
        sortDialogNames.add("较难");
        sortDialogNames.add("困难");

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.ac_school_timu_list);
        initTitleWithLeftBack(zhiShiDianName);

        right_txt = (TextView) findViewById(R.id.right_txt);
        // 预览
        right_txt.setVisibility(View.VISIBLE);
        right_txt.setText("预览");

        iv_noDatao = findViewById(R.id.iv_noDatao);

        layout_titleBar = findViewById(R.id.layout_titleBar);
        tv_sort = (TextView) findViewById(R.id.tv_sort);
        tv_allTiType = (TextView) findViewById(R.id.tv_allTiType);
        tv_selectedTiNum = (TextView) findViewById(R.id.tv_selectedTiNum);

        // A single dialog serves both filters; the adapter of its top list is swapped each time
        // one of them opens.
        selectClassDialog = new SelectClassDialog(GetTiMuListActivity.this);
        selectClassDialog.getTopListView().setAdapter(tiTypeDialogAdapter = new TiTypeDialogAdapter(this, tiTypeDatas));

        lv_timu = (PullToRefreshListView) findViewById(R.id.lv_timu);
        lv_timu.setOnRefreshListener(this);
        // Load-more stays off until a list response holds at least 6 rows.
        lv_timu.setMode(PullToRefreshBase.Mode.DISABLED);
        // timuDatas is created inline so that the adapter and the field refer to the same list.
        lv_timu.setAdapter(adapter = new MyAdapter(GetTiMuListActivity.this, timuDatas = new ArrayList<TiMuListEntry3.TiMuBean>()));

        // The list from LayoutTaskActivity is used as is; if it is null, an empty list takes its
        // place, so later size() calls do not fail.
        selectedTiMus = LayoutTaskActivity.getSelectedTiMus();
        selectedTiMus = selectedTiMus == null ? new ArrayList<TiMuListEntry3.TiMuBean>() : selectedTiMus;
        // The count is wrapped in a coloured font tag and formatted into R.string.ti_count, and
        // Html.fromHtml renders the tag.
        tv_selectedTiNum.setText(Html.fromHtml(getString(R.string.ti_count, "<font color='#00b2ed'>" + (selectedTiMus == null ? 0 : selectedTiMus.size()) + "</font>")));
    }

    @Override
    protected void initAction() {
        // All four views send their clicks to onClick below.
        right_txt.setOnClickListener(this);
        tv_sort.setOnClickListener(this);
        tv_allTiType.setOnClickListener(this);
        findViewById(R.id.bt_layoutwork).setOnClickListener(this);
        // Registration lets other screens call onUpdate; onDestroy removes it.
        ListenerManager.getInstance().registObserver(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onUpdate(int code, Object obj) {
        // Code 12 closes the screen, code 17 replaces the selection with the posted list, and code
        // 25 carries the id of a removed question.
        if (code == 12) {
            finish();
        } else if (code == 17) {
            List<TiMuListEntry3.TiMuBean> tiMus = (List<TiMuListEntry3.TiMuBean>) obj;
            selectedTiMus = tiMus;
            tv_selectedTiNum.setText(Html.fromHtml(getString(R.string.ti_count, "<font color='#00b2ed'>" + selectedTiMus.size() + "</font>")));
        } else if (code == 25) {
            // Every loaded row with that id loses its selected flag, so its icon goes back to add
            // after the redraw.
            int deleteedTiId = (Integer) obj;
            L.e("临时 当前删除掉的题目id = " + deleteedTiId);
            for (int i = 0; i < timuDatas.size(); i++) {
                TiMuListEntry3.TiMuBean tiMu = timuDatas.get(i);
                if (tiMu.getId() == deleteedTiId) {
                    tiMu.setSelected(false);
                }
            }
            adapter.notifyDataSetChanged();
            // Hands this screen's selection list back to LayoutTaskActivity.
            LayoutTaskActivity.setSelectedTiMus(selectedTiMus);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the manager from calling a destroyed activity.
        ListenerManager.getInstance().unregistObserver(this);
    }

    @Override
    protected void initDataOnCreate() {
        // The type request runs alongside the list request; both answers arrive in
        // onRequestSucess.
        httpRequest(ParamsSchool.getTiMuTypeListParams(periodId, subjectId), TiMuTypeListEntry.class, GetTiMuListActivity.this, UrlSchool.getTiMuTypeList);

        // Type "1" loads synchronous-practice questions, and any other value loads questions by
        // knowledge point.
        if (type.equals("1")) {
            getTiMuDatasByTongbulianxi();
        } else {
            getTiMuDatasByZhishidian();
        }
    }

    private void getTiMuDatasByTongbulianxi() {
        DialogUtil.showRequestDialog(GetTiMuListActivity.this, null);
        // Page size is fixed at 10; this variant also sends the version and textbook ids.
        Map<String, String> tiMuListParams = ParamsSchool.getTiMuListParams(periodId, subjectId, versionId, textbookId, kidList, tiMuTypeId, difficult, currentPage, 10);
        httpRequest(tiMuListParams, TiMuListEntry3.class, GetTiMuListActivity.this, UrlSchool.getTiMuList);
    }

    private void getTiMuDatasByZhishidian() {
        DialogUtil.showRequestDialog(GetTiMuListActivity.this, null);
        // The knowledge-point variant sends no version or textbook ids.
        Map<String, String> tiMuListParams = ParamsSchool.getTiMuListByZhishidianParams(periodId, subjectId, kidList, tiMuTypeId, difficult, currentPage, 10);
        httpRequest(tiMuListParams, TiMuListEntry3.class, GetTiMuListActivity.this, UrlSchool.getTiMuListByZhishidian);
    }

    @Override
    public void onRequestSucess(BaseEntry result, String jsonData) {
        if (result instanceof TiMuTypeListEntry) {
            L.e("临时 jsonData1 = " + jsonData);
            TiMuTypeListEntry datas = (TiMuTypeListEntry) result;
            List<TiMuTypeListEntry.TiMuType> data = datas.getData();
            // If the response is empty, the previous types stay, and with none loaded the type
            // dropdown only shows a toast.
            if (!data.isEmpty()) {
                tiTypeDatas.clear();
                tiTypeDatas.addAll(data);

                // The item type is an inner class, so it needs an outer instance. Id 0 matches the
                // default tiMuTypeId, meaning all types.
                TiMuTypeListEntry.TiMuType tiMuType = new TiMuTypeListEntry().new TiMuType();
                tiMuType.setName("全部题型");
                tiMuType.setId(0);
                tiTypeDatas.add(0, tiMuType);
                tiTypeDialogAdapter.notifyDataSetChanged();
            }
        } else if (result instanceof TiMuListEntry3) {
            L.e("临时 jsonData2 = " + jsonData);
            List<TiMuListEntry3.TiMuBean> tiDatas = ((TiMuListEntry3) result).getData();
            // Page 1 replaces the list so a new filter does not mix with old rows; later pages
            // append.
            if (currentPage == 1) {
                timuDatas.clear();
            }
            timuDatas.addAll(tiDatas);

            // Marks rows by id rather than by object, because each response builds new objects.
            // Example: selected ids [5, 9] and a page holding 9 and 12 flag only row 9.
            if (selectedTiMus.size() > 0) {
                ArrayList<Integer> ids = new ArrayList<>();
                for (int j = 0; j < selectedTiMus.size(); j++) {
                    ids.add(selectedTiMus.get(j).getId());
                }
                for (int i = 0; i < timuDatas.size(); i++) {
                    TiMuListEntry3.TiMuBean tiMuBean = timuDatas.get(i);
                    int id = tiMuBean.getId();
                    if (ids.contains(id)) {
                        tiMuBean.setSelected(true);
                    }
                }
            }

            // Ends the pull indicator before the redraw.
            lv_timu.onRefreshComplete();
            adapter.notifyDataSetChanged();
            iv_noDatao.setVisibility(timuDatas.isEmpty() ? View.VISIBLE : View.GONE);
            // Example: 10 rows turn on pulling from the end, and 4 rows keep it off.
            lv_timu.setMode(timuDatas.size() >= 6 ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);

            // An empty first page gets a long toast; an empty later page means the end has been
            // reached.
            if (timuDatas.size() == 0 && currentPage == 1) {
                ToastUtil.showLong("该条件下没有题目哦.");
            } else if (currentPage != 1 && tiDatas.isEmpty()) {
                ToastUtil.showShort("没有更多了.");
            }
        }
    }

    @Override
    public void onRequestFailed(String msg) {
        // A failed load-more page is requested again on the next pull.
        if (currentPage > 1) {
            currentPage--;
        }
        // Ends the pull indicator even when the request failed.
        lv_timu.onRefreshComplete();
    }

    /**
     * Read from the "classs" extra in initView and forwarded unchanged to the next screens.
     */
    private List<ClassInfoBean> selectedClassBeans;
    /**
     * initView replaces this with the list from LayoutTaskActivity.
     */
    private List<TiMuListEntry3.TiMuBean> selectedTiMus = new ArrayList<>();
    private SelectClassDialog selectClassDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_layoutwork:// 去布置
                // Both the assign and the preview action need at least one picked question and
                // send the same bundle keys.
                if (selectedTiMus.size() == 0) {
                    ToastUtil.showShort("请先添加题目");
                } else {
                    Bundle bundle = new Bundle();
                    // The casts to Serializable hold only if the lists implement it, as ArrayList
                    // does.
                    bundle.putSerializable("tiList", (Serializable) selectedTiMus);
                    bundle.putSerializable("classs", (Serializable) selectedClassBeans);
                    bundle.putInt("subjectId", subjectId);
                    bundle.putInt("periodId", periodId);

                    Intent i = new Intent(GetTiMuListActivity.this, SureLayoutActivity.class);
                    i.putExtras(bundle);
                    startActivity(i);
                }
                break;
            case R.id.right_txt:// 预览
                if (selectedTiMus.size() == 0) {
                    ToastUtil.showShort("请先添加题目");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tiList", (Serializable) selectedTiMus);
                    bundle.putSerializable("classs", (Serializable) selectedClassBeans);
                    // 注意 本个界面还有一个学科信息需要传递
                    bundle.putInt("subjectId", subjectId);
                    bundle.putInt("periodId", periodId);

                    Intent i = new Intent(GetTiMuListActivity.this, TiMuPreviewActivity.class);
                    i.putExtras(bundle);
                    startActivity(i);
                }
                break;

            case R.id.tv_sort:
                // A new SortAdapter is built over the same names each time the difficulty dropdown
                // opens.
                selectClassDialog.getTopListView().setAdapter(new SortAdapter(sortDialogNames));
                selectClassDialog.showAsDropDown(layout_titleBar);
                break;

            case R.id.tv_allTiType:
                // Type choices are offered only after a non-empty type response has filled
                // tiTypeDatas.
                if (tiTypeDatas.size() > 0) {
                    selectClassDialog.getTopListView().setAdapter(tiTypeDialogAdapter = new TiTypeDialogAdapter(this, tiTypeDatas));
                    selectClassDialog.showAsDropDown(layout_titleBar);
                } else {
                    ToastUtil.showShort("没有获取到题型数据哦");
                }
                break;

            // Any other view whose clicks reach here closes the screen.
            default:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
        // The page number goes up before the request; onRequestFailed lowers it again if the
        // request fails.
        currentPage++;
        // The request is posted to the main handler with a 500 ms delay.
        IAppclication.getMainHandler().postDelayed(new Runnable() {
            public void run() {
                if (type.equals("1")) {
                    getTiMuDatasByTongbulianxi();
                } else {
                    getTiMuDatasByZhishidian();
                }
            }
        }, 500);
    }

    /**
     * Draws one question row and toggles whether that question is in selectedTiMus.
     */
    private class MyAdapter extends SuperBaseAdapter<TiMuListEntry3.TiMuBean> {
        public MyAdapter(Context context, List<TiMuListEntry3.TiMuBean> data) {
            super(context, data, R.layout.item_school_timu);
        }

        @Override
        public void conver(ViewHolder holder, final TiMuListEntry3.TiMuBean item, int position) {
            // Scales the row's dimensions to the screen with AutoUtils.
            AutoUtils.autoSize(holder.getConvertView());
            holder.setText(R.id.tv_nanyi, item.getDifficultName());// 难易度
            TextView tv_timu = (TextView) holder.getView(R.id.tv_timu);
            CommonUtil.loadHtmlText(tv_timu, item.getQuestionHtml());
            holder.setText(R.id.tv_tiType, item.getQuestionTypeName());// 题型

            ImageView iv_add_state = (ImageView) holder.getView(R.id.iv_add_state);
            L.e("临时 item.isSelected() = " + item.isSelected());
            // The icon follows the row's selected flag: school_del when the question is picked,
            // school_add when it is not.
            iv_add_state.setBackgroundResource(item.isSelected() ? R.drawable.school_del : R.drawable.school_add);
            iv_add_state.setTag(position);
            iv_add_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    L.e("临时 点击了 操作按钮后 当前选中状态为 " + selectedTiMus.contains(item));
                    // Membership is checked by id, since the selection can hold a different object
                    // with the same id, for example one from an earlier request.
                    boolean isContainsItem = false;
                    if (selectedTiMus.size() > 0) {
                        ArrayList<Integer> ids = new ArrayList<>();
                        for (int j = 0; j < selectedTiMus.size(); j++) {
                            ids.add(selectedTiMus.get(j).getId());
                        }
                        for (int i = 0; i < ids.size(); i++) {
                            if (ids.contains(item.getId())) {
                                isContainsItem = true;
                                break;
                            }
                        }
                    }
                    // Removes the stored object whose id matches, which may not be the same
                    // instance as item.
                    if (isContainsItem) {
                        TiMuListEntry3.TiMuBean mustRemoveItem = null;
                        for (int k = 0; k < selectedTiMus.size(); k++) {
                            if (selectedTiMus.get(k).getId() == item.getId()) {
                                mustRemoveItem = selectedTiMus.get(k);
                                break;
                            }
                        }
                        selectedTiMus.remove(mustRemoveItem);
                        item.setSelected(false);
                    } else {
                        // Before adding a question, copies the bId and kpId values from the
                        // running LayoutTaskActivity; if no instance exists, they are left unset.
                        LayoutTaskActivity instance = LayoutTaskActivity.getInstance();
                        if (instance != null) {
                            item.setbId1(instance.getbId1());
                            item.setbId2(instance.getbId2());
                            item.setbId3(instance.getbId3());

                            item.setKpId1(instance.getKpId1());
                            item.setKpId2(instance.getKpId2());
                            item.setKpId3(instance.getKpId3());
                        }
                        selectedTiMus.add(item);
                        item.setSelected(true);
                    }

                    // Redraws the icons and updates the picked-question count.
                    adapter.notifyDataSetChanged();
                    tv_selectedTiNum.setText(Html.fromHtml(getString(R.string.ti_count, "<font color='#00b2ed'>" + selectedTiMus.size() + "</font>")));
                }
            });
        }
    }

    /**
     * Lists the question types in the dropdown; tapping one sets the type filter and reloads the
     * list.
     */
    private class TiTypeDialogAdapter extends SuperBaseAdapter<TiMuTypeListEntry.TiMuType> {
        public TiTypeDialogAdapter(Context context, List<TiMuTypeListEntry.TiMuType> data) {
            super(context, data, R.layout.item_circle_myclasss);
        }

        @Override
        public void conver(ViewHolder holder, final TiMuTypeListEntry.TiMuType item, int position) {
            AutoUtils.autoSize(holder.getConvertView());

            holder.setText(R.id.tv_top_list_item, item.getName());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen id becomes the type filter, with 0 for the "全部题型" entry.
                    // Resetting to page 1 makes the response replace the list.
                    tiMuTypeId = item.getId();

                    tv_allTiType.setText(item.getName());
                    selectClassDialog.dismiss();
                    currentPage = 1;
                    if (type.equals("1")) {
                        getTiMuDatasByTongbulianxi();
                    } else {
                        getTiMuDatasByZhishidian();
                    }
                }
            });
        }
    }

    /**
     * Lists the difficulty names in the dropdown; a row's position is used as the difficulty
     * value.
     */
    class SortAdapter extends BaseAdapter {
        private List<String> dataList;

        public SortAdapter(List<String> datas) {
            dataList = datas;
        }

        @Override
        public int getCount() {
            // A null or empty list yields no rows.
            if (dataList == null || dataList.size() == 0) {
                return 0;
            } else {
                return dataList.size();
            }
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given, and inflates a new one with the application
            // context otherwise.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_circle_myclasss, null);
            }
            final String name = dataList.get(position);
            TextView tv_top_list_item = (TextView) convertView.findViewById(R.id.tv_top_list_item);
            tv_top_list_item.setText(name);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the tapped index as the difficulty, then reloads from page 1 with the
                    // current type filter.
                    difficult = position;
                    tv_sort.setText(name);
                    selectClassDialog.dismiss();
                    currentPage = 1;
                    if (type.equals("1")) {
                        getTiMuDatasByTongbulianxi();
                    } else {
                        getTiMuDatasByZhishidian();
                    }
                }
            });
            AutoUtils.autoSize(convertView);
            return convertView;
        }
    }
}
