/*
 * Shows one pushed resource described by a JSON extra, lets the teacher fetch or open its file,
 * and pushes it to chosen classes. On creation the local file name is built as label id + "_" +
 * resource id + "." + suffix under the ziyuan folder. If that file exists, or the suffix is mp3 or
 * mp4, the button reads 查看 instead of 获取, and the class list is fetched in the background for the
 * push dialog. A tap either opens ZyPushInnerDetailActivity for a file already on disk, or asks
 * the server for a URL, streams mp3/mp4 through ACTION_VIEW and hands other types to
 * DownloadManager. The screen listens to ListenerManager from initView until onDestroy; event 613
 * carrying this file's full path stores the download in MyDownLoadDao and flips the button.
 */
package com.albeza.teacher.school.ziyuan;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;
import com.albeza.teacher.R;
import com.albeza.teacher.app.GradeSubjectUtil;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.bean.school.ClassInfoBean;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.ClassListEntry;
import com.albeza.teacher.httpresponse.school.ziyuan.YituisongZiyuanEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.ziyuan.util.ZyUtil;
import com.albeza.teacher.school.ziyuan.zydb.MyDownLoadDao;
import com.albeza.teacher.school.ziyuan.zydb.ZyDownloadBean;

import framework.dialog.DialogUtil;
import framework.dialog.SelectClassDialogForTuiSongZiYuan;
import framework.dialog.ToastUtil;
import framework.util.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源库文档推送详情界面
 */
