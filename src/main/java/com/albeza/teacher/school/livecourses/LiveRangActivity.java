/*
 * Lets the user pick who a live course is for: open, one school, classes of a single grade, chosen
 * users, or only themself. Tapping a range row clears every check icon through closeOther, checks
 * the tapped one and stores the range in type. For the school, class and somebody ranges it also
 * shows a list, filled by one server request whose result is kept. Item clicks on those lists set
 * the beans' selected flags and rebuild schoolid, classids or userids. The confirm text posts a
 * code and the string for the current type through ListenerManager, then closes the page; picks
 * made on other lists stay in memory but are not sent.
 */
package com.albeza.teacher.school.livecourses;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsMessage;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMessage;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.UserClassesEntry;
import com.albeza.teacher.httpresponse.school.UserSchoolsEntry;
import com.albeza.teacher.httpresponse.school.UserSomebodyEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.livecourses.adapter.LiveClassAdapter;
import com.albeza.teacher.school.livecourses.adapter.LiveSchoolAdapter;
import com.albeza.teacher.school.livecourses.adapter.LiveSomebodyAdapter;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播选择范围页面
 */

public class LiveRangActivity extends BaseActivity{

    /**
     * The title bar's right-hand text, used as the confirm button; its click runs comfirm.
     */
    private TextView tv_right_txt;

    private LinearLayout ll_live_range_open;
    private LinearLayout ll_live_range_school;
    private LinearLayout ll_live_range_class;
    private LinearLayout ll_live_range_somebody;
    private LinearLayout ll_live_range_self;

    private ImageView iv_open;
    private ImageView iv_school;
    private ImageView iv_class;
    private ImageView iv_somebody;
    private ImageView iv_self;

    private RecyclerView rv_class;
    private RecyclerView rv_school;
    private RecyclerView rv_somebody;

    /**
     * Decides which id string comfirm sends and which observer code it posts; each range row's
     * click overwrites it.
     */
    private int type = CourseConstants.TYPE_OPEN;
    private BaseQuickAdapter schoolAdapter;
    private BaseQuickAdapter classAdapter;
    private BaseQuickAdapter somebodyAdapter;

    /**
     * The adapter and the item click handler both read this list, so the school request hands its
     * new list to the adapter through setNewData.
     */
    private ArrayList<UserSchoolsEntry.DataBean> schoolsList= new ArrayList<>();
    private ArrayList<UserClassesEntry.DataBean> classesList= new ArrayList<>();
    private ArrayList<UserSomebodyEntry.DataBean.FrindesBean> somebodyList= new ArrayList<>();

    /**
     * Comma-joined class ids, such as "12,14", in the order they were picked or in list order
     * after a deselect; null until the first pick, which TextUtils.isEmpty treats as empty.
     */
    private String classids;
    /**
     * Comma-joined ids of the selected users, rebuilt from the whole list on every toggle.
     */
    private String userids;
    private String schoolJson;
    /**
     * Id of the single selected school as a string; it stays null until a school row is tapped.
     */
    private String schoolid;
    @Override
    protected void initView() {
        setContentView(R.layout.ac_live_rang);
        String title= "范围";
        initTitleWithLeftBack(title);
        tv_right_txt= (TextView) findViewById(R.id.right_txt);
        tv_right_txt.setText("确定");
        tv_right_txt.setVisibility(View.VISIBLE);

        ll_live_range_open= (LinearLayout) findViewById(R.id.ll_live_range_open);
        ll_live_range_school= (LinearLayout) findViewById(R.id.ll_live_range_school);
        ll_live_range_class= (LinearLayout) findViewById(R.id.ll_live_range_class);
        ll_live_range_somebody= (LinearLayout) findViewById(R.id.ll_live_range_somebody);
        ll_live_range_self= (LinearLayout) findViewById(R.id.ll_live_range_self);

        iv_open= (ImageView) findViewById(R.id.iv_open);
        iv_school= (ImageView) findViewById(R.id.iv_school);
        iv_class= (ImageView) findViewById(R.id.iv_class);
        iv_somebody= (ImageView) findViewById(R.id.iv_somebody);
        iv_self= (ImageView) findViewById(R.id.iv_self);

        rv_class= (RecyclerView) findViewById(R.id.rv_class);
        rv_school= (RecyclerView) findViewById(R.id.rv_school);
        rv_somebody= (RecyclerView) findViewById(R.id.rv_somebody);

    }

