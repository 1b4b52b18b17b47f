/*
 * Opens a resource file that ZyPushDetailActivity found on disk, using the json, folder path and
 * kind passed in the intent. The file is located as folder + kind + "_" + resource id + "." +
 * suffix, the same name the detail screen downloads to. zip and rar files are extracted on a
 * background thread into a folder with the same stem, and the results are posted back through the
 * main handler into the list; any other type becomes one list entry. When the list ends up with
 * exactly one file, that file is opened with OpenFileUtil and this screen finishes; otherwise the
 * list stays for the user to pick from.
 */
package com.albeza.teacher.school.ziyuan;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;
import com.albeza.teacher.R;
import com.albeza.teacher.app.GradeSubjectUtil;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httpresponse.school.ziyuan.YituisongZiyuanEntry;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.CompressUtil;
import framework.util.OpenFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZyPushInnerDetailActivity extends BaseActivity {


    @BindView(R.id.rl_logo)
    AutoRelativeLayout rlLogo;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.v_mid_line)
    View vMidLine;
    @BindView(R.id.tv_period_subject)
    TextView tvPeriodSubject;
    @BindView(R.id.rv_file_list)
    RecyclerView rvFileList;

    /**
     * Shared by the adapter and both extraction callbacks; it is changed only on the main thread.
     */
    private List<CompressUtil.BeOpenedFile> mFkilesData = new ArrayList<>();
    private MyAdapter myAdapter;
    /**
     * Comes from the intent with 1 as the default, matching the detail screen's initial kind.
     */
    private int ZY_KIND;
    /**
     * Must end with a separator, since file names are appended to it directly.
     */
    private String filePath;

    private YituisongZiyuanEntry.DataBean mData;
    private String jsonData;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_zy_document_detail_inner);
        initTitleWithLeftBack("详情");
        //绑定ButterKnife
        ButterKnife.bind(this);


        // A vertical list of the extracted or single files, backed directly by mFkilesData.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvFileList.setLayoutManager(linearLayoutManager);
        rvFileList.setAdapter(myAdapter = new MyAdapter(R.layout.item_zy_be_opened_file, mFkilesData));

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initDataOnCreate() {

        jsonData = getIntent().getStringExtra("json");

        filePath = getIntent().getStringExtra("filePath");

        ZY_KIND = getIntent().getIntExtra("ZY_KIND", 1);

        if (!TextUtils.isEmpty(jsonData)) {
            mData = new Gson().fromJson(jsonData, YituisongZiyuanEntry.DataBean.class);

            tvName.setText(mData.getResourceName());

            // 1 gives 高中, 2 gives 初中, and any other id gives 小学, as on the detail screen.
            String periodName = mData.getPeriodId() == 1 ? "高中" : (mData.getPeriodId() == 2 ? "初中" : "小学");
            String subjectName = GradeSubjectUtil.getSubjectNameBySubjectId(mData.getSubjectId());
            tvPeriodSubject.setText(periodName + "  " + subjectName);

            L.e("临时 准备解压的目标文件 路径 = " + filePath);
            L.e("临时 准备解压的目标文件 类型 = " + mData.getFileSuffix());
            // The suffix match ignores case here, so ZIP and Zip are extracted too.
            if ("zip".equalsIgnoreCase(mData.getFileSuffix())) {//解压zip文件

                // Must match the name the detail screen downloads to; with folder /x/ziyuan/, kind
                // 2 and resource 57 this is /x/ziyuan/2_57.zip.
                final File file1 = new File(filePath + ZY_KIND + "_" + mData.getResourceId() + "." + mData.getFileSuffix());
                L.e("临时 准备解压的目标文件 路径 = " + file1.getPath());
                // The extraction target is the same stem as a folder, e.g. /x/ziyuan/2_57/; mkdir
                // creates only this last level, so the ziyuan folder must already exist.
                final File file2 = new File(filePath + ZY_KIND + "_" + mData.getResourceId() + File.separator);
                if (!file2.exists()) {
                    file2.mkdir();
                }
                L.e("临时 准备解压的目标文件 存放路径 = " + file2.getPath());

                // The dialog is dismissed in the posted runnable once extraction ends.
                DialogUtil.showRequestDialog(this, "");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Extraction runs off the main thread; the list and views are touched only
                        // inside the runnable posted to the main handler.
                        final List<CompressUtil.BeOpenedFile> beOpenedFiles = CompressUtil.ReadZip(file1.getPath(), file2.getPath());

                        IAppclication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.dissmissRequestDialog();
                                // The zip branch has no catch, so an empty result is how a failed
                                // extraction shows up; the list then stays empty.
                                if (beOpenedFiles.isEmpty()) {
                                    ToastUtil.showShort("文件解压失败");
                                }
                                mFkilesData.addAll(beOpenedFiles);
                                // Exactly one extracted file is opened at once and the screen
                                // closes; an archive with three files instead shows three rows.
                                if (mFkilesData.size() == 1) {
                                    Intent intent = OpenFileUtil.openFile(mFkilesData.get(0).getUrl());
                                    startActivity(intent);
                                    finish();
                                }
                                myAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }).start();

            } else if ("rar".equalsIgnoreCase(mData.getFileSuffix())) {//解压rar文件
                final File file1 = new File(filePath + ZY_KIND + "_" + mData.getResourceId() + "." + mData.getFileSuffix());
                L.e("临时 准备解压的目标文件 路径 = " + file1.getPath());
                final File file2 = new File(filePath + ZY_KIND + "_" + mData.getResourceId() + File.separator);
                if (!file2.exists()) {
                    file2.mkdir();
                }
                L.e("临时 准备解压的目标文件 存放路径 = " + file2.getPath());

                DialogUtil.showRequestDialog(this, "");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // unrar may throw; the exception is printed and the dialog is hidden.
                        try {
                            final List<CompressUtil.BeOpenedFile> beOpenedFiles = CompressUtil.unrar(file1, file2.getPath());
                            IAppclication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.dissmissRequestDialog();
                                    mFkilesData.addAll(beOpenedFiles);
                                    if (mFkilesData.size() == 1) {
                                        Intent intent = OpenFileUtil.openFile(mFkilesData.get(0).getUrl());
                                        startActivity(intent);
                                        finish();
                                    }
                                    L.e("临时 mFkilesData.size() = " + mFkilesData.size());
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            IAppclication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.dissmissRequestDialog();
                                    ToastUtil.showShort("文件解压失败");
                                }
                            });
                        }
                    }
                }).start();

            } else {

                // A non-archive file becomes a single entry pointing at the downloaded file
                // itself.
                CompressUtil.BeOpenedFile beOpenedFile = new CompressUtil.BeOpenedFile(1, mData.getResourceName(), filePath + ZY_KIND + "_" + mData.getResourceId() + "." + mData.getFileSuffix());
                mFkilesData.add(beOpenedFile);
                myAdapter.notifyDataSetChanged();

                // With the list holding just this entry, the file is opened at once and the screen
                // finishes.
                if (mFkilesData.size() == 1) {
                    L.e("临时 url = " + mFkilesData.get(0).getUrl());
                    Intent intent = OpenFileUtil.openFile(mFkilesData.get(0).getUrl());
                    startActivity(intent);
                    finish();
                }

            }

        } else {
            // Without the json extra there is nothing to open, so the screen closes.
            finish();
        }

    }


    @Override
    public void onClick(View view) {
        // Any view routed here closes the screen.
        switch (view.getId()) {
            default:
                finish();
                break;
        }
    }

    /**
     * Each row shows one BeOpenedFile and opens it on tap.
     */
    class MyAdapter extends BaseQuickAdapter<CompressUtil.BeOpenedFile> {

        public MyAdapter(int layoutResId, List<CompressUtil.BeOpenedFile> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, final CompressUtil.BeOpenedFile beOpenedFile) {
            String fileName = beOpenedFile.getName();
            // Entry names may hold folder paths; "docs/a/b.pdf" splits into three parts and shows
            // b.pdf, while a name with no slash is shown whole.
            String[] split = fileName.split("/");
            if (split != null && split.length > 1) {
                fileName = split[split.length - 1];
            }
            baseViewHolder.setText(R.id.tv_file_name1, fileName);
            // Both name views get the same text.
            baseViewHolder.setText(R.id.tv_file_name2, fileName);
            baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    L.e("临时 MyAdapter beOpenedFile.getUrl() " + beOpenedFile.getUrl());
                    // Opens the entry's url; unlike the automatic single-file case, this screen
                    // stays open.
                    Intent intent = OpenFileUtil.openFile(beOpenedFile.getUrl());
                    startActivity(intent);
                }
            });

            // Rescales the row view for AutoLayout's screen adaptation.
            AutoUtils.autoSize(baseViewHolder.getConvertView());
        }

    }
}
