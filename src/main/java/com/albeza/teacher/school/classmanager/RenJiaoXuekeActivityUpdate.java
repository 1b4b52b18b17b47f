/*
 * Shows and edits the subjects taught in one class, identified by the classId extra. Entries are
 * fetched from the server into a list that the adapter also holds. The add button opens
 * RenJiaoXuekeActivityB with xueduan and the current subject ids. An entry that arrives later as a
 * selectedXuekeVersion event through ListenerManager is posted to the server unless its subject is
 * already listed, and the list is then reloaded. A long press on a row confirms and deletes it,
 * also followed by a reload, and both back paths refuse to close once a load has produced an empty
 * list.
 */
package com.albeza.teacher.school.classmanager;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.XuekesVersionsEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.ViewUtil;
import framework.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 任教学科
 */
public class RenJiaoXuekeActivityUpdate extends BaseActivity implements ListenerManager.UpdateListener {
    /**
     * Event type matched in onUpdate; the object that comes with it is cast to
     * XuekesVersionsEntry.DataBean without a check.
     */
    public static final int selectedXuekeVersion = 20000;
    private int classId;
    private NoScrollListView lv_xuekes;
    /**
     * Same list instance the adapter holds, so clearing and refilling it and then calling
     * notifyDataSetChanged redraws the rows.
     */
    private List<XuekesVersionsEntry.DataBean> datas;
    private MyAdapter myAdapter;
    private int xueduan;
    /**
     * Stays false until a load returns status 0, so if the first request fails the empty-list
     * guard on back does not trap the user.
     */
    private boolean loaded;//任教学科已取到

