/*
 * Lets a teacher assign homework in one of two modes: synchronized practice, which needs a
 * textbook version and volume, or knowledge point training. The teacher picks a subject, then a
 * class, and in the first mode a version and volume. The screen then fetches a chapter or
 * knowledge point tree and opens ZhishidianListActivity with the raw JSON. Results from other
 * screens come back through onUpdate (codes 22, 23, 506 and 516), which update the fields this
 * activity keeps. When a node arrives, its id chain is split into level ids and passed to
 * GetTiMuListActivity. The static fields type, instance and selectedTiMus hold shared state that
 * other code can read while the screen is alive.
 */
package com.albeza.teacher.school.layouttask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;
import com.albeza.teacher.R;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.bean.school.ClassInfoBean;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.AnJiaoCaiVersionInfoEntry;
import com.albeza.teacher.httpresponse.school.JiaoCaiVersionEntry;
import com.albeza.teacher.httpresponse.school.MyClassByGradeEntry;
import com.albeza.teacher.httpresponse.school.MySubjectEntry;
import com.albeza.teacher.httpresponse.school.TiMuListEntry3;
import com.albeza.teacher.httpresponse.school.ZhangJieListEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.layouttask.popupwindow.JiaoCaiVersionPopupWindow;
import com.albeza.teacher.school.livecourses.ZhishidianListActivity;
import com.albeza.teacher.school.livecourses.customtreeviewdemo.tree.Node;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.DialogUtil;
import com.albeza.teacher.circle.SelectClassDialog;
import framework.dialog.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** @Desc 布置作业(同步练习、知识点训练) */

public class LayoutTaskActivity extends BaseActivity implements ListenerManager.UpdateListener {

    /**
     * Underline views of the two mode tabs; switchState shows the active one and hides the other.
     */
    private View line_tongbuLianxi, line_zongfuxi;

    /**
     * Entry that loads the chapter or knowledge point tree; its click handler checks different
     * prerequisites depending on type.
     */
    private LinearLayout ll_select_xiti;
    private View layout_tongbuLianxi, layout_zongfuxi, layout_titleBar;
    private ImageView iv_tongbuLianxi, iv_zongfuxi;
    private TextView tv_tongbuLianxi, tv_zongfuxi;
    /**
     * Row holding the version and volume picker; visible only while type is "1".
     */
    private View layout_selectJiaocaiVersion;
    private TextView tv_jiaocaiVersion, tv_subject, tv_class;

    //点击学科后弹出的学科选择框
    private SelectClassDialog selectSubjectDialog;
    //教材版本选择弹窗
    private JiaoCaiVersionPopupWindow jiaoCaiVersionPopupWindow;
    //选择题目后返回的知识点
    private Node selectedZhishidianNode;
    //选择的教学班级信息
    private List<ClassInfoBean> selectedClassBeans;
    //我的学科
    private List<MySubjectEntry.SubjectBean> mySubjects;

    /**
     * Grade of the selected class, or of the first class when several are selected; 0 means none
     * yet. Case 23 compares it with the new grade to decide whether version and volume must be
     * reset.
     */
    private int gradeid = 0; //年级
    /**
     * School period of the selected class. A value of 0 means no class has been chosen, and the
     * click handlers then ask for a class first. It is sent with the version and tree requests.
     */
    private int periodId = 0; //学段
    /**
     * 0 until a subject is chosen, either automatically when exactly one subject is returned or
     * through the subject dropdown. Class and version requests refuse to run while it is 0.
     */
    private int subjectId = 0; //学科
    private int jiaoCaiVersionId = 0; //教材版本

    //知识点的id集合，以逗号分隔
    private String kidList;

    /** 题目类别，1是同步练习，2是知识点训练*/
    public static String type = "1";
    /**
     * String form of the chosen node's id; it is always the last element of kidList.
     */
    private String kid; //选择的知识点id

    /**
     * Guards against stacked version requests and popups. It is true while a request is in flight
     * or while the popup is open, and is cleared on failure, on an empty or failed result, and on
     * dismiss.
     */
    private boolean isPopWindowShow = false;

    //当前实例
    public static LayoutTaskActivity instance;

    //练习跳转保存的题目参数
    private static List<TiMuListEntry3.TiMuBean> selectedTiMus;

