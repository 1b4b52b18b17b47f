/*
 * Lists the resources recorded as downloaded in a local database, after reconciling those records
 * with the files in the "ziyuan" folder on external storage. On create it reads the records,
 * collects the absolute paths of the files in that folder, and marks each matching record through
 * updateIsExists. If the folder could be listed, it then deletes the unmarked records, reads the
 * records again and gives them to the adapter. Tapping a row opens the detail screen that matches
 * the record's kind, passing the record as JSON along with its ids.
 */
package com.albeza.teacher.school.ziyuan;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;
import com.albeza.teacher.R;
import com.albeza.teacher.app.GradeSubjectUtil;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.school.ziyuan.util.ZyUtil;
import com.albeza.teacher.school.ziyuan.zydb.MyDownLoadDao;
import com.albeza.teacher.school.ziyuan.zydb.ZyDownloadBean;
import com.zhy.autolayout.utils.AutoUtils;

import framework.util.IDateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZyMineActivity extends BaseActivity {
    private RecyclerView rv_zy_download;
    private ZyDownloadAdapter zyDownloadAdapter;
    /**
     * initSqlFileList replaces this field rather than filling it, so the adapter built in initView
     * keeps the earlier empty list until setNewData runs.
     */
    private List<ZyDownloadBean> sqlFileList = new ArrayList<>();
    private List<String> localFileUrlList = new ArrayList<>();
    /**
     * Set only after listFiles succeeds; it guards the delete so a missing folder does not remove
     * every record.
     */
    private boolean localDirListed = false;
    /**
     * Folder path ending in a separator, under the external storage root.
     */
    private String filePath= Environment.getExternalStorageDirectory()+ File.separator+"ziyuan"+File.separator;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_zy_download);
        findViewById(R.id.btn_left_back).setOnClickListener(this);
        rv_zy_download = (RecyclerView) findViewById(R.id.rv_zy_download);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_zy_download.setLayoutManager(linearLayoutManager);
        zyDownloadAdapter = new ZyDownloadAdapter(R.layout.item_zy_detail, sqlFileList);
        rv_zy_download.setAdapter(zyDownloadAdapter);
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initDataOnCreate() {
        initSqlFileList();//获取数据库中的下载记录
        initLocalFileList();//获取磁盘中的文件列表

        // Must run after both reads: it needs the folder paths and it changes the records that the
        // second read returns.
        initIsExists();//把数据库 和磁盘 对应起来

        initSqlFileList();//重新获取 数据库数据 以确保无误信息正确
        // Needed because the adapter still holds the list it was constructed with, not the
        // reloaded one.
        zyDownloadAdapter.setNewData(sqlFileList);
        zyDownloadAdapter.notifyDataSetChanged();

    }

    private void initSqlFileList() {
        MyDownLoadDao myDownLoadDao = new MyDownLoadDao(IAppclication.getInstance());
         sqlFileList = myDownLoadDao.getList();
        L.e("临时 数据库数据 size : "+ sqlFileList.size());
        for (ZyDownloadBean zyDownloadBean : sqlFileList) {
            L.e("临时 数据库数据 : "+ zyDownloadBean);
        }
    }

    private void initLocalFileList() {
        File localDir = new File(filePath);
        // A missing folder or a failed listing leaves localFileUrlList empty. No record is then
        // marked, so deleteIsNotExists is skipped.
        if(!localDir.exists()){
            L.e("临时 initLocalFileList !localDir.exists()");
            return;
        }
        File[] files = localDir.listFiles();
        if(files==null){
            L.e("临时 initLocalFileList files==null");
            return;
        }
        localDirListed = true;
        L.e("临时 initLocalFileList files.size = "+files.length);
        for (File _file : files) {
            L.e("临时 initLocalFileList _file.isFile() = "+_file.isFile());
            // Only regular files are kept, so subfolders never mark a record. Paths are absolute,
            // matching what updateIsExists receives.
            if (_file.isFile()) {
                String filePath = _file.getAbsolutePath();
                localFileUrlList.add(filePath);
                L.e("临时 filePath:" + filePath);
            }
        }
    }

    private void initIsExists() {
        MyDownLoadDao myDownLoadDao = new MyDownLoadDao(IAppclication.getInstance());
        for (String fileUrl : localFileUrlList) {
            myDownLoadDao.updateIsExists(fileUrl);
        }
        if (localDirListed) {
            // Runs after every local path has been marked, so only records with no file in the
            // folder are removed.
            myDownLoadDao.deleteIsNotExists();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
        }
    }

    class ZyDownloadAdapter extends BaseQuickAdapter<ZyDownloadBean> {

        public ZyDownloadAdapter(int layoutResId, List<ZyDownloadBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, final ZyDownloadBean dataBean) {
            AutoUtils.autoSize(baseViewHolder.getConvertView());
            final int zyKind = dataBean.getzYKind();
            String name = dataBean.getDocumentName();
            // Falls back to the record's local name when the document name is empty or null.
            if(TextUtils.isEmpty(name)){
                name = dataBean.getRecourceLocalName();
            }
            baseViewHolder.setText(R.id.tv_name, name);
            L.e("临时 执行了 " + name);
            String periodName;
            // Period id 1 and 2 map to the first two labels; any other value, including 0, gets
            // the third.
            if (dataBean.getPeriodId() == 1) {
                periodName = "高中";
            } else if (dataBean.getPeriodId() == 2) {
                periodName = "初中";
            }else{
                periodName = "小学";
            }
            String subjectName = GradeSubjectUtil.getSubjectNameBySubjectId(dataBean.getSubjectId());
            baseViewHolder.setText(R.id.tv_period_subject, periodName + "  " + subjectName);
            baseViewHolder.setText(R.id.tv_belong_to, "上传人:" + dataBean.getAuthor());

            long time = dataBean.getUpdateTime();
            // An update time below 1 counts as unset, so the creation time is shown instead.
            if(time<1){
               time = dataBean.getCreateTime();
            }
            baseViewHolder.setText(R.id.tv_time, "上传时间:" + IDateUtil.formatTime(time, "yyyy/MM/dd"));
            // The icon comes from the file suffix, or from the document type when the suffix is
            // empty.
            baseViewHolder.setImageResource(R.id.iv_document_logo, ZyUtil.getTypeBitmapRes(TextUtils.isEmpty(dataBean.getFileSuffix())?dataBean.getDocumentType():dataBean.getFileSuffix()));
            baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String json = new Gson().toJson(dataBean);
                    // Kind 1 opens ZyXuekeDetailActivity, kind 2 opens ZyQuyuDetailActivity and
                    // any other kind opens ZyXiaobenDetailActivity. The same kind is also sent as
                    // "labelId".
                    Intent intent = new Intent(ZyMineActivity.this, zyKind==1?ZyXuekeDetailActivity.class:zyKind==2?ZyQuyuDetailActivity.class:ZyXiaobenDetailActivity.class);
                    intent.putExtra("json", json);
                    intent.putExtra("labelId", dataBean.getzYKind());
                    intent.putExtra("periodId", dataBean.getPeriodId());
                    intent.putExtra("subjectId", dataBean.getSubjectId());
                    intent.putExtra("resourceId", dataBean.getResourceLocalId());
                    startActivity(intent);
                }
            });
        }
    }
}
