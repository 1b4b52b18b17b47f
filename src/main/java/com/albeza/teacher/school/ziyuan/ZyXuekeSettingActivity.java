/*
 * Lets the user build a cascading filter of grade, subject, textbook version, volume (cebie) and
 * an optional knowledge point (zhishidian), then submits it to the server. The grade comes from a
 * three-cell grid and the subject from a drop-down dialog. Each later level is fetched over HTTP
 * and picked in a separate activity, which reports the choice back through ListenerManager events
 * 801 to 803 handled in onUpdate. The selection fields are shared state, and the clear methods
 * cascade so that changing one level resets every level below it. The screen can be pre-filled
 * from a JSON extra, and on success the submit broadcasts event 804 and closes.
 */
package com.albeza.teacher.school.ziyuan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;
import com.albeza.teacher.R;
import com.albeza.teacher.app.GradeSubjectUtil;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.ziyuan.ZyCebieEntry;
import com.albeza.teacher.httpresponse.school.ziyuan.ZyJiaoCaiEntry;
import com.albeza.teacher.httpresponse.school.ziyuan.ZyUserDataEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.ziyuan.customtreeviewdemo.tree.Node;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.DialogUtil;
import com.albeza.teacher.circle.SelectClassDialog;
import framework.dialog.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as a ListenerManager observer in initAction and unregisters in onDestroy, so
 * the picker activities can deliver their results to onUpdate while this screen exists.
 */
public class ZyXuekeSettingActivity extends BaseActivity implements ListenerManager.UpdateListener {

    private TextView right_txt;
    private View layout_titleBar;
    private RecyclerView rv_grade;
    private MyGradeAdapter myGradeAdapter;
    private TextView tv_subject;
    private TextView tv_version;
    private TextView tv_cebie;
    private TextView tv_zhishidian;
    /**
     * The same list instance backs MyGradeAdapter and is mutated in place by the click handlers,
     * so the grid picks up changes after notifyDataSetChanged.
     */
    private List<Grade> gradeData = new ArrayList<>();
    private List<Subject> subjectData = new ArrayList<>();
    private SelectClassDialog selectSubjectDialog;// 学科选择弹窗


    /**
     * The default of 3 matches the first Grade added in initView with id 3 and marked selected, so
     * the highlight and this id agree before any click.
     */
    private int selectedGradeId = 3;// 当前选中的年级
    /**
     * A value of -1 means nothing is chosen yet, and onClick and updateUserSetting test for -1 to
     * block later levels.
     */
    private int selectSubjectId = -1;// 当前选中的科目
    private int selecteVersionId = -1; // 当前选中的教材
    private int selectedCebieId = -1; // 当前选中的册别
    /**
     * The submit request sends bookNodeId1..3 rather than this field.
     */
    private int selectedZhiShiDianId = -1; // 当前选中的知识点


    private String userSettingJson;
    /**
     * bookNodeId1..3 hold the knowledge-point path from the top level down to the chosen node, and
     * 0 marks an unused level; these are the values submitted.
     */
    private int bookNodeId1;
    private int bookNodeId2;
    private int bookNodeId3;
    private ZyUserDataEntry userSettingData;


    public static void start(Activity activity, String json) {
        Intent intent = new Intent(activity, ZyXuekeSettingActivity.class);
        // A null or empty json adds no extra, so initDataOnCreate keeps the defaults.
        if (!TextUtils.isEmpty(json)) {
            intent.putExtra("json", json);
        }
        activity.startActivity(intent);
    }

    /**
     * 清空学科数据
     */
    private void clearXueKe() {
        // Resetting the subject also resets version, volume and knowledge point through the
        // clearJiaoCai chain.
        selectSubjectId = -1;
        tv_subject.setText("请选择");
        clearJiaoCai();
    }

    /**
     * 清空教材数据
     */
    private void clearJiaoCai() {
        selecteVersionId = -1;
        tv_version.setText("请选择");
        clearCeBie();
    }

    /**
     * 清空册别 数据
     */
    private void clearCeBie() {
        selectedCebieId = -1;
        tv_cebie.setText("请选择");
        clearZhiShiDian();
    }