    /**
     * Static, so the same list is visible from other screens; initView replaces it with a fresh
     * empty list every time this activity is created.
     */
    public static List<TiMuListEntry3.TiMuBean> getSelectedTiMus() {
        return selectedTiMus;
    }

    /**
     * Replaces the shared list reference rather than copying into the existing list.
     */
    public static void setSelectedTiMus(List<TiMuListEntry3.TiMuBean> selectedTiMus) {
        LayoutTaskActivity.selectedTiMus = selectedTiMus;
    }

    // 同步练习使用的ID参数
    int versionId = 0; //版本id
    /**
     * 0 means no volume is chosen, and synchronized practice will not start. It is set by case 516
     * or by getJiaocaiVersion, and cleared when the subject or grade changes.
     */
    int textbookId = 0; //教材id

    //同步练习的一级ID
    private int bId1;
    //同步练习的二级ID
    private int bId2;
    //同步练习的三级ID
    private int bId3;
    //知识点训练的一级知识点ID
    private int kpId1;
    //知识点训练的二级知识点ID
    private int kpId2;
    //知识点训练的三级知识点ID
    private int kpId3;

    /**
     * The bId fields are filled by initCurrentIdList only when type is "1"; otherwise they stay 0
     * after each reset.
     */
    public int getbId1() {
        return bId1;
    }

    public void setbId1(int bId1) {
        this.bId1 = bId1;
    }

    public int getbId2() {
        return bId2;
    }

    public void setbId2(int bId2) {
        this.bId2 = bId2;
    }

    public int getbId3() {
        return bId3;
    }

    public void setbId3(int bId3) {
        this.bId3 = bId3;
    }

    /**
     * The kpId fields are filled by initCurrentIdList only when type is "2"; otherwise they stay 0
     * after each reset.
     */
    public int getKpId1() {
        return kpId1;
    }

    public void setKpId1(int kpId1) {
        this.kpId1 = kpId1;
    }

    public int getKpId2() {
        return kpId2;
    }

    public void setKpId2(int kpId2) {
        this.kpId2 = kpId2;
    }

    public int getKpId3() {
        return kpId3;
    }