    @Override
    protected void initAction() {
        // The activity is the listener for every row and the confirm text, so all taps go through
        // onClick's switch on the view id.
        tv_right_txt.setOnClickListener(this);
        ll_live_range_open.setOnClickListener(this);
        ll_live_range_school.setOnClickListener(this);
        ll_live_range_class.setOnClickListener(this);
        ll_live_range_somebody.setOnClickListener(this);
        ll_live_range_self.setOnClickListener(this);
        // The adapters are made here over the empty lists; data arrives later, when a range row is
        // first tapped.
        initSchoolList();
        initClassList();
        initSomebodyList();
    }

    private void initSchoolList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_school.setLayoutManager(linearLayoutManager);
        // Nested scrolling is off so these lists scroll with the page around them.
        rv_school.setNestedScrollingEnabled(false);
        schoolAdapter= new LiveSchoolAdapter(schoolsList);
        rv_school.setAdapter(schoolAdapter);
        schoolAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Single choice: every row is visited, so tapping a row also clears the one picked
                // before.
                for (int j=0;j< schoolsList.size();j++) {

                    schoolsList.get(j).setSelected(j == i);

                    // Rows that are not tapped keep schoolid as it is, so after the loop it holds
                    // only the tapped school's id; with three rows and a tap on row 1, rows 0 and
                    // 2 leave it and row 1 sets it.
                    schoolid = j == i ? schoolsList.get(j).getSchoolId() + "" : schoolid;

                }
                // The whole list is redrawn because up to two rows, the old and the new pick,
                // change their check state.
                schoolAdapter.notifyDataSetChanged();
            }
        });


    }

    private void initClassList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_class.setLayoutManager(linearLayoutManager);
        rv_class.setNestedScrollingEnabled(false);
        classAdapter= new LiveClassAdapter(classesList);
        rv_class.setAdapter(classAdapter);
        classAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                UserClassesEntry.DataBean classBean = classesList.get(i);
                int id=classBean.getClassId();
                boolean b = classBean.isSelected();
                // The first pick is accepted whatever its grade, and it sets the grade that later
                // picks must match.
                if(TextUtils.isEmpty(classids)){
                    classBean.setSelected(true);
                    classids=id+"";
                }else{
                    //如果已经选择过
                    if (!b) {
                        //获取选择的班级的年级
                        int selectGradeID = -1;
                        // The grade is read from the first selected class found; every selected
                        // class shares one grade, so any of them gives the same answer.
                        for (int j = 0; j < classesList.size(); j++) {
                            if (classesList.get(j).isSelected()) {
                                selectGradeID = classesList.get(j).getGradeId();
                                break;
                            }
                        }
                        int save = classBean.getGradeId();
                        // Classes from another grade are refused. With class 12 of grade 3 picked,
                        // tapping class 15 of grade 4 shows a toast and returns before the redraw,
                        // while class 14 of grade 3 makes classids "12,14".
                        if (selectGradeID != save) {
                            ToastUtil.showShort("请选择相同的年级");
                            return;
                        }
                        // When a class is added, the id is appended instead of rebuilding the
                        // string, so classids keeps the order in which classes were picked.
                        classids = classids + "," + id;
                        classBean.setSelected(true);
                    } else {
                        classBean.setSelected(false);
                        // On a deselect the string is rebuilt from the flags in list order; once
                        // the last class is cleared it becomes "", and the next tap takes the
                        // first-pick branch again.
                        initClassStringList(classesList);

                    }

                }
                classAdapter.notifyDataSetChanged();
            }
        });

    }

    private void initSomebodyList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_somebody.setLayoutManager(linearLayoutManager);
        rv_somebody.setNestedScrollingEnabled(false);
        somebodyAdapter= new LiveSomebodyAdapter(somebodyList);
        rv_somebody.setAdapter(somebodyAdapter);
        somebodyAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                UserSomebodyEntry.DataBean.FrindesBean frindesBean = somebodyList.get(i);
                // Multiple choice: a tap flips only this user's flag and leaves the others as they
                // were.
                frindesBean.setSelected(!frindesBean.isSelected());
                // userids is rebuilt from the whole list each time, so it follows list order and
                // not tap order; with ids 7, 3, 9 in that order, picking 9 and then 3 gives "3,9".
                initUserStringList(somebodyList);
                somebodyAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Builds classids from the selected flags in list order, with no comma before the first id; it
     * gives "" when nothing is selected.
     */
    private void initClassStringList(ArrayList<UserClassesEntry.DataBean> arr) {
        classids="";
        for (int i=0;i<arr.size();i++ ){
            int id=arr.get(i).getClassId();
            boolean b=arr.get(i).isSelected();
            if (b){
                if(TextUtils.isEmpty(classids)){
                    classids=id+"";
                }else{
                    classids=classids+","+id;
                }
            }
        }
    }

    /**
     * Same as initClassStringList but for users' ids, writing userids.
     */
    private void initUserStringList(ArrayList<UserSomebodyEntry.DataBean.FrindesBean> arr) {
        userids="";
        for (int i=0;i<arr.size();i++ ){
            int id = arr.get(i).getId();
            boolean b=arr.get(i).isSelected();
            if (b){
                if(TextUtils.isEmpty(userids)){
                    userids=id+"";
                }else{
                    userids=userids+","+id;
                }
            }
        }
    }

    @Override
    protected void initDataOnCreate() {
        
    }

    @Override
    public void onClick(View v) {
        // Each range case resets the icons first and then checks its own, so exactly one range
        // icon ends up checked.
        switch (v.getId()){
            // Closes the page without posting anything, for a click from a view with this id.
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.ll_live_range_open:
                 closeOther(R.id.ll_live_range_open);
                iv_open.setImageResource(R.drawable.icon_check_true);
                type=CourseConstants.TYPE_OPEN;
                break;
            case R.id.ll_live_range_school:
                closeOther(R.id.ll_live_range_school);
                iv_school.setImageResource(R.drawable.icon_check_true);
                type=CourseConstants.TYPE_SHOOL;
                // Changing type does not clear schoolid, classids or userids, so going back to a
                // range shows and sends its earlier picks.
                showSchools();
                break;
            case R.id.ll_live_range_class:
                closeOther(R.id.ll_live_range_class);
                iv_class.setImageResource(R.drawable.icon_check_true);
                type=CourseConstants.TYPE_CLASS;
                showClasses();
                break;
            case R.id.ll_live_range_somebody:
                closeOther(R.id.ll_live_range_somebody);
                iv_somebody.setImageResource(R.drawable.icon_check_true);
                type=CourseConstants.TYPE_SOMEBODY;
                showAllBody();
                break;
            case R.id.ll_live_range_self:
                closeOther(R.id.ll_live_range_self);
                iv_self.setImageResource(R.drawable.icon_check_true);
                type=CourseConstants.TYPE_JUSTME;
                break;
            case R.id.right_txt:
                comfirm();
                break;
        }
    }

    private void showSchools() {
        rv_school.setVisibility(View.VISIBLE);
        getSchoolData();

    }

    private void showClasses() {
        rv_class.setVisibility(View.VISIBLE);
        getClassData();

    }

    private void showAllBody() {
        rv_somebody.setVisibility(View.VISIBLE);
        getSomebodyData();

    }

    /**
     * The id argument only decides which list stays visible; every icon is reset regardless, and
     * the caller checks the chosen one afterwards.
     */
    private void closeOther(int id) {
        iv_school.setImageResource(R.drawable.icon_check_false);
        iv_class.setImageResource(R.drawable.icon_check_false);
        iv_open.setImageResource(R.drawable.icon_check_false);
        iv_somebody.setImageResource(R.drawable.icon_check_false);
        iv_self.setImageResource(R.drawable.icon_check_false);
        // The list for the tapped range is not hidden here; the show method called after this
        // makes it visible.
        if(id!=R.id.ll_live_range_school){
            rv_school.setVisibility(View.GONE);
        }
        if(id!=R.id.ll_live_range_somebody){
            rv_somebody.setVisibility(View.GONE);

        }
        if(id!=R.id.ll_live_range_class){
            rv_class.setVisibility(View.GONE);

        }

    }


    /**
     * 获取数据
     */
    private void getSchoolData() {
        // A non-empty list acts as a cache, so tapping the school row again does not send a new
        // request. An empty answer leaves the list empty, and the next tap asks again.
        if(schoolsList.size()==0) {
            DialogUtil.showRequestDialog(this, "");
            httpRequest(ParamsSchool.getSchoolsParams(), UserSchoolsEntry.class, new ResponseCallBack() {

                @Override
                public void onRequestSucess(BaseEntry result, String jsonData) {
                    if (result.getStatus() != 0) {
                        ToastUtil.showShort("服务器异常");
                    } else {
                        if (result.getStatus() == 0) {//获取数据
                            // The field is replaced by the response's list, so the click handler,
                            // which reads the field, then works on the same list the adapter
                            // shows.
                            schoolsList = (ArrayList) ((UserSchoolsEntry) result).getData();
                            if (schoolsList == null || schoolsList.size() == 0) {
                                schoolsList = new ArrayList<>();
                                ToastUtil.showShort("get user schools null!");
                            } else {
                                // The adapter is given the new list only when it has rows; an
                                // empty answer leaves the adapter on its old list.
                                schoolAdapter.setNewData(schoolsList);
                            }
                        } else {
                            ToastUtil.showShort("get user schools failed!");
                        }
                    }
                }

                @Override
                public void onRequestFailed(String msg) {

                }
            }, UrlSchool.getUserSchools);
        }
    }

    private void getClassData() {
        // Same caching rule as the school list: the classes are requested only while the list is
        // empty.
        if(classesList.size()==0) {
            DialogUtil.showRequestDialog(this, "");
            httpRequest(ParamsSchool.getClassesParams(), UserClassesEntry.class, new ResponseCallBack() {

                @Override
                public void onRequestSucess(BaseEntry result, String jsonData) {
                    if (result.getStatus() != 0) {
                        ToastUtil.showShort("服务器异常");
                    } else {
                        if (result.getStatus() == 0) {//获取数据
                            // Replacing the field keeps the click handler and the adapter on one
                            // list once setNewData runs; until then the handler uses the new list.
                            classesList = (ArrayList) ((UserClassesEntry) result).getData();
                            if (classesList == null || classesList.size() == 0) {
                                classesList = new ArrayList<>();
                                ToastUtil.showShort("get user classes null!");
                            } else {
                                classAdapter.setNewData(classesList);
                            }
                        } else {
                            ToastUtil.showShort("get user classes failed!");
                        }
                    }
                }

                @Override
                public void onRequestFailed(String msg) {

                }
            }, UrlSchool.getUserClasses);
        }
    }

    private void getSomebodyData() {
        // Same caching rule as the other two lists; this request asks for classes and friends, and
        // only the friends are used.
        if (somebodyList.size()==0) {
            DialogUtil.showRequestDialog(this, "");
            // BaseEntry is used as the response type because the users are read by hand from the
            // raw JSON below.
            httpRequest(ParamsMessage.getClasssAndFriendsParams(), BaseEntry.class, new ResponseCallBack() {

                @Override
                public void onRequestSucess(BaseEntry result, String jsonData) {
                    if (result.getStatus() != 0) {
                        ToastUtil.showShort("服务器异常");
                    } else {
                        if (result.getStatus() == 0) {//获取数据
                            try {
                                ArrayList<UserSomebodyEntry.DataBean.FrindesBean> frindesBeanArrayList;
                                frindesBeanArrayList = new ArrayList<>();
                                // Reads data.frindes from the raw JSON; a missing key or field, or
                                // a wrong type, throws JSONException, and the catch then shows a
                                // failure toast.
                                JSONObject jsonObject = new JSONObject(jsonData);
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray jsonArrayFridends = data.getJSONArray("frindes");
                                for(int i=0;i<jsonArrayFridends.length();i++){
                                    UserSomebodyEntry.DataBean.FrindesBean frindesBean;
                                    frindesBean=new UserSomebodyEntry.DataBean.FrindesBean();
                                    JSONObject jsonObject2 = jsonArrayFridends.getJSONObject(i);
                                    // Each user keeps only these four fields, and the id read here
                                    // is what initUserStringList joins into userids.
                                    frindesBean.setTrueName(jsonObject2.getString("trueName"));
                                    frindesBean.setLogo(jsonObject2.getString("logo"));
                                    frindesBean.setId(jsonObject2.getInt("id"));
                                    frindesBean.setType(jsonObject2.getInt("type"));
                                    // Collected first, then added to the existing list object, which
                                    // the adapter and the click handler already hold.
                                    frindesBeanArrayList.add(frindesBean);
                                }
                                // Items are appended instead of replacing the list, so the
                                // adapter's list and the click handler's list stay one object.
                                somebodyList.addAll(frindesBeanArrayList);

                                if (somebodyList == null || somebodyList.size() == 0) {
                                    ToastUtil.showShort("get user somebodyList null!");
                                } else {
                                    somebodyAdapter.setNewData(somebodyList);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.showShort("get user somebodyList failed!");

                            }

                        }
                    }
                }

                @Override
                public void onRequestFailed(String msg) {

                }
            }, UrlMessage.getClasssAndFriends);


        }
    }

    /**
     * The data string depends on the range: empty for open and self, otherwise the id string
     * gathered on the page.
     */
    private void comfirm() {
        //包含向学校 班级 个人发送消息
        String data="";
        switch (type){
            case CourseConstants.TYPE_OPEN://公开
                // Each range has its own code for postObserver, from 500 for open to 504 for self,
                // so a listener can tell the range from the code alone.
                ListenerManager.getInstance().postObserver(500,data);
                break;
            case CourseConstants.TYPE_SHOOL://向学校
                data= schoolid;
                // School, class and somebody ranges need at least one pick; when there is none,
                // the toast is shown and the early return keeps the page open, as finish is
                // skipped.
                if(TextUtils.isEmpty(data)){
                    ToastUtil.showShort("请选择学校");
                    return;
                }
                ListenerManager.getInstance().postObserver(501,data);
                break;
            case CourseConstants.TYPE_CLASS://向班级
                data=classids;
                if(TextUtils.isEmpty(data)){
                    ToastUtil.showShort("请选择班级");
                    return;
                }
                ListenerManager.getInstance().postObserver(502,data);

                break;
            case CourseConstants.TYPE_SOMEBODY://人
                data=userids;
                if(TextUtils.isEmpty(data)){
                    ToastUtil.showShort("请指定用户");
                    return;
                }
                ListenerManager.getInstance().postObserver(503,data);


                break;
            case CourseConstants.TYPE_JUSTME://自己
                ListenerManager.getInstance().postObserver(504,data);

                break;

        }
        // Reached only after a post, or when type matches none of the cases, and then the page
        // closes without posting.
        finish();
    }


}