    /**
     * 清空 知识点
     */
    private void clearZhiShiDian() {
        selectedZhiShiDianId = -1;
        // The knowledge point gets a different placeholder from the other levels because
        // updateUserSetting does not require it.
        tv_zhishidian.setText("可选");
        // Zeroing the path keeps an earlier knowledge-point choice from being submitted with a new
        // volume.
        bookNodeId1 = 0;
        bookNodeId2 = 0;
        bookNodeId3 = 0;
    }

    @Override
    protected void initView() {


        setContentView(R.layout.ac_zy_xueke_setting);

        initTitleWithLeftBack("筛选");

        layout_titleBar = findViewById(R.id.layout_titleBar);

        right_txt = (TextView) findViewById(R.id.right_txt);
        right_txt.setVisibility(View.VISIBLE);
        right_txt.setText("完成");

        rv_grade = (RecyclerView) findViewById(R.id.rv_grade);
        // Three columns place the three grade items in a single row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rv_grade.setLayoutManager(gridLayoutManager);
        // setSelected returns the Grade itself, which allows the call to be chained onto the
        // constructor.
        gradeData.add(new Grade("小学", 3).setSelected(true));
        gradeData.add(new Grade("初中", 2));
        gradeData.add(new Grade("高中", 1));
        myGradeAdapter = new MyGradeAdapter(R.layout.item_ziyuan_grade, gradeData);

        rv_grade.setAdapter(myGradeAdapter);

        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_cebie = (TextView) findViewById(R.id.tv_cebie);
        tv_zhishidian = (TextView) findViewById(R.id.tv_zhishidian);
        // The tv_* fields assigned above are dereferenced by the clear methods and by
        // initDataOnCreate, so they must be bound before either runs.
        selectSubjectDialog = new SelectClassDialog(this);
    }

    @Override
    protected void initAction() {
        // Paired with unregistObserver in onDestroy.
        ListenerManager.getInstance().registObserver(this);
        // The activity is the shared listener, and onClick dispatches by view id.
        right_txt.setOnClickListener(this);
        tv_subject.setOnClickListener(this);
        tv_version.setOnClickListener(this);
        tv_cebie.setOnClickListener(this);
        tv_zhishidian.setOnClickListener(this);
    }

    @Override
    protected void initDataOnCreate() {

        userSettingJson = getIntent().getStringExtra("json");
        if (!TextUtils.isEmpty(userSettingJson)) {

            Gson gson = new Gson();
            // Restores every level from a previously saved setting so the user edits it rather
            // than starting over.
            userSettingData = gson.fromJson(userSettingJson, ZyUserDataEntry.class);

            ZyUserDataEntry.DataBean data = userSettingData.getData();

            selectedGradeId = data.getPeriodId();

            selectSubjectId = data.getSubjectId();
            selecteVersionId = data.getVersionId();
            selectedCebieId = data.getTextBookId();

            bookNodeId1 = data.getBookNodeId1();
            bookNodeId2 = data.getBookNodeId2();
            bookNodeId3 = data.getBookNodeId3();

            // The knowledge point is the deepest non-zero node: ids 5, 9, 0 give 9, ids 5, 0, 0
            // give 5, and all zeros give 0 rather than -1.
            selectedZhiShiDianId = (bookNodeId3 == 0) ? (bookNodeId2 == 0 ? bookNodeId1 : bookNodeId2) : bookNodeId3;
            // Moves the grid highlight to the restored grade; if no grade id matches, no cell is
            // highlighted.
            for (int i = 0; i < gradeData.size(); i++) {
                gradeData.get(i).setSelected(gradeData.get(i).getId() == selectedGradeId);
            }

            // 设置数据
            myGradeAdapter.notifyDataSetChanged();
            tv_subject.setText(GradeSubjectUtil.getSubjectNameBySubjectId(selectSubjectId));// 科目
            tv_version.setText(data.getVersionName());// 教材
            tv_cebie.setText(data.getTextBookName());// 册别
            // The shown name follows the same deepest-level rule, and an empty name falls back to
            // the placeholder.
            String zhishidian = (bookNodeId3 != 0) ? data.getBookNodeName3() : (bookNodeId2 != 0 ? data.getBookNodeName2() : data.getBookNodeName1());// 知识点
            tv_zhishidian.setText(TextUtils.isEmpty(zhishidian) ? "可选" : zhishidian);// 知识点
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_txt:
                // 更新用户资料
                updateUserSetting();

                break;
            case R.id.tv_subject:
                selectSubject();
                break;
            case R.id.tv_version:
                // Each level requires every level above it, so taps on a lower row are refused
                // with a toast until the earlier choices exist.
                if (selectSubjectId == -1) {
                    ToastUtil.showShort("请选择学科");
                    return;
                }
                getJiaoCaiList();
                break;
            case R.id.tv_cebie:

                if (selectSubjectId == -1) {
                    ToastUtil.showShort("请选择学科");
                    return;
                }
                if (selecteVersionId == -1) {
                    ToastUtil.showShort("请选择教材");
                    return;
                }
                getCeBieList();
                break;
            case R.id.tv_zhishidian:

                if (selectSubjectId == -1) {
                    ToastUtil.showShort("请选择学科");
                    return;
                }
                if (selecteVersionId == -1) {
                    ToastUtil.showShort("请选择教材");
                    return;
                }
                if (selectedCebieId == -1) {
                    ToastUtil.showShort("请选择册别");
                    return;
                }


                getZhiShiDian();

                break;
            default:
                // Any other view id that reaches this listener closes the screen without saving.
                finish();
                break;
        }
    }