    public void setKpId3(int kpId3) {
        this.kpId3 = kpId3;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public int getTextbookId() {
        return textbookId;
    }

    public void setTextbookId(int textbookId) {
        this.textbookId = textbookId;
    }

    /**
     * Returns the running activity. It is null before initView and again after onDestroy, so
     * callers must check for null.
     */
    public static LayoutTaskActivity getInstance() {
        return instance;
    }

    /**
     * selectedTiMus is reset and instance published before the layout is set. The views must be
     * looked up before switchState runs, because it touches them. switchState also forces the
     * static type back to "1", which a previous instance may have left at "2".
     */
    @Override
    protected void initView() {
        selectedTiMus = new ArrayList<>();
        instance = this;
        setContentView(R.layout.ac_school_layout_work);
        initTitleWithLeftBack("布置作业");
        ll_select_xiti = (LinearLayout) findViewById(R.id.ll_select_xiti);
        layout_tongbuLianxi = findViewById(R.id.layout_tongbuLianxi);
        layout_zongfuxi = findViewById(R.id.layout_zongfuxi);
        tv_tongbuLianxi = (TextView) findViewById(R.id.tv_tongbuLianxi);
        line_tongbuLianxi = findViewById(R.id.line_tongbuLianxi);
        tv_zongfuxi = (TextView) findViewById(R.id.tv_zongfuxi);
        line_zongfuxi = findViewById(R.id.line_zongfuxi);
        iv_tongbuLianxi = (ImageView) findViewById(R.id.iv_tongbuLianxi);
        iv_zongfuxi = (ImageView) findViewById(R.id.iv_zongfuxi);
        layout_selectJiaocaiVersion = findViewById(R.id.layout_selectJiaocaiVersion);
        layout_titleBar = findViewById(R.id.layout_titleBar);
        tv_jiaocaiVersion = (TextView) findViewById(R.id.tv_jiaocaiVersion);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_class = (TextView) findViewById(R.id.tv_class);

        // Created once; selectSubject installs a new adapter on it each time it is shown.
        selectSubjectDialog = new SelectClassDialog(this);
        switchState(R.id.layout_tongbuLianxi);
        selectedClassBeans = new ArrayList<>();
        mySubjects = new ArrayList<>();

    }

    /**
     * Registers for ListenerManager callbacks delivered to onUpdate; onDestroy unregisters, so
     * callbacks arrive only while this activity lives.
     */
    @Override
    protected void initAction() {
        tv_jiaocaiVersion.setOnClickListener(this);
        tv_subject.setOnClickListener(this);
        layout_tongbuLianxi.setOnClickListener(this);
        layout_zongfuxi.setOnClickListener(this);
        ll_select_xiti.setOnClickListener(this);
        tv_class.setOnClickListener(this);
        ListenerManager.getInstance().registObserver(this);
    }

    /**
     * Only the subject list is loaded up front; class, version and tree data are requested on
     * demand from clicks.
     */
    @Override
    protected void initDataOnCreate() {
        getMySubjectData();
    }

    /**
     * 获取我的学科
     */
    private void getMySubjectData() {
        // On status 0, appends the returned subjects and preselects the subject when there is
        // exactly one. Both callbacks ignore failure, which leaves mySubjects empty, and
        // selectSubject then reports the failure.
        httpRequest(ParamsSchool.getMySubjectParams(), MySubjectEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    MySubjectEntry mySubjectEntry = (MySubjectEntry) result;
                    mySubjects.addAll(mySubjectEntry.getData());
                    if (mySubjects.size() == 1) {
                        subjectId = mySubjects.get(0).getId();
                        tv_subject.setText(mySubjects.get(0).getName());
                    }
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.getMySubjects);
    }


    /**
     * 获取教材版本数据
     */
    private void getJiaoCaiVersionData() {
        //PopWindow未显示时才请求
        if (!isPopWindowShow) {
            // Set before the request goes out, so a second tap while loading does nothing.
            isPopWindowShow = true;
            DialogUtil.showRequestDialog(LayoutTaskActivity.this, null);
            // periodId and subjectId are both checked to be non-zero in onClick before this method
            // is reached.
            httpRequest(ParamsSchool.getJiaoCaiVersionParams(periodId, subjectId), JiaoCaiVersionEntry.class, new ResponseCallBack() {
                @Override
                public void onRequestSucess(BaseEntry result, String jsonData) {

                    isPopWindowShow = false;
                    // Status 2 is treated as no data and status 0 as success; any other status
                    // reports a failed load.
                    if (result.getStatus() == 2) {
                        ToastUtil.showShort("教材版本数据为空!");
                    } else if (result.getStatus() == 0) {
                        List<JiaoCaiVersionEntry.DataBean> datas = ((JiaoCaiVersionEntry) result).getData();
                        if (datas != null && datas.size() > 0) {
                            // A new popup is built for each successful load. The flag stays true
                            // until its dismiss listener clears it.
                            jiaoCaiVersionPopupWindow = new JiaoCaiVersionPopupWindow(LayoutTaskActivity.this, datas);
                            isPopWindowShow = true;
                            // Shown at the bottom centre, anchored to the tv_show view.
                            jiaoCaiVersionPopupWindow.showAtLocation((View) findViewById(R.id.tv_show), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            jiaoCaiVersionPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    isPopWindowShow = false;
                                }
                            });
                        } else {
                            ToastUtil.showShort("教材版本数据为空!");
                        }
                    } else {
                        ToastUtil.showShort("获取教材版本数据失败!");
                    }

                }

                @Override
                public void onRequestFailed(String msg) {
                    // Cleared on a network failure so the user can tap again.
                    isPopWindowShow = false;
                }
            }, UrlSchool.getTiEditionAndTextBookList);

        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any id not listed falls to default and closes the
        // activity.
        switch (v.getId()) {
            //点击选择学科
            case R.id.tv_subject:
                selectSubject();
                break;

            //点击选择班级
            case R.id.tv_class:
                // The class list is requested per subject, so a subject must come first.
                if (subjectId == 0) {
                    ToastUtil.showShort("请先选择学科!");
                    return;
                }
                httpRequest(ParamsSchool.getMyClassByGradeParams(subjectId), MyClassByGradeEntry.class, new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        if (result.getStatus() == 0) {
                            MyClassByGradeEntry myClassByGradeEntry = (MyClassByGradeEntry) result;
                            List<MyClassByGradeEntry.Grades> grades = myClassByGradeEntry.getData();
                            if (grades != null) {
                                /** 大于一个年级 或者 一个年级中有多个班级信息的时候,跳转到班级选择页面*/
                                if (grades.size() == 1) {
                                    MyClassByGradeEntry.Grades grades1 = grades.get(0);
                                    List<ClassInfoBean> classList = grades1.getList();
                                    if (classList != null && classList.size() == 1) {
                                        ClassInfoBean classInfoBean = classList.get(0);
                                        if (classInfoBean != null && classInfoBean.getStudentNum() > 0) {
                                            String Name = classInfoBean.getGradeName() + classInfoBean.getClassName();
                                            tv_class.setText(Name);
                                            gradeid = classInfoBean.getGradeId();
                                            periodId = classInfoBean.getPeriod();
                                            selectedClassBeans.clear();
                                            selectedClassBeans.add(classInfoBean);
                                            getJiaocaiVersion();
                                            return;
                                        }
                                    }
                                }

                                // Picker screen for the other cases; onUpdate case 23 is where a
                                // chosen class list is applied.
                                Intent intent = new Intent(LayoutTaskActivity.this, SelectClassActivity.class);
                                intent.putExtra("subjectId", subjectId);
                                startActivity(intent);
                            } else {
                                ToastUtil.showShort("获取班级信息失败");
                            }
                        } else {
                            ToastUtil.showShort("获取班级信息失败");
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {

                    }
                }, UrlSchool.getMyClassByGrade);

                break;
            //切换同步练习数据
            case R.id.layout_tongbuLianxi:
                switchState(R.id.layout_tongbuLianxi);
                break;

            //切换知识点训练数据
            case R.id.layout_zongfuxi:
                switchState(R.id.layout_zongfuxi);
                break;

            //选择教材版本
            case R.id.tv_jiaocaiVersion:
                // Version data is requested by period and subject, so both a subject and a class
                // must be chosen first.
                if (subjectId == 0) {
                    ToastUtil.showShort("请先选择学科!");
                    return;
                }
                if (subjectId == 0 || periodId == 0) {
                    ToastUtil.showShort("请先选择班级!");
                    return;
                }
                getJiaoCaiVersionData();
                break;

            //选择题目类型 第一个是同步练习  第二个是知识点训练
            case R.id.ll_select_xiti:

                // Knowledge point training needs only a subject and a class. Synchronized practice
                // below also requires the version and the volume.
                if (type.equals("2")) {
                    if (subjectId == 0) {
                        ToastUtil.showShort("请先选择学科!");
                        return;
                    }
                    if (subjectId == 0 || periodId == 0) {
                        ToastUtil.showShort("请先选择班级!");
                        return;
                    }
                    getZhishidianData();
                    return;
                }
                L.e("versionId = " + versionId + ",textbookId = " + textbookId);
                if (subjectId == 0) {
                    ToastUtil.showShort("请先选择学科!");
                    return;
                }

                if (subjectId == 0 || periodId == 0) {
                    ToastUtil.showShort("请先选择班级!");
                    return;
                }

                // versionId and textbookId come from the version popup (case 516) or from the
                // class default loaded by getJiaocaiVersion.
                if (versionId == 0) {
                    ToastUtil.showShort("请先选择教材版本!");
                    return;
                }

                if (textbookId == 0) {
                    ToastUtil.showShort("请先选择册别!");
                    return;
                }

                getTongbuLianxiData();
                break;

            // Reached by any other view that routes its click here; it closes the screen.
            default:
                finish();
                break;
        }
    }

