/*
 * Shows the details of one resource passed in as a JSON intent extra, and lets the teacher open
 * it, fetch it or push it to classes. Views are bound and the screen registers with
 * ListenerManager in initView, before initDataOnCreate fills them. initDataOnCreate then parses
 * the data, checks for a local copy and loads the class list. A tap on the action label runs
 * doAction. doAction either opens the local copy or asks the server for a URL, then streams
 * mp3/mp4 files or downloads other types. A later 613 event whose payload matches the target path
 * records the download and sets the shared isExists flag.
 */
package com.albeza.teacher.school.ziyuan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.bean.school.ClassInfoBean;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.ClassListEntry;
import com.albeza.teacher.httpresponse.school.ziyuan.ZyQuYuOrXiaobenListEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.mine.ToVipActivity;
import com.albeza.teacher.school.ziyuan.util.ZyUtil;
import com.albeza.teacher.school.ziyuan.zydb.MyDownLoadDao;
import com.albeza.teacher.school.ziyuan.zydb.ZyDownloadBean;
import com.albeza.teacher.video.XiaobenPlayActivity;

import framework.dialog.DialogUtil;
import framework.dialog.SelectClassDialogForTuiSongZiYuan;
import framework.dialog.ToastUtil;
import framework.util.DownloadManager;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZyXiaobenDetailActivity extends BaseActivity implements View.OnClickListener, ListenerManager.UpdateListener {

    /**
     * Prefix of every local file name, for example "3_42.pdf". It is also stored in the download
     * record and passed to the inner detail screen.
     */
    private static int ZY_KIND = 3;

    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_period_subject)
    TextView tvPeriodSubject;
    @BindView(R.id.tv_belong_to)
    TextView tvBelongTo;
    @BindView(R.id.tv_size)
    TextView tvSize;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_get_or_check)
    TextView tvGetOrCheck;

    /**
     * Parsed from the "json" extra; every later method reads it, so the screen finishes early when
     * the extra is empty.
     */
    private ZyQuYuOrXiaobenListEntry.DataBean mData;

    private String jsonData;
    private boolean urlaIsBad;

    /**
     * Folder shared by the existence check, the download target and the inner detail screen; it
     * always ends with a separator so a file name can be appended directly.
     */
    private String filePath = Environment.getExternalStorageDirectory() + File.separator + "ziyuan" + File.separator;
    /**
     * Set once from the file check at load time and set to true again when a matching download
     * finishes; doAction picks its branch from this cached value.
     */
    private boolean isExists;
    /**
     * Stays empty until doAction runs, so onUpdate compares events against the bare folder path
     * before the first tap.
     */
    private String downLoadFileName = "";
    private boolean urlbIsBad;
    private String documentUrl;
    private int periodId;
    private int subjectId;
    /**
     * Filled only by a successful class-list response and read by the push dialog; it is never
     * cleared, so each load appends.
     */
    private List<ClassInfoBean> datas = new ArrayList<ClassInfoBean>();
    private int resourceId;
    private int labelId;
    /**
     * Set only when the class request itself fails, which lets the push button tell a load error
     * apart from an empty list.
     */
    private boolean classListFailed;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_zy_xiaoben_detail);
        initTitleWithLeftBack("详情");
        ButterKnife.bind(this);
        // Registers for ListenerManager events; onDestroy unregisters so a destroyed screen stops
        // receiving them.
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    protected void initAction() {
        tvGetOrCheck.setOnClickListener(this);
    }

    @Override
    protected void initDataOnCreate() {
        jsonData = getIntent().getStringExtra("json");
        periodId = getIntent().getIntExtra("periodId", 0);
        subjectId = getIntent().getIntExtra("subjectId", 0);
        resourceId = getIntent().getIntExtra("resourceId", 0);
        jsonData = getIntent().getStringExtra("json");
        // Defaults to -1 when absent, unlike the other ids, which default to 0; it is sent with
        // both the push and the fetch requests.
        labelId = getIntent().getIntExtra("labelId", -1);

        if (!TextUtils.isEmpty(jsonData)) {
            mData = new Gson().fromJson(jsonData, ZyQuYuOrXiaobenListEntry.DataBean.class);
            ivLogo.setImageResource(ZyUtil.getTypeBitmapRes(mData.getFileSuffix()));
            tvName.setText(mData.getRecourceLocalName());
            String periodName = mData.getPeriodName();
            String subjectName = mData.getSubjectName();
            tvPeriodSubject.setText(periodName + "  " + subjectName);

            // Divides by 1000, not 1024. For example, a file size of 2500 is shown as "2.5M".
            double size = mData.getFileSize() / 1000.0;
            tvSize.setText("文件大小: " + size + "M");

        } else {
            //没有数据,
            finish();
            return;
        }
        L.e("临时 文件件地址 " + filePath);
        // Must match the name doAction builds. With ZY_KIND 3, id 42 and suffix "pdf", the name is
        // "3_42.pdf".
        String fileName = ZY_KIND + "_" + mData.getResourceLocalId() + "." + mData.getFileSuffix();
        L.e("临时 文件件名 " + fileName);

        String dir = filePath + fileName;

        L.e("临时 准备把文件存为 " + dir);


        File tempFile = new File(dir);

        isExists = tempFile.exists();
        boolean isMp3Mp4 = ("mp3".equals(mData.getFileSuffix()) || "mp4".equals(mData.getFileSuffix()));
        // mp3 and mp4 files get the view label even without a local copy, because doAction streams
        // them instead of downloading.
        tvGetOrCheck.setText(isExists || isMp3Mp4 ? "查看" : "获取");


        getMyClassData();
        L.e("tvTuisong set onclick listener");
        findViewById(R.id.tvTuisong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list covers both no classes and a failed load; classListFailed picks
                // which message the toast shows.
                if (datas == null || datas.size() == 0) {
                    ToastUtil.showShort(classListFailed ? "获取班级数据失败!" : "没有班级,不能推送");
                    return;
                }
                SelectClassDialogForTuiSongZiYuan dialog = new SelectClassDialogForTuiSongZiYuan(ZyXiaobenDetailActivity.this, datas, new SelectClassDialogForTuiSongZiYuan.
                        OnOklisterr() {
                    @Override
                    public void onOkClickLieter(String classIds) {
                        L.e("选择的班级===" + classIds);
                        tuiSong(classIds);
                    }
                });
                dialog.showAtBottom();
            }
        });

    }

    /**
     * classIds is the selection string returned by the dialog. A status of 0 counts as success and
     * posts event 805 with no payload to every registered observer; any other status or a
     * transport failure only shows a toast.
     */
    private void tuiSong(String classIds) {
        httpRequest(ParamsSchool.getTuiSongZyToClassParams(classIds, periodId, subjectId, resourceId,labelId), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    ToastUtil.showShort("推送成功");
                    ListenerManager.getInstance().postObserver(805, null);
                } else {
                    ToastUtil.showShort("推送失败");
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                ToastUtil.showShort("推送失败");
            }
        }, UrlSchool.getTuiSongZyToClass);
    }

    private void getMyClassData() {
        HttpRequest.getInstance().request(ParamsSchool.getMyClassListInMySchoolParams(), ClassListEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(com.albeza.teacher.httpresponse.BaseEntry result, String jsonData) {
                // Status 2 returns before the else branch, so datas stays empty and
                // classListFailed stays false; a later push tap then reports that there are no
                // classes.
                if (result.getStatus() == 2) {//后台数据库没有班级
                    ToastUtil.showShort("您还没有班级");
                    return;
                }
                if (result.getStatus() == 0) {//成功拿到班级数据
                    List<ClassInfoBean> classes = ((ClassListEntry) result).getData();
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

    /**
     * Recomputes the same file name as initDataOnCreate and stores it in downLoadFileName, so
     * onUpdate can match the finished download.
     */
    private void doAction() {
        //先判断这个文件夹下面有否这个文件,,如果不存在,就去获取下载地址,并且下载.
        //如果存在,就进入文件详情页面
        L.e("临时 文件夹地址 " + filePath);
        downLoadFileName = ZY_KIND + "_" + mData.getResourceLocalId() + "." + mData.getFileSuffix();
        L.e("临时 文件名 " + downLoadFileName);
        String dir = filePath + downLoadFileName;
        L.e("临时 文件路径为 " + dir);

        // The branch depends on the flag cached at load time or set by onUpdate, not on a fresh
        // check of the disk.
        if (isExists) {
            //如果文件存在,就跳转到本地文件查询地址,
            L.e(dir + "已经存在,进入文件详情页面");
            Intent intent = new Intent(this, ZyXiaobenInnerDetailActivity.class);
            intent.putExtra("json", jsonData);
            intent.putExtra("filePath", filePath);
            intent.putExtra("ZY_KIND", ZY_KIND);
            startActivity(intent);
        } else {
            DialogUtil.showRequestDialog(this, "");
            //如果不存在,就去下载,
            HttpRequest.getInstance().requestNoParse(ParamsSchool.zYAcquireDocumentParams(labelId,mData.getResourceLocalId()), new ResponseCallBack() {
                @Override
                public void onRequestSucess(com.albeza.teacher.httpresponse.BaseEntry result, String jsonData) {
                    // An empty body does nothing at all, and a JSONException is only printed.
                    if (!TextUtils.isEmpty(jsonData)) {
                        try {
                            JSONObject obj = new JSONObject(jsonData);
                            int status = obj.getInt("status");
                            if (status == 0) {
                                JSONObject data = obj.getJSONObject("data");
                                documentUrl = data.getString("url");
                                L.e("临时 下载地址 " + documentUrl);
                                if ("mp3".equals(mData.getFileSuffix())||"mp4".equals(mData.getFileSuffix())) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    Uri uri  = Uri.parse(documentUrl);
                                    // 设置intent的data和Type属性
                                    intent.setDataAndType(uri, "mp3".equals(mData.getFileSuffix()) ? "audio/*" : "video/*");
                                    startActivity(intent);
                                } else {
                                    // Other types are saved under filePath with downLoadFileName.
                                    // Completion comes back through onUpdate, not through this
                                    // callback.
                                    DownloadManager downloadManager = new DownloadManager(ZyXiaobenDetailActivity.this);
                                    downloadManager.setFilePath(filePath);
                                    downloadManager.download(documentUrl, downLoadFileName);
                                }
                            } else if (status == 105) {
                                toVipPay();
                            } else {
                                ToastUtil.showShort(obj.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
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


    /**
     * Percent-encodes each path segment separately and keeps the slashes. For example, "/a b/c+d"
     * becomes "/a%20b/c%2Bd": URLEncoder turns the space into "+", and that "+" is then replaced
     * with %20. The input must be non-empty, because charAt(0) is read first. Using a split limit
     * of -1 keeps empty segments, so "a/" becomes "/a/". Any encoding exception returns an empty
     * string.
     */
    private String encodeUrl(String serAddres) {
        String url = "";
        if (serAddres.charAt(0) == '/') {
            serAddres = serAddres.substring(1);
        }
        String[] split = serAddres.split("/", -1);
        if (split.length > 0) {
            try {
                StringBuffer sb = new StringBuffer();
                for (String segment : split) {
                    sb.append("/");
                    String encode = URLEncoder.encode(segment, "UTF-8");
                    encode = encode.replaceAll("\\+", "%20");
                    sb.append(encode);
                }
                url = sb.toString();
            } catch (Exception e) {
            }
        }
        return url;
    }


    @Override
    public void onClick(View v) {
        // Any view id other than the action label that is sent to this listener closes the screen.
        switch (v.getId()) {
            case R.id.tv_get_or_check:
                doAction();
                break;
            default:
                finish();
                break;
        }
    }

    //检查链接地址是否可用
    private void checkAddress(final String videoUrl, final String videoName) throws IOException {

        URL url = new URL(videoUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("HEAD");
        conn.setConnectTimeout(5000);
        if (conn.getResponseCode() == 200) {
            Intent intent = new Intent(ZyXiaobenDetailActivity.this, XiaobenPlayActivity.class);
            intent.putExtra("name", videoName);
            intent.putExtra("video_url", videoUrl);
            startActivity(intent);
        } else {
            L.e("临时 视频资源异常");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onUpdate(int type, Object obj) {
        switch (type) {
            case 613:
                if (!(filePath + downLoadFileName).equals(obj)) {
                    break;
                }
                L.e("临时 数据库数据 xiazai_finish");
                // Copies the display fields from mData into a record saved through MyDownLoadDao,
                // using the application context so the DAO does not hold this screen.
                ZyDownloadBean zyDownloadBean = new ZyDownloadBean();
                zyDownloadBean.setzYKind(ZY_KIND);
                zyDownloadBean.setLocalUrl(filePath + downLoadFileName);
                zyDownloadBean.setCreateTime(mData.getCreateTime());
                zyDownloadBean.setFileSize(mData.getFileSize());

                zyDownloadBean.setFileSuffix(mData.getFileSuffix());
                zyDownloadBean.setPeriodName(mData.getPeriodName());
                zyDownloadBean.setRecourceLocalName(mData.getRecourceLocalName());
                zyDownloadBean.setResourceLocalId(mData.getResourceLocalId());
                zyDownloadBean.setResourceType(mData.getResourceType());
                zyDownloadBean.setResourceTypeName(mData.getResourceTypeName());
                zyDownloadBean.setSubjectName(mData.getSubjectName());

                zyDownloadBean.setPeriodId(mData.getPeriodId());
                zyDownloadBean.setSubjectId(mData.getSubjectId());


                MyDownLoadDao myDownLoadDao = new MyDownLoadDao(IAppclication.getInstance());
                myDownLoadDao.add(zyDownloadBean);
                // Marks the file as present, so the next tap opens the local detail screen instead
                // of fetching again.
                isExists = true;

                L.e("临时 数据库数据 添加结果 : " + isExists);
                tvGetOrCheck.setText(isExists ? "查看" : "获取");
                break;


        }
    }


    /**
     * Shown when the fetch returns status 105. Cancel does nothing; OK opens ToVipActivity with
     * type 1.
     */
    private void toVipPay() {
        DialogUtil.showOkCancleDialogaaaa(this,
                "您暂时不是会员,获取通用资源请先开通会员!", "开通会员", new DialogUtil.DialogBtnClickCallBack() {
                    @Override
                    public void canleClick() {

                    }

                    @Override
                    public void okClick() {
                        Intent ii = new Intent(ZyXiaobenDetailActivity.this, ToVipActivity.class);
                        ii.putExtra("type", 1);
                        startActivity(ii);

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
    }
}