    /**
     * 请求更新用户信息数据
     */
    private void updateUserSetting() {
        // Subject, version and volume are mandatory, while the knowledge point may stay at 0 for
        // all three levels.
        if (selectSubjectId == -1) {
            ToastUtil.showShort("请选择学科");
            return;
        }
        if (selecteVersionId == -1) {
            ToastUtil.showShort("请选择教材");
            return;
        }
        if (selectedCebieId == -1) {
            ToastUtil.showShort("请选择册别");
            return;
        }
        DialogUtil.showRequestDialog(this, "");
        // The request sends grade, subject, version, volume and the three node ids, with 0 for any
        // unused node level.
        httpRequest(ParamsSchool.ziYuanUpdateUserDataParams(selectedGradeId, selectSubjectId, selecteVersionId, selectedCebieId, bookNodeId1, bookNodeId2, bookNodeId3), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Only a non-null result with status 0 counts as success.
                if (result != null && result.getStatus() == 0) {

                    // Passes the raw response JSON to every observer under type 804; this
                    // activity's own onUpdate has no case for 804 and ignores it. finish follows
                    // so the screen closes only after the broadcast.
                    ListenerManager.getInstance().postObserver(804, jsonData);

                    finish();

                } else {
                    ToastUtil.showShort("用户资料更新失败,请稍后再试");
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                ToastUtil.showShort("用户资料更新失败,请稍后再试!");
            }
        }, UrlSchool.ziYuanUpdateUserData);
    }

    private void getZhiShiDian() {

        DialogUtil.showRequestDialog(this, "");

        // Loads the node list for the four chosen ids and hands the raw JSON to the picker
        // activity, whose choice returns as event 803.
        httpRequest(ParamsSchool.ziYuanGetBookNodeListParams(selectedGradeId, selectSubjectId, selecteVersionId, selectedCebieId), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result != null && result.getStatus() == 0) {


                    ZySelecteZhiShiDianActivity.start(ZyXuekeSettingActivity.this, jsonData);
                } else {
                    ToastUtil.showShort("获取数据失败,请稍后再试");
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                ToastUtil.showShort("获取数据失败,请稍后再试");
            }
        }, UrlSchool.ziYuanGetBookNodeList);


    }

    /**
     * 获取教材列表
     */
    private void getJiaoCaiList() {

        DialogUtil.showRequestDialog(this, "");

        // The version list depends only on grade and subject, and the picker's choice returns as
        // event 801.
        httpRequest(ParamsSchool.ziYuanGetVersionListParams(selectedGradeId, selectSubjectId), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result != null && result.getStatus() == 0) {

                    ZySelecteJiaoCaiActivity.start(ZyXuekeSettingActivity.this, jsonData);

                } else {
                    ToastUtil.showShort("获取数据失败,请稍后再试");
                }

            }

            @Override
            public void onRequestFailed(String msg) {
                ToastUtil.showShort("获取数据失败,请稍后再试");
            }
        }, UrlSchool.ziYuanGetVersionList);
    }

    /**
     * 获取册别列表
     */
    private void getCeBieList() {

        DialogUtil.showRequestDialog(this, "");

        // The volume list depends on grade, subject and version, and the picker's choice returns
        // as event 802.
        httpRequest(ParamsSchool.ziYuanGetTextbookListParams(selectedGradeId, selectSubjectId, selecteVersionId), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result != null && result.getStatus() == 0) {

                    ZySelecteCeBieActivity.start(ZyXuekeSettingActivity.this, jsonData);

                } else {
                    ToastUtil.showShort("获取数据失败,请稍后再试");
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                ToastUtil.showShort("获取数据失败,请稍后再试");
            }
        }, UrlSchool.ziYuanGetTextbookList);
    }

    /**
     * 选择学科弹窗
     */
    private void selectSubject() {
        // The list is rebuilt on every open so it matches the grade selected at that moment.
        initSubject();
        selectSubjectDialog.getTopListView().setAdapter(new SubjectAdapter(this, subjectData));
        selectSubjectDialog.showAsDropDown(layout_titleBar);
    }

    /**
     * 初始化学科列表
     */
    private void initSubject() {

        subjectData.clear();
        L.e("临时 添加学科 selectedGradeId : " + selectedGradeId);

        // Grade id 3 yields subject ids 1 to 3 and any other grade yields ids 1 to 11, each named
        // through GradeSubjectUtil.
        for (int i = 1; i <= (selectedGradeId == 3 ? 3 : 11); i++) {
            L.e("临时 添加学科item : " + GradeSubjectUtil.getSubjectNameBySubjectId(i));

            subjectData.add(new Subject(i, GradeSubjectUtil.getSubjectNameBySubjectId(i)));
        }
    }

    /**
     * 所有的监听事件回调方法
     *
     * @param type
     * @param obj
     */
    @Override
    public void onUpdate(int type, Object obj) {
        switch (type) {
            case 801:
                ZyJiaoCaiEntry.DataBean selectedVersion = (ZyJiaoCaiEntry.DataBean) obj;
                int tempSelecteVersionId = selectedVersion.getId();
                // Picking the version that is already selected changes nothing, so the volume and
                // knowledge point are kept; a different version resets both.
                if (tempSelecteVersionId != selecteVersionId) {
                    // 如果教材发生了变化
                    selecteVersionId = tempSelecteVersionId;
                    tv_version.setText(selectedVersion.getName());
                    clearCeBie();
                }
                break;
            case 802:
                ZyCebieEntry.DataBean selectedCebie = (ZyCebieEntry.DataBean) obj;
                int tempSelectedCebieId = selectedCebie.getId();// 获取当前册别选中的ID
                // A different volume clears only the knowledge point, while choosing the same
                // volume again keeps it.
                if (tempSelectedCebieId != selectedCebieId) {
                    // 设置的册别和当前选中的册别不一致 需要清空知识点
                    selectedCebieId = tempSelectedCebieId;
                    tv_cebie.setText(selectedCebie.getName());
                    clearZhiShiDian();
                }
                break;
            case 803:
                // Unlike 801 and 802 there is no change check, so every knowledge-point event
                // overwrites the path.
                Node selectedZhiShiDian = (Node) obj;
                tv_zhishidian.setText(selectedZhiShiDian.getName());
                selectedZhiShiDianId = selectedZhiShiDian.getId();// 知识点ID
                L.e("临时 selectedZhiShiDian.getpId() = " + selectedZhiShiDian.getParentIds());
                // parentIds lists ancestor ids separated by commas, top first. For example "5"
                // with node 9 gives 5, 9, 0, "5,7" with node 9 gives 5, 7, 9, and an empty value
                // gives 9, 0, 0. Three or more parts leave the old path in place, and a
                // non-numeric part makes Integer.parseInt throw NumberFormatException.
                String parentIds = selectedZhiShiDian.getParentIds();
                if (!TextUtils.isEmpty(parentIds)) {
                    String[] split = parentIds.split(",");
                    if (split != null && split.length > 0) {
                        if (split.length == 1) {
                            bookNodeId1 = Integer.parseInt(split[0]);
                            bookNodeId2 = selectedZhiShiDian.getId();
                            bookNodeId3 = 0;
                        } else if (split.length == 2) {
                            bookNodeId1 = Integer.parseInt(split[0]);
                            bookNodeId2 = Integer.parseInt(split[1]);
                            bookNodeId3 = selectedZhiShiDian.getId();
                        }
                    }
                } else {
                    // 如果 父ID为空 只有一级
                    bookNodeId1 = selectedZhiShiDian.getId();
                    bookNodeId2 = 0;
                    bookNodeId3 = 0;
                }

                L.e("临时 b1 = " + bookNodeId1);
                L.e("临时 b2 = " + bookNodeId2);
                L.e("临时 b3 = " + bookNodeId3);
                break;

        }
    }

    class MyGradeAdapter extends BaseQuickAdapter<Grade> {

        public MyGradeAdapter(int layoutResId, List<Grade> data) {
            super(layoutResId, data);
        }


        @Override
        protected void convert(final BaseViewHolder baseViewHolder, final Grade grade) {
            baseViewHolder.setText(R.id.tv_grade_name, grade.getName());
            View convertView = baseViewHolder.getConvertView();
            // The id is captured at bind time for use inside the click listener.
            final int currentId = grade.getId();
            final boolean isSelected = grade.isSelected();
            TextView tv = (TextView) baseViewHolder.getView(R.id.tv_grade_name);
            View v = baseViewHolder.getView(R.id.v_base_line);
            tv.setTextColor(getResources().getColor(isSelected ? R.color.title_color : R.color.black_40));// 设置文字颜色
            v.setVisibility(isSelected ? View.VISIBLE : View.GONE);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the grade that is already selected does nothing, so the lower
                    // choices survive.
                    if (!grade.isSelected()) {// 如果是非被选中的就设置为选中
                        // Only the entry matching selectedGradeId is cleared, which relies on it
                        // being the single selected grade.
                        for (int i = 0; i < gradeData.size(); i++) {
                            if (gradeData.get(i).getId() == selectedGradeId) {
                                gradeData.get(i).setSelected(false);// 清除选中
                            }
                        }
                        // The adapter position locates the tapped item in gradeData.
                        gradeData.get(baseViewHolder.getAdapterPosition()).setSelected(true);
                        selectedGradeId = currentId;
                        myGradeAdapter.notifyDataSetChanged();
                        // Changing the grade resets the subject and everything below it, because
                        // the subject list depends on the grade.
                        clearXueKe();
                    }
                }
            });
        }
    }

    /**
     * The selected flag drives the text color and the underline in MyGradeAdapter.convert.
     */
    class Grade {
        public Grade(String name, int id) {
            this.name = name;
            this.id = id;
        }

        private String name;
        private int id;
        private boolean selected;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Returns this so that construction and selection can be chained.
         */
        public Grade setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }
    }

    /**
     * Renders subject rows in the drop-down dialog, and a tap writes the choice straight into the
     * activity's fields.
     */
    class SubjectAdapter extends SuperBaseAdapter<Subject> {

        public SubjectAdapter(Context context, List<Subject> data) {
            super(context, data, R.layout.item_ziyuan_myclasss);
        }

        @Override
        public void conver(ViewHolder holder, final Subject item, int position) {

            AutoUtils.autoSize(holder.getConvertView());
            holder.setText(R.id.tv_top_list_item, item.getName());

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int tempSelectSubjectId = item.getId();
                    // Selecting the current subject keeps version, volume and knowledge point, and
                    // only a different subject clears them.
                    if (tempSelectSubjectId != selectSubjectId) {
                        // 如果选择的学科和当前的学科选择不一致时才进行设置
                        selectSubjectId = item.getId();
                        tv_subject.setText(item.getName());

                        // 学科发生了变化 清空教材及以下的选择
                        clearJiaoCai();
                    }
                    // The dialog closes whether or not the subject changed.
                    selectSubjectDialog.dismiss();
                }
            });
        }
    }

    /**
     * Plain id and name pair built by initSubject for the dialog rows.
     */
    class Subject {
        private String name;
        private int id;

        public Subject(int id, String nameBySubjectId) {
            name = nameBySubjectId;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops ListenerManager from calling onUpdate after this activity is
        // destroyed.
        ListenerManager.getInstance().unregistObserver(this);
    }
}