    /**
     * 获取同步练习数据
     */
    private void getTongbuLianxiData() {
        // Requests the chapter tree for the chosen period, subject, version and volume. On status
        // 0 it forwards the raw JSON string, not the parsed entry, to ZhishidianListActivity under
        // "intent_key_zhishidian".
        DialogUtil.showRequestDialog(this, "");
        httpRequest(ParamsSchool.getZhangJieListParams(periodId, subjectId, versionId, textbookId), ZhangJieListEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    Intent intent = new Intent(LayoutTaskActivity.this, ZhishidianListActivity.class);
                    intent.putExtra("intent_key_zhishidian", jsonData);
                    startActivity(intent);
                } else {
                    ToastUtil.showShort("获取章节知识点数据失败!");
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.getZhangJieList);


    }


    /**
     * 获取知识点列表数据
     */
    private void getZhishidianData() {
        // Same flow as getTongbuLianxiData but keyed only by period and subject. It uses the same
        // entry class and intent key, so one list screen serves both modes.
        DialogUtil.showRequestDialog(LayoutTaskActivity.this, "");
        httpRequest(ParamsSchool.getZhishidianListParams(periodId, subjectId), ZhangJieListEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    Intent intent = new Intent(LayoutTaskActivity.this, ZhishidianListActivity.class);
                    intent.putExtra("intent_key_zhishidian", jsonData);
                    startActivity(intent);
                } else {
                    ToastUtil.showShort("获取数据失败!");
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.getZhiShiDianList);


    }

