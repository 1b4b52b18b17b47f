/*
 * Lets the user pick subjects for a class and returns them to the calling screen. initView reads
 * the "xueduan" and "schoolType" extras, binds an empty list to the adapter and requests the
 * subject list for that xueduan. A status-0 response fills the shared datas list. Row clicks in
 * the adapter toggle each bean's isSelcect flag and keep selectedSubjectIds in step, and
 * schoolType 1 allows only a single choice. Tapping the save text joins the selected ids and their
 * names into comma-separated strings and returns them as the "subjectId" and "subjectName" result
 * extras.
 */
package com.albeza.teacher.school.classmanager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.GradeSubjectUtil;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectSubjectActivity extends BaseActivity {

    private TextView right_txt;
    private ListView lv_subject;
    private MyAdapter myAdapter;
    private List<SubjectForCreateClassEntry.MySubjectBean> datas;
    /**
     * Ids are stored as strings in the order they were clicked, and save() joins them in that
     * order. The adapter's click handler writes this list and save() reads it.
     */
    private List<String> selectedSubjectIds = new ArrayList<String>();
    private int xueduan = 1;//学段
    private int schoolType;//班级类型

    @Override
    protected void initView() {
        // Both extras default to 1 when the caller leaves them out, so single-choice mode is the
        // default.
        xueduan = getIntent().getIntExtra("xueduan", 1);
        schoolType = getIntent().getIntExtra("schoolType", 1);
        setContentView(R.layout.ac_school_select_subject);
        initTitleWithLeftBack("选择科目");

        right_txt = (TextView) findViewById(R.id.right_txt);
        right_txt.setVisibility(View.VISIBLE);
        right_txt.setText("保存");
        lv_subject = (ListView) findViewById(R.id.lv_subject);

        // The field and the adapter hold the same list object, so the response handler can addAll
        // into datas and then just notify the adapter.
        lv_subject.setAdapter(myAdapter = new MyAdapter(this, datas = new ArrayList<>()));
        initData();
    }

    private void initData() {
        //获取科目列表
        DialogUtil.showRequestDialog(SelectSubjectActivity.this, null);
        httpRequest(ParamsSchool.getSubjectsForCreateClassParams(xueduan), SubjectForCreateClassEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Only status 0 fills the list. Any other status, and the empty failure callback,
                // leave the list empty.
                if (result.getStatus() == 0) {
                    SubjectForCreateClassEntry subjectForCreateClassEntry = (SubjectForCreateClassEntry) result;
                    datas.addAll(subjectForCreateClassEntry.getData());
                    myAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.getSubjectsForCreateClass);
    }

    @Override
    protected void initAction() {
        right_txt.setOnClickListener(this);
    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    public void onClick(View v) {
        // Only the save text is handled by id. Any other view routed here closes the screen
        // without calling setResult, so the caller receives RESULT_CANCELED.
        switch (v.getId()) {
            case R.id.right_txt:
                save();
                break;
            default:
                finish();
                break;
        }
    }

    //保存
    private void save() {
        // With nothing selected, a toast is shown and the screen stays open.
        if (selectedSubjectIds.isEmpty()) {
            ToastUtil.showShort("您还没有选择学科");
        } else {
            StringBuilder sbSubjectIds = new StringBuilder();
            StringBuilder sbSubjectNames = new StringBuilder();
            // Example: with the selection ["3","7"] the loop builds "3,7," and a matching name
            // string, each with a trailing comma that is trimmed below.
            for (int i = 0; i < selectedSubjectIds.size(); i++) {
                sbSubjectIds.append(selectedSubjectIds.get(i));
                sbSubjectIds.append(",");
                // parseInt cannot fail on these values, because every id was produced from an int
                // as item.getId() + "".
                sbSubjectNames.append(GradeSubjectUtil.getSubjectNameBySubjectId(Integer.parseInt(selectedSubjectIds.get(i))));
                sbSubjectNames.append(",");
            }

            String strSubjectIds = sbSubjectIds.toString();
            String strSubjectNames = sbSubjectNames.toString();
            // A non-empty loop always leaves one trailing separator, and this removes it, so
            // "3,7," becomes "3,7".
            if (strSubjectIds.endsWith(",")) {
                strSubjectIds = strSubjectIds.substring(0, strSubjectIds.length() - 1);
            }

            if (strSubjectNames.endsWith(",")) {
                strSubjectNames = strSubjectNames.substring(0, strSubjectNames.length() - 1);
            }

            Iloger.d("strSubjectIds====" + strSubjectIds);
            Iloger.d("strSubjectNames====" + strSubjectNames);
            Intent intent = new Intent();
            intent.putExtra("subjectId", strSubjectIds);
            intent.putExtra("subjectName", strSubjectNames);
            // The caller receives both strings in matching order, with ids and names at the same
            // positions.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Renders each subject bean with a selection icon. Row clicks change the beans and the
     * activity's selectedSubjectIds, then redraw the whole list.
     */
    class MyAdapter extends SuperBaseAdapter<SubjectForCreateClassEntry.MySubjectBean> {

        public MyAdapter(Context context, List<SubjectForCreateClassEntry.MySubjectBean> data) {
            super(context, data, R.layout.item_school_subject);
        }

        @Override
        public void conver(ViewHolder holder, final SubjectForCreateClassEntry.MySubjectBean item, int position) {
            AutoUtils.autoSize(holder.getConvertView());
            holder.setText(R.id.tv_subject, item.getName());
            final ImageView iv_isChoose = (ImageView) holder.getView(R.id.iv_isChoose);
            // The icon is taken from the bean's flag rather than from view state, so recycled rows
            // show the right state after each notifyDataSetChanged.
            iv_isChoose.setImageResource(item.getIsSelcect() == 0 ? R.drawable.choose_un : R.drawable.choosed);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single-choice mode clears the id list and every bean's flag before looking
                    // at the clicked item, so at most one subject is ever selected.
                    if (schoolType == 1) {
                        //schoolType为1时只能选一个学科，否则可选多个学科
                        selectedSubjectIds.clear();
                        for (int i = 0; i < datas.size(); i++) {
                            SubjectForCreateClassEntry.MySubjectBean bean = datas.get(i);
                            bean.setIsSelcect(0);
                        }

                        int isSelcect = item.getIsSelcect();
                        if (isSelcect == 0) {
                            selectedSubjectIds.add(item.getId() + "");
                            item.setIsSelcect(1);
                        } else {
                            item.setIsSelcect(0);
                        }
                    } else {
                        // Multi-choice mode toggles. remove(Object) drops the equal id string,
                        // keeping the list in step with the flag.
                        int isSelcect = item.getIsSelcect();
                        if (isSelcect == 0) {
                            selectedSubjectIds.add(item.getId() + "");
                            item.setIsSelcect(1);
                        } else {
                            selectedSubjectIds.remove(item.getId() + "");
                            item.setIsSelcect(0);
                        }
                    }
                    // Every row is redrawn, so icons of beans reset in single-choice mode update
                    // along with the clicked one.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Response model that httpRequest parses the subject request into; data holds the subject
     * beans shown in the list.
     */
    class SubjectForCreateClassEntry extends BaseEntry {
        private String errorMsg;
        private List<MySubjectBean> data;

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public List<MySubjectBean> getData() {
            return data;
        }

        public void setData(List<MySubjectBean> data) {
            this.data = data;
        }

        public class MySubjectBean {
            private int id;
            private String name;
            private int isSelcect;// 0:没被选择，1：被选择了

            public int getIsSelcect() {
                return isSelcect;
            }

            public void setIsSelcect(int isSelcect) {
                this.isSelcect = isSelcect;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
