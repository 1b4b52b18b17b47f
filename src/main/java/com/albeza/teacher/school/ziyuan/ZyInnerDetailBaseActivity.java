/*
 * Opens a downloaded resource from local storage once a subclass has parsed the passed json into
 * its id, name, suffix, period and subject. initDataOnCreate builds the archive and unpack paths.
 * It then either extracts a zip or rar on a background thread or wraps a plain file as a one-item
 * list. Both paths end in showFiles, which refills the list the adapter shows. A single file is
 * opened at once and the page closes, while several files are listed for the user to tap.
 */
package com.albeza.teacher.school.ziyuan;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albeza.teacher.R;
import com.albeza.teacher.app.GradeSubjectUtil;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.BaseActivity;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.CompressUtil;
import framework.util.OpenFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已下载资源的本地详情(学科、区域、校本资源共用):文件在 filePath 下,名为 "ZY_KIND_资源id.后缀"。
 * zip/rar 解压到同名文件夹后列出其中的文件;只有一个文件时直接打开并关闭本页。
 * 子类从 json 读出资源的 id、名称、后缀、学段和学科。
 */
public abstract class ZyInnerDetailBaseActivity extends BaseActivity {

    private TextView tvName;
    private TextView tvPeriodSubject;
    private RecyclerView rvFileList;
    /**
     * The adapter shows this list itself, so showFiles refills it in place.
     */
    private final List<CompressUtil.BeOpenedFile> mFilesData = new ArrayList<>();
    private FileAdapter fileAdapter;

    /**
     * 从上一页传来的 json 读出资源数据,json 无法解析时返回 false
     */
    protected abstract boolean parseData(String json);

    protected abstract int getResourceId();

    protected abstract String getResourceName();

    protected abstract String getFileSuffix();

    protected abstract int getPeriodId();

    protected abstract int getSubjectId();

    @Override
    protected void initView() {
        setContentView(R.layout.ac_zy_document_detail_inner);
        initTitleWithLeftBack("详情");
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPeriodSubject = (TextView) findViewById(R.id.tv_period_subject);
        rvFileList = (RecyclerView) findViewById(R.id.rv_file_list);
        rvFileList.setLayoutManager(new LinearLayoutManager(this));
        rvFileList.setAdapter(fileAdapter = new FileAdapter(R.layout.item_zy_be_opened_file, mFilesData));
    }

    @Override
    protected void initAction() {
    }

    @Override
    protected void initDataOnCreate() {
        String json = getIntent().getStringExtra("json");
        String filePath = getIntent().getStringExtra("filePath");
        // ZY_KIND defaults to 1 when absent and becomes part of the file name.
        int zyKind = getIntent().getIntExtra("ZY_KIND", 1);
        // Missing json or path, or json the subclass cannot parse, closes the page before any
        // abstract getter is used.
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(filePath) || !parseData(json)) {
            finish();
            return;
        }
        tvName.setText(getResourceName());
        // Period ids map as 1 to high school, 2 to junior high, and anything else to primary.
        String periodName = getPeriodId() == 1 ? "高中" : (getPeriodId() == 2 ? "初中" : "小学");
        tvPeriodSubject.setText(periodName + "  " + GradeSubjectUtil.getSubjectNameBySubjectId(getSubjectId()));

        String suffix = getFileSuffix();
        // filePath is joined as-is, so it must end with a separator; e.g. filePath "/sdcard/zy/",
        // kind 2, id 15, suffix "zip" gives the archive /sdcard/zy/2_15.zip and the folder
        // /sdcard/zy/2_15/.
        final File archive = new File(filePath + zyKind + "_" + getResourceId() + "." + suffix);
        final File unpackDir = new File(filePath + zyKind + "_" + getResourceId() + File.separator);
        // The suffix comparison ignores case, so ZIP or Rar also count as archives.
        final boolean isZip = "zip".equalsIgnoreCase(suffix);
        if (isZip || "rar".equalsIgnoreCase(suffix)) {
            if (!unpackDir.exists()) {
                unpackDir.mkdir();
            }
            // The progress dialog stays up while extraction runs off the main thread.
            DialogUtil.showRequestDialog(this, "");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // files stays null if extraction throws, and that is reported below as a
                    // failed extraction.
                    List<CompressUtil.BeOpenedFile> files = null;
                    try {
                        files = isZip ? CompressUtil.ReadZip(archive.getPath(), unpackDir.getPath())
                                : CompressUtil.unrar(archive, unpackDir.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final List<CompressUtil.BeOpenedFile> result = files;
                    // Results are posted back to the main thread because dismissing the dialog and
                    // updating the list must happen there; an empty result also counts as failure.
                    IAppclication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.dissmissRequestDialog();
                            if (result != null && !result.isEmpty()) {
                                showFiles(result);
                            } else {
                                ToastUtil.showShort("文件解压失败");
                            }
                        }
                    });
                }
            }).start();
        } else {
            // A non-archive is always a single entry, so showFiles opens it directly and finishes.
            List<CompressUtil.BeOpenedFile> single = new ArrayList<>();
            single.add(new CompressUtil.BeOpenedFile(1, getResourceName(), archive.getPath()));
            showFiles(single);
        }
    }

    private void showFiles(List<CompressUtil.BeOpenedFile> files) {
        mFilesData.clear();
        mFilesData.addAll(files);
        fileAdapter.notifyDataSetChanged();
        // Exactly one file, e.g. an archive holding one document, skips the list and hands its
        // path straight to OpenFileUtil.
        if (mFilesData.size() == 1) {
            startActivity(OpenFileUtil.openFile(mFilesData.get(0).getUrl()));
            finish();
        }
    }

    /**
     * Any click routed here, such as the back arrow, closes the page.
     */
    @Override
    public void onClick(View view) {
        finish();
    }

    private class FileAdapter extends BaseQuickAdapter<CompressUtil.BeOpenedFile> {

        FileAdapter(int layoutResId, List<CompressUtil.BeOpenedFile> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, final CompressUtil.BeOpenedFile file) {
            String fileName = file.getName();
            // Only the part after the last '/' is shown, e.g. "docs/unit1/a.pdf" becomes "a.pdf";
            // a name without '/' is shown whole.
            String[] split = fileName.split("/");
            if (split.length > 1) {
                fileName = split[split.length - 1];
            }
            baseViewHolder.setText(R.id.tv_file_name1, fileName);
            baseViewHolder.setText(R.id.tv_file_name2, fileName);
            baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = OpenFileUtil.openFile(file.getUrl());
                    startActivity(intent);
                }
            });
        }
    }
}