    /**
     * 选择老师能教授的科目
     */
    private void selectSubject() {
        // With no subjects it shows a failure toast. With exactly one, that subject is already
        // preselected, so the field is made unclickable. Otherwise a dropdown is shown under the
        // title bar.
        if (mySubjects.isEmpty()) {
            ToastUtil.showLong("获取我的学科失败");
            return;
        }
        if (mySubjects.size() == 1) {
            tv_subject.setClickable(false);
            return;
        }
        selectSubjectDialog.getTopListView().setAdapter(new SubjectAdapter(this, mySubjects));
        selectSubjectDialog.showAsDropDown(layout_titleBar);
    }

    /**
     * 切换同步联系和知识点训练的布局
     */
    private void switchState(int clickedViewId) {

        /**
         * 同步联系选中
         */
        if (clickedViewId == R.id.layout_tongbuLianxi) {
            // The static type chosen here is read later by onClick, initCurrentIdList and the
            // bundle built in case 506.
            type = "1";

            // Version and volume only apply to synchronized practice, so the row is shown here.
            layout_selectJiaocaiVersion.setVisibility(View.VISIBLE);

            line_tongbuLianxi.setVisibility(View.VISIBLE);
            line_zongfuxi.setVisibility(View.GONE);
            tv_tongbuLianxi.setTextColor(getResources().getColor(R.color.title_color));
            tv_zongfuxi.setTextColor(getResources().getColor(R.color.black_60));
            iv_tongbuLianxi.setBackgroundResource(R.drawable.tongbu_ed);
            iv_zongfuxi.setBackgroundResource(R.drawable.zhishidian_un);

        }
        /**
         * 知识点训练选中
         */
        else if (clickedViewId == R.id.layout_zongfuxi) {
            type = "2";

            // Hidden because knowledge point training does not use version or volume.
            layout_selectJiaocaiVersion.setVisibility(View.GONE);

            line_zongfuxi.setVisibility(View.VISIBLE);
            line_tongbuLianxi.setVisibility(View.GONE);
            tv_tongbuLianxi.setTextColor(getResources().getColor(R.color.black_60));
            tv_zongfuxi.setTextColor(getResources().getColor(R.color.title_color));
            iv_tongbuLianxi.setBackgroundResource(R.drawable.tongbu_un);
            iv_zongfuxi.setBackgroundResource(R.drawable.zhishidian_ed);
        }

    }

    /**
     * 学科数据
     */
    class SubjectAdapter extends SuperBaseAdapter<MySubjectEntry.SubjectBean> {

        /**
         * Rows use the item_circle_myclasss layout.
         */
        public SubjectAdapter(Context context, List<MySubjectEntry.SubjectBean> data) {
            super(context, data, R.layout.item_circle_myclasss);
        }