    @Override
    protected void initView() {
        // Missing extras make both classId and xueduan 0.
        classId = getIntent().getIntExtra("classId", 0);
        xueduan = getIntent().getIntExtra("xueduan", 0);
        setContentView(R.layout.ac_school_renjiaoxuekea);
        initTitleWithLeftBack("任教学科");
        lv_xuekes = (NoScrollListView) findViewById(R.id.lv_xuekes);
        lv_xuekes.setAdapter(myAdapter = new MyAdapter(this, datas = new ArrayList<XuekesVersionsEntry.DataBean>()));
        ViewUtil.setAbsListViewHeightBasedOnChildren(lv_xuekes, this);
        getRenjiaoXuekeData();
        findViewById(R.id.tvAddadd).setOnClickListener(this);

        // Registered here and removed in onDestroy, so selection events are handled only while
        // this screen exists.
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    public void onUpdate(int type, Object obj) {
        switch (type) {
            case selectedXuekeVersion:
                XuekesVersionsEntry.DataBean data = (XuekesVersionsEntry.DataBean) obj;
                boolean isAdd  = true;
                // Linear scan by subject id: a new entry for a subject that is already listed is
                // ignored rather than replacing it. Example: with subjects 3 and 7 listed, an
                // event for subject 7 sends nothing.
                for(int i = 0;i<datas.size();i++){
                    XuekesVersionsEntry.DataBean bean = datas.get(i);
                    if(bean.getSubjectId() == data.getSubjectId()){
                        isAdd = false;
                        break;
                    }
                }
                if(isAdd){
                    addRenjiaoXueke(data);
                }
                break;
            default:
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


    /**
     * 获取任教学科数据
     */
    private void getRenjiaoXuekeData() {
        // Cleared when the reply arrives so a reload replaces the list instead of appending to it; a
        // failed request leaves it as it was.
        httpRequest(ParamsSchool.getRenjiaoXuekeParams(classId), XuekesVersionsEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // A non-zero status leaves the list and the loaded flag unchanged and shows no
                // message.
                if (result.getStatus() == 0) {
                    XuekesVersionsEntry xuekesVersionsEntry = (XuekesVersionsEntry) result;
                    List<XuekesVersionsEntry.DataBean> data = xuekesVersionsEntry.getData();
                    datas.clear();
                    datas.addAll(data);
                    loaded = true;
                    myAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                ToastUtil.showShort("获取任教学科失败");
            }
        }, UrlSchool.getRenjiaoXueke);
    }


    /**
     * 添加任教学科
     * @param bean
     */
    private void addRenjiaoXueke(XuekesVersionsEntry.DataBean bean) {
        // Sends the subject, version and textbook ids of the picked entry. On status 0 the whole
        // list is fetched again instead of the bean being inserted locally, so the rows match what
        // the server holds.
        httpRequest(ParamsSchool.getAddRenjiaoXuekeParams(classId, bean.getSubjectId(), bean.getVersionId(), bean.getTextbookId()), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if(result.getStatus() == 0){
                    getRenjiaoXuekeData();
                }else{
                    ToastUtil.showShort("添加失败");
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.getAddRenjiaoXueke);
    }

    /**
     * 删除任教学科 :根据 班级 科目id删除已经设置好的 任教学科
     * @param subjectIds
     */
    private void deleteRenjiaoXueke(String subjectIds) {
        // The argument is the row's own id as a string, taken from the long-press handler. After a
        // status 0 reply the list is reloaded, which can leave it empty and so turn on the back
        // guard.
        httpRequest(ParamsSchool.getDeleteRenjiaoXuekeParams(classId, subjectIds), BaseEntry.class, new ResponseCallBack() {

            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if(result.getStatus() == 0){
                    ToastUtil.showShort("删除成功");
                    getRenjiaoXuekeData();
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.getDeleteRenjiaoXueke);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_back) {
            // Leaving is blocked while the loaded list has no subject: at least one must remain.
            if(loaded && datas.size() == 0){
                ToastUtil.showShort("至少要有一个任教学科");
            }else{
                finish();
            }
        } else if (v.getId() == R.id.tvAddadd) {
            // Passes xueduan and the comma-joined subject ids of the rows now shown.
            Intent intent = new Intent(this, RenJiaoXuekeActivityB.class);
            intent.putExtra("xueduan", xueduan);
            intent.putExtra("selectedSubjectIds", initSelectedSubjectIds());
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is handled here; returning true stops the default back
        // handling, so the screen closes only through the branch above.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(loaded && datas.size() == 0){
                ToastUtil.showShort("至少要有一个任教学科");
            }else{
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Appends a comma after every id: subjects 3 and 7 give "3,7,", and an empty list gives an
     * empty string.
     */
    private String initSelectedSubjectIds(){
        String selectedSubjectIds = "";
        for (int i = 0; i < datas.size(); i++) {
            String subjectId = datas.get(i).getSubjectId()+"";
            selectedSubjectIds = selectedSubjectIds+ subjectId+",";
        }
        return selectedSubjectIds;
    }

    /**
     * Renders each entry as the subject name followed by the version and textbook names in
     * parentheses, and sets up a long press on the row to delete it.
     */
    class MyAdapter extends SuperBaseAdapter<XuekesVersionsEntry.DataBean> {

        public MyAdapter(Context mContext, List<XuekesVersionsEntry.DataBean> datas) {
            super(mContext, datas, R.layout.item_xuekesversion);
        }

        @Override
        public void conver(ViewHolder viewHolder, final XuekesVersionsEntry.DataBean item, int position) {
            AutoUtils.autoSize(viewHolder.getConvertView());
            viewHolder.setText(R.id.tvName, item.getSubjectName() + "(" + item.getVersionName() + item.getTextbookName() + ")");
            viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Deletion starts only from the dialog's OK callback; cancel does nothing.
                    DialogUtil.showOkCancleDialog(RenJiaoXuekeActivityUpdate.this, "确定要删除该学科么?", new DialogUtil.DialogBtnClickCallBack() {
                        @Override
                        public void okClick() {
                            deleteRenjiaoXueke(item.getId()+"");
                        }

                        @Override
                        public void canleClick() {

                        }
                    });
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }
}