public class ZyPushDetailActivity extends BaseActivity implements View.OnClickListener, ListenerManager.UpdateListener {


    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_period_subject)
    TextView tvPeriodSubject;
    @BindView(R.id.v_mid_line)
    View vMidLine;
    @BindView(R.id.tv_get_or_check)
    TextView tvGetOrCheck;
    @BindView(R.id.tv_size)
    TextView tvSize;

    /**
     * The trailing separator lets file names be appended directly; for label id 2, resource 57 and
     * suffix pdf the file is <external storage>/ziyuan/2_57.pdf.
     */
    private String filePath = Environment.getExternalStorageDirectory() + File.separator + "ziyuan" + File.separator;//文件夹路径
    private String documentUrl;// 下载文件的地址
    /**
     * Set only in doAction, so until the first tap onUpdate compares the event path against the
     * bare folder path.
     */
    private String downLoadFileName = "";//文件名字
    private YituisongZiyuanEntry.DataBean mData;//文件数据
    private String jsonData;
    /**
     * Checked once on creation and set again by onUpdate; doAction relies on this flag rather than
     * checking the disk again.
     */
    private boolean isExists;
    /**
     * Filled by getMyClassData; the push button treats an empty list as having no classes to push
     * to.
     */
    private List<ClassInfoBean> datas = new ArrayList<>();

    /**
     * 资源大类,取自资源的标签id
     */
    private int ZY_KIND = 1;

    /**
     * Only onRequestFailed in getMyClassData sets this, so the push button can say that fetching
     * failed rather than that there are no classes.
     */
    private boolean classListFailed;

    private static final String FILE_TAG = "d_";

    /**
     * Binds the views that initDataOnCreate fills later and registers for ListenerManager events;
     * onDestroy removes the registration.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.ac_zy_document_detail);
        initTitleWithLeftBack("详情");
        //绑定ButterKnife
        ButterKnife.bind(this);

        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    protected void initAction() {
        tvGetOrCheck.setOnClickListener(this);
    }

    @Override
    protected void initDataOnCreate() {
        // Without a non-empty "json" extra the screen closes at once.
        jsonData = getIntent().getStringExtra("json");
        if (!TextUtils.isEmpty(jsonData)) {
            mData = new Gson().fromJson(jsonData, YituisongZiyuanEntry.DataBean.class);

            ivLogo.setImageResource(ZyUtil.getTypeBitmapRes(mData.getFileSuffix()));
            tvName.setText(mData.getResourceName());

            L.e("临时 执行了 " + mData.getResourceName());

            // Period id 1 gives 高中, 2 gives 初中, and any other value, e.g. 3, gives 小学.
            String periodName = mData.getPeriodId() == 1 ? "高中" : (mData.getPeriodId() == 2 ? "初中" : "小学");
            String subjectName = GradeSubjectUtil.getSubjectNameBySubjectId(mData.getSubjectId());
            tvPeriodSubject.setText(periodName + "  " + subjectName);

            // The file size is divided by 1000 and shown with an M suffix; a size of 2500 shows as
            // 文件大小: 2.5M.
            double size = mData.getFileSize() / 1000.0;
            tvSize.setText("文件大小: " + size + "M");

            // Overwrites the default kind before the file name and the class-list request below
            // use it.
            ZY_KIND = mData.getResourceLabelId();
        } else {
            finish();
            // The return is needed because mData stays null and every later line reads it.
            return;
        }

        L.e("临时 文件件地址 " + filePath);

        String fileName = ZY_KIND + "_" + mData.getResourceId() + "." + mData.getFileSuffix();
        L.e("临时 文件件名 " + fileName);

        String dir = filePath + fileName;
        L.e("临时 准备把文件存为 " + dir);

        File tempFile = new File(dir);
        // mp3 and mp4 files are never stored, so they get 查看 although isExists stays false, and a
        // tap still goes through the URL request.
        isExists = tempFile.exists();
        boolean isMp3Mp4 = false;
        if("mp3".equals(mData.getFileSuffix()) || "mp4".equals(mData.getFileSuffix())){
            isMp3Mp4 = true;
        }

        tvGetOrCheck.setText((isExists || isMp3Mp4) ?  "查看" : "获取");
        // The request is asynchronous; a tap on the push button before the reply arrives finds
        // datas empty.
        getMyClassData();

        findViewById(R.id.tvTuisong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog hands back the chosen class ids as one string, which is passed
                // unchanged to tuiSong.
                if (datas == null || datas.size() == 0) {
                    ToastUtil.showShort(classListFailed ? "获取班级数据失败!" : "没有班级,不能推送");
                } else {
                    new SelectClassDialogForTuiSongZiYuan(ZyPushDetailActivity.this, datas, new SelectClassDialogForTuiSongZiYuan.OnOklisterr() {
                        @Override
                        public void onOkClickLieter(String classIds) {
                            Iloger.d("选择的班级===" + classIds);
                            tuiSong(classIds);
                        }
                    }).showAtBottom();

                }
            }
        });
    }

    private void tuiSong(String classIds) {
        // Sends the class ids with the resource's period, subject, id and label id; only status 0
        // counts as success.
        httpRequest(ParamsSchool.getTuiSongZyToClassParams(classIds, mData.getPeriodId(), mData.getSubjectId(), mData.getResourceId(), mData.getResourceLabelId()), BaseEntry.class,
                new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        if (result.getStatus() == 0) {
                            ToastUtil.showShort("推送成功");
                            // On success every registered observer is notified with event 805 and
                            // no payload.
                            ListenerManager.getInstance().postObserver(805, null);
                        } else {
                            ToastUtil.showShort("推送失败");
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        ToastUtil.showShort("推送失败");
                    }
                }
                , UrlSchool.getTuiSongZyToClass);
    }

    private void getMyClassData() {
        // A label id of 3 selects the in-school class-list parameters; any other value uses the
        // general ones, and both go to the same class_list URL.
        HttpRequest.getInstance().request(ZY_KIND == 3 ? ParamsSchool.getMyClassListInMySchoolParams() : ParamsSchool.getMyClassListParams(), ClassListEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {

                // Status 2 and other non-zero statuses show a toast but leave classListFailed
                // false, so the push button later reports that there are no classes.
                if (result.getStatus() == 2) {
                    ToastUtil.showShort("您还没有班级");
                } else if (result.getStatus() == 0) {
                    List<ClassInfoBean> classes = ((ClassListEntry) result).getData();
                    // Appends rather than replaces, so datas holds the classes from every
                    // successful reply.
                    datas.addAll(classes);
                } else {
                    ToastUtil.showShort("获取班级数据失败!");
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                classListFailed = true;
                ToastUtil.showShort("获取班级数据失败!");
            }
        }, UrlSchool.class_list);
    }


    private void doAction() {
        L.e("临时 文件夹地址 " + filePath);

        // Rebuilt in the same form as in initDataOnCreate, so the download lands where the
        // existence check looked.
        downLoadFileName = ZY_KIND + "_" + mData.getResourceId() + "." + mData.getFileSuffix();
        L.e("临时 文件名 " + downLoadFileName);

        String dir = filePath + downLoadFileName;
        L.e("临时 文件路径为 " + dir);

        // An existing file goes to the inner screen, which reads the same json, folder and kind to
        // locate and open it.
        if (isExists) {//文件已经存在
            L.e(dir + "已经存在,进入文件详情页面");

            Intent intent = new Intent(this, ZyPushInnerDetailActivity.class);
            intent.putExtra("json", jsonData);
            intent.putExtra("filePath", filePath);
            intent.putExtra("ZY_KIND", ZY_KIND);
            startActivity(intent);

        } else {
            DialogUtil.showRequestDialog(this, "");
            // 获取文件下载地址
            HttpRequest.getInstance().requestNoParse(ParamsSchool.zYAcquireDocumentParams(mData.getResourceLabelId(), mData.getResourceId()), new ResponseCallBack() {
                @Override
                public void onRequestSucess(BaseEntry result, String jsonData) {
                    // An empty reply body does nothing.
                    if (!TextUtils.isEmpty(jsonData)) {
                        try {
                            JSONObject obj = new JSONObject(jsonData);
                            int status = obj.getInt("status");
                            // Statuses 0 and 105 both carry data.url; any other status shows the
                            // server's message.
                            if (status == 0 || status == 105) {
                                JSONObject data = obj.getJSONObject("data");
                                documentUrl = data.getString("url");

                                L.e("临时 下载地址 " + documentUrl);

                                if ("mp3".equals(mData.getFileSuffix()) || "mp4".equals(mData.getFileSuffix())) {//mp3 mp4 文件不需要下载
                                    // 打开文件
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.parse(documentUrl), (("mp3".equals(mData.getFileSuffix())) ? "audio/*" : ("video/*")));
                                    startActivity(intent);
                                } else {
                                    // Saves into the ziyuan folder under downLoadFileName, the
                                    // same full path that onUpdate matches against.
                                    DownloadManager downloadManager = new DownloadManager(ZyPushDetailActivity.this);
                                    downloadManager.setFilePath(filePath);
                                    downloadManager.download(documentUrl, downLoadFileName);
                                }

                            } else {
                                ToastUtil.showShort(obj.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply is logged and a toast is shown.
                            e.printStackTrace();
                            ToastUtil.showShort("获取失败,请稍后再试");
                        }
                    }
                }

                @Override
                public void onRequestFailed(String msg) {
                    ToastUtil.showShort("获取失败,请稍后再试");
                }
            }, UrlSchool.acquireDocument);
        }
    }

    //用于监听下载完成事件,在回调方法中添加到缓存文件信息表中
    @Override
    public void onUpdate(int type, Object param) {
        switch (type) {
            // Event 613 carries a file path as its parameter.
            case 613:
                // Every detail screen hears the event; only the one whose file it is records it.
                if (!(filePath + downLoadFileName).equals(param)) {
                    break;
                }
                L.e("临时 数据库数据 xiazai_finish");

                //下载后添加到缓存数据表中
                ZyDownloadBean zyDownloadBean = new ZyDownloadBean();
                zyDownloadBean.setzYKind(ZY_KIND);
                zyDownloadBean.setLocalUrl(filePath + downLoadFileName);
                zyDownloadBean.setDocumentId(mData.getResourceId());
                zyDownloadBean.setDocumentName(mData.getResourceName());
                zyDownloadBean.setDocumentSize(mData.getFileSize());
                zyDownloadBean.setDocumentType(mData.getFileSuffix());
                zyDownloadBean.setPeriodId(mData.getPeriodId());
                zyDownloadBean.setSubjectId(mData.getSubjectId());

                MyDownLoadDao myDownLoadDao = new MyDownLoadDao(IAppclication.getInstance());
                myDownLoadDao.add(zyDownloadBean);

                // Makes the next tap open the inner screen instead of downloading again.
                isExists = true;
                L.e("临时 数据库数据 添加结果 : " + isExists);
                tvGetOrCheck.setText(isExists ? "查看" : "获取");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_or_check:
                doAction();
                break;
            // Any other view routed to this listener closes the screen.
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so the destroyed screen stops receiving events.
        ListenerManager.getInstance().unregistObserver(this);
    }
}