        @Override
        public void conver(ViewHolder holder, final MySubjectEntry.SubjectBean item, int position) {

            // Scales the recycled row to the screen before binding the name.
            AutoUtils.autoSize(holder.getConvertView());
            holder.setText(R.id.tv_top_list_item, item.getName());

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Class, grade, period, version and volume all depend on the subject, so they
                    // are cleared only when a different subject is chosen. Reselecting the same
                    // one keeps them.
                    if (subjectId != item.getId()) {
                        selectedClassBeans.clear();
                        tv_class.setText("请选择");
                        gradeid = 0;
                        periodId = 0;
                        versionId = 0;
                        textbookId = 0;
                        tv_jiaocaiVersion.setText("请选择");
                    }
                    subjectId = item.getId();
                    // The label comes from the fixed id table rather than item.getName(), so ids
                    // outside 1 to 11 show an empty label.
                    tv_subject.setText(getSubjectNameBySubjectId(item.getId()));
                    selectSubjectDialog.dismiss();
                }
            });
        }
    }

    /**
     * Handles four codes: 22 closes the screen, 23 applies a class list, 506 opens the question
     * list for a tree node, and 516 applies a version popup choice. Other codes are ignored.
     */
    @Override
    public void onUpdate(int mtype, Object obj) {
        switch (mtype) {
            //关闭
            case 22:
                finish();
                break;

            //更新班级信息
            case 23:

                // obj must be a non-empty List of ClassInfoBean, because the first element
                // supplies grade and period.
                selectedClassBeans.clear();
                selectedClassBeans.addAll((List<ClassInfoBean>) obj);
                // Version and volume are reset only when the grade changes. getJiaocaiVersion
                // below may then fill them from the first class's settings.
                if (gradeid != selectedClassBeans.get(0).getGradeId()) {
                    versionId = 0;
                    textbookId = 0;
                    tv_jiaocaiVersion.setText("请选择");
                }
                gradeid = selectedClassBeans.get(0).getGradeId();
                periodId = selectedClassBeans.get(0).getPeriod();
                // Joins class labels with commas but no trailing comma. For example, two classes
                // give "GradeA Class1,GradeA Class2", and one class gives just its label.
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < selectedClassBeans.size(); i++) {
                    ClassInfoBean bean = selectedClassBeans.get(i);
                    sb.append(bean.getGradeName() + bean.getClassName());
                    if (selectedClassBeans.size() > 1 && i != selectedClassBeans.size() - 1) {
                        sb.append(",");
                    }
                }
                tv_class.setText(sb.toString());
                getJiaocaiVersion();
                break;

            //跳转到题目列表界面
            case 506:
                // kidList is the node's parent ids followed by its own id. For example, parentIds
                // "5,12" and id 30 give "5,12,30"; empty parentIds give "30".
                selectedZhishidianNode = (Node) obj;

                kid = String.valueOf(selectedZhishidianNode.getId());
                String parentIds = selectedZhishidianNode.getParentIds();
                kidList = "";
                if (!TextUtils.isEmpty(parentIds)) {
                    kidList = parentIds + "," + kid;
                } else {
                    kidList = kid;
                }
                L.e("问题3个id为:" + kidList + "问题");
                // Runs before the launch so the public level-id getters reflect this node.
                initCurrentIdList();
                if (selectedZhishidianNode == null) {
                    ToastUtil.showShort("请先选择章节知识点");
                } else {
                    // Starting an activity from the application context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    Intent intent = new Intent(getApplicationContext(), GetTiMuListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", type);
                    bundle.putString("zhiShiDianName", selectedZhishidianNode.getName());
                    bundle.putInt("zhiShiDianId", selectedZhishidianNode.getId());
                    bundle.putString("kidList", kidList);
                    bundle.putInt("versionId", versionId);
                    bundle.putInt("textbookId", textbookId);

                    bundle.putInt("periodId", periodId);
                    bundle.putInt("gradeId", gradeid);
                    bundle.putInt("subjectId", subjectId);
                    bundle.putInt("jiaoCaiVersionId", jiaoCaiVersionId);
                    // selectedClassBeans is the ArrayList created in initView, and ArrayList is
                    // Serializable, so the cast holds.
                    bundle.putSerializable("classs", (Serializable) selectedClassBeans);
                    intent.putExtras(bundle);
                    startActivity(intent);


                }
                break;

            //选择教材版本回调
            case 516:
                // Scans for the version marked selected and, inside it, the volume marked
                // selected. The label is "version volume", for example "V T". If nothing is
                // selected, the label becomes empty and both ids keep their old values; if several
                // are marked, the last one wins.
                ArrayList<JiaoCaiVersionEntry.DataBean> dataBeen = (ArrayList<JiaoCaiVersionEntry.DataBean>) obj;
                //显示到界面上
                String name = "";
                for (int i = 0; i < dataBeen.size(); i++) {
                    if (dataBeen.get(i).isSelected()) {
                        name = dataBeen.get(i).getName() + " ";
                        versionId = dataBeen.get(i).getId();
                        List<JiaoCaiVersionEntry.DataBean.TextBooksBean> textBooks = dataBeen.get(i).getTextBooks();
                        for (int j = 0; j < textBooks.size(); j++) {
                            if (textBooks.get(j).isSelected()) {
                                name += textBooks.get(j).getName();
                                textbookId = textBooks.get(j).getId();
                            }
                        }

                    }
                }
                L.e("获取到教材版本为 " + versionId + " - " + textbookId);
                tv_jiaocaiVersion.setText(name);
                break;

        }

    }

    /**
     * Resets all six level ids, then fills the first one to three levels from kidList for the
     * current type. For example, "5,12,30" with type "1" gives bId1=5, bId2=12 and bId3=30, with
     * every kpId at 0. More than three parts leave all six at 0, and a non-numeric part makes
     * Integer.parseInt throw.
     */
    private void initCurrentIdList() {
        //"28,14,7"
        Iloger.d("kidList=" + kidList);
        bId1 = 0;
        bId2 = 0;
        bId3 = 0;
        kpId1 = 0;
        kpId2 = 0;
        kpId3 = 0;

        String[] split = kidList.split(",");

        if (split.length == 3) {
            if ("1".equals(type)) {
                bId1 = Integer.parseInt(split[0]);
                bId2 = Integer.parseInt(split[1]);
                bId3 = Integer.parseInt(split[2]);
            } else if ("2".equals(type)) {
                kpId1 = Integer.parseInt(split[0]);
                kpId2 = Integer.parseInt(split[1]);
                kpId3 = Integer.parseInt(split[2]);
            }
        }
        if (split.length == 2) {
            if ("1".equals(type)) {

                bId1 = Integer.parseInt(split[0]);
                bId2 = Integer.parseInt(split[1]);
                bId3 = 0;
            } else if ("2".equals(type)) {
                kpId1 = Integer.parseInt(split[0]);
                kpId2 = Integer.parseInt(split[1]);
                kpId3 = 0;
            }

        }
        if (split.length == 1) {
            if ("1".equals(type)) {
                bId1 = Integer.parseInt(split[0]);
                bId2 = 0;
                bId3 = 0;
            } else if ("2".equals(type)) {
                kpId1 = Integer.parseInt(split[0]);
                kpId2 = 0;
                kpId3 = 0;
            }
        }

    }

    /**
     * Unregisters the observer and clears instance; the static type and selectedTiMus keep their
     * values after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
        instance = null;
    }

    /**
     * 获取教材版本信息
     */
    private void getJiaocaiVersion() {
        // Loads the version and volume configured for the first selected class and subject.
        // Because the request is typed as BaseEntry, the raw JSON is parsed again with Gson. Both
        // ids are overwritten even when the server returns 0, and a 0 version shows the "请选择"
        // placeholder.
        httpRequest(ParamsSchool.getXuekeJiaocaiParams(selectedClassBeans.get(0).getClassId(), subjectId), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    AnJiaoCaiVersionInfoEntry anJiaoCaiVersionInfoEntry = new Gson().fromJson(jsonData, AnJiaoCaiVersionInfoEntry.class);
                    versionId = anJiaoCaiVersionInfoEntry.getData().getVersionId();
                    textbookId = anJiaoCaiVersionInfoEntry.getData().getTextbookId();
                    String s = anJiaoCaiVersionInfoEntry.getData().getVersionName() + " " + anJiaoCaiVersionInfoEntry.getData().getTextbookName();
                    tv_jiaocaiVersion.setText(versionId == 0 ? "请选择" : s);
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.getXuekeJiaocai);

    }

    /** 通过学科ID获取学科名称 */
    public static String getSubjectNameBySubjectId(int subjectId) {
        // Maps fixed subject ids 1 to 11 to display names; any other id returns an empty string.
        String subjectName = "";
        switch (subjectId) {
            case 1:
                subjectName = "语文";
                break;
            case 2:
                subjectName = "数学";
                break;
            case 3:
                subjectName = "英语";
                break;
            case 4:
                subjectName = "物理";
                break;
            case 5:
                subjectName = "化学";
                break;
            case 6:
                subjectName = "地理";
                break;
            case 7:
                subjectName = "历史";
                break;
            case 8:
                subjectName = "政治";
                break;
            case 9:
                subjectName = "生物";
                break;
            case 10:
                subjectName = "科学";
                break;
            case 11:
                subjectName = "信息技术";
                break;
        }
        return subjectName;
    }

}
