/*
 * Shows one resource passed in as row JSON and lets the user open it, download it or push it to
 * classes. On start it decodes the JSON, fills the views, checks whether a file named
 * kind_id.suffix already exists under the ziyuan folder on external storage, and loads the user's
 * class list in the background. Both the get/view button and the push button first ask the server
 * for membership info, and go ahead only when the member type is 3; any other type gets a prompt
 * to open membership. Downloads finish asynchronously: the activity registers with
 * ListenerManager, and when event 613 carries this resource's file path it records the file in the
 * local download database and switches the button to view.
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
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.bean.school.ClassInfoBean;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.ClassListEntry;
import com.albeza.teacher.httpresponse.school.VipInfoEntry;
import com.albeza.teacher.httpresponse.school.ziyuan.ZyQuYuOrXiaobenListEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.mine.ToVipActivity;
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
 * 资源详情页面
 */

public class ZyQuyuDetailActivity extends BaseActivity implements View.OnClickListener, ListenerManager.UpdateListener {
    /**
     * Used as the prefix of the local file name and stored as the record's kind; changing it
     * changes which local file counts as already downloaded.
     */
    private static int ZY_KIND = 2;

    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_period_subject)
    TextView tvPeriodSubject;
    @BindView(R.id.tv_size)
    TextView tvSize;
    @BindView(R.id.tv_belong_to)
    TextView tvBelongTo;
    @BindView(R.id.tv_get_or_check)
    TextView tvGetOrCheck;

    /**
     * Built once when the activity is created and ends with a separator, so appending a file name
     * gives the full path.
     */
    private String filePath = Environment.getExternalStorageDirectory() + File.separator +
            "ziyuan" + File.separator;//   /storage/emulated/0/ziyuan/

    /**
     * Stays null when no JSON extra was passed; in that case the activity finishes before anything
     * reads it.
     */
    private ZyQuYuOrXiaobenListEntry.DataBean mData;//上一页面传递的数据

    private String jsonData;//上一页面传递的行数据 json

    private String documentUrl;//文档网络url
    /**
     * Holds an empty string until doAction runs, so before any download onUpdate compares the
     * event against the bare folder path.
     */
    private String downLoadFileName = "";//文档名 资源种类_资源id.后缀

    /**
     * Decides whether doAction opens the local detail page or requests the download URL; set from
     * the file check at start and set to true after a matching download event.
     */
    private boolean isExists;//本地是否存在

    /** 请求 推送资源到指定班级 需要 */
    private int periodId;
    /**
     * periodId, subjectId and resourceId default to 0 when the extra is missing; labelId defaults
     * to -1 and is also sent when requesting the document URL.
     */
    private int subjectId;
    private int resourceId;
    private int labelId;


    @Override
    protected void initView() {
        setContentView(R.layout.ac_zy_xiaoben_detail);
        initTitleWithLeftBack("详情");
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so download events reach this screen only
        // while it exists.
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    protected void initAction() {
        tvGetOrCheck.setOnClickListener(this);
    }

    @Override
    protected void initDataOnCreate() {

        // Extras are read before any view is filled, because the JSON check below may finish the
        // screen.
        periodId = getIntent().getIntExtra("periodId", 0);
        subjectId = getIntent().getIntExtra("subjectId", 0);
        resourceId = getIntent().getIntExtra("resourceId", 0);
        jsonData = getIntent().getStringExtra("json");
        labelId = getIntent().getIntExtra("labelId", -1);


        if (!TextUtils.isEmpty(jsonData)) {
            /* 初始化行数据 */
            mData = new Gson().fromJson(jsonData, ZyQuYuOrXiaobenListEntry.DataBean.class);
            //填充不同类型图标
            ivLogo.setImageResource(ZyUtil.getTypeBitmapRes(mData.getFileSuffix()));
            tvName.setText(mData.getRecourceLocalName());
            String periodName = mData.getPeriodName();
            String subjectName = mData.getSubjectName();
            tvPeriodSubject.setText(periodName + "  " + subjectName);
            // Divides by 1000.0 so the fraction is kept, for example a file size of 2500 is shown
            // as 2.5M.
            double size = mData.getFileSize() / 1000.0;
            tvSize.setText("文件大小: " + size + "M");

        } else {
            // Finishes and returns here because every later step dereferences mData.
            finish();
            return;
        }

        L.e("临时 文件件地址 " + filePath);
        // Example: resource id 17 with suffix pdf gives 2_17.pdf. doAction builds the same name
        // again, so the two formulas must stay in step or a downloaded file will not be found.
        String fileName = ZY_KIND + "_" + mData.getResourceLocalId() + "." + mData.getFileSuffix();
        L.e("临时 文件件名 " + fileName);
        String dir = filePath + fileName;
        L.e("临时 准备把文件存为 " + dir);
        File tempFile = new File(dir);
        isExists = tempFile.exists();

        //本地不存在 且不是mp3/mp4 显示 获取   其它的显示"查看"
        boolean isMp3Mp4 = "mp3".equals(mData.getFileSuffix()) || "mp4".equals(mData.getFileSuffix());
        // mp3 and mp4 always show view, even when no local copy exists, because doAction plays
        // them from their URL instead of downloading them.
        tvGetOrCheck.setText((isExists || isMp3Mp4) ? "查看" : "获取");

        /* 拉取当前用户班级列表 */
        getMyClassData();

        L.e("tvTuisong set onclick listener");
        // The class list request above runs in parallel; if it has not returned when this button
        // is tapped, datas is still empty and isVip2 reports that there is no class.
        findViewById(R.id.tvTuisong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* 展示班级列表供选择 */
                isVip2();
            }
        });

    }

    /** 推送资源 到班级 */
    private void tuiSong(String classIds) {

        // classIds is the string returned by the class selection dialog. Status 0 counts as
        // success and posts event 805 with a null payload to every registered observer; any other
        // status shows a failure toast.
        httpRequest(ParamsSchool.getTuiSongZyToClassParams(classIds, periodId, subjectId, resourceId, labelId),
                BaseEntry.class, new ResponseCallBack() {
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

                    }
                }, UrlSchool.getTuiSongZyToClass);
    }

    /**
     * Filled by getMyClassData and read by isVip2 when building the class selection dialog; addAll
     * appends, so the list grows by one response each time the request succeeds.
     */
    private List<ClassInfoBean> datas = new ArrayList<>();

    private void getMyClassData() {
        HttpRequest.getInstance().request(ParamsSchool.getMyClassListParams(), ClassListEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Status 2 is handled as having no class and status 0 as success; any other status
                // shows the load-failure toast.
                if (result.getStatus() == 2) {

                    ToastUtil.showShort("您还没有班级");
                } else if (result.getStatus() == 0) {
                    List<ClassInfoBean> classes = ((ClassListEntry) result).getData();
                    datas.addAll(classes);
                } else {
                    ToastUtil.showShort("获取班级数据失败!");
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.class_list);
    }


    @Override
    public void onClick(View view) {
        // Only tvGetOrCheck is given this listener in initAction; the push button has its own
        // listener set in initDataOnCreate.
        switch (view.getId()) {
            case R.id.tv_get_or_check://获取 或者 查看

                //判断用户是否是vip
                isVip1();
                break;
            default:
                finish();
                break;
        }
    }

    private void doAction() {
        /* 下载文件或跳转查看 */
        // 本地已存在则进入文件详情页面
        // mp3 或者 mp4 根据url跳转打开
        // 别的格式先下载

        L.e("临时 文件夹地址 " + filePath);
        // Stored in the field rather than a local so onUpdate can recognise the finished download
        // by its full path.
        downLoadFileName = ZY_KIND + "_" + mData.getResourceLocalId() + "." + mData.getFileSuffix();
        L.e("临时 文件名 " + downLoadFileName);
        String dir = filePath + downLoadFileName;
        L.e("临时 文件路径为 " + dir);

        // The inner detail page receives the folder path rather than the full file path, along
        // with the row JSON and the kind.
        if (isExists) {
            L.e(dir + "已经存在,进入文件详情页面");
            //跳转 文件详情页面
            Intent intent = new Intent(this, ZyQuyuInnerDetailActivity.class);
            intent.putExtra("json", jsonData);
            intent.putExtra("filePath", filePath);
            intent.putExtra("ZY_KIND", ZY_KIND);
            startActivity(intent);
        } else {
            /* 获取文件url */

            DialogUtil.showRequestDialog(this, "");
            // The reply is parsed by hand: status 0 carries data.url, 105 opens the membership
            // prompt, and any other status shows the server's message.
            HttpRequest.getInstance().requestNoParse(ParamsSchool.zYAcquireDocumentParams(labelId, mData.getResourceLocalId()),
                    new ResponseCallBack() {
                        @Override
                        public void onRequestSucess(BaseEntry result, String jsonData) {

                            if (!TextUtils.isEmpty(jsonData)) {
                                try {
                                    JSONObject obj = new JSONObject(jsonData);
                                    int status = obj.getInt("status");
                                    if (status == 0) {
                                        JSONObject data = obj.getJSONObject("data");
                                        documentUrl = data.getString("url");
                                        L.e("临时 下载地址 " + documentUrl);

                                        //查看 （目前只有mp3 和mp4）
                                        if ("mp3".equals(mData.getFileSuffix()) || "mp4".equals(mData.getFileSuffix())) {
                                            //预览
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setDataAndType(Uri.parse(documentUrl),
                                                    "mp3".equals(mData.getFileSuffix()) ? "audio/*" : "video/*");
                                            startActivity(intent);
                                        } else {
                                            //获取
                                            DownloadManager downloadManager = new DownloadManager(ZyQuyuDetailActivity.this);
                                            // The file is written to filePath under
                                            // downLoadFileName; completion is handled in onUpdate
                                            // when event 613 carries that same path.
                                            downloadManager.setFilePath(filePath);
                                            downloadManager.download(documentUrl, downLoadFileName);
                                        }

                                    } else if (status == 105) {
                                        //开通vip
                                        toVipPay();
                                    } else {
                                        ToastUtil.showShort(obj.getString("message"));
                                    }

                                } catch (JSONException e) {
                                    // A malformed reply is only printed to the stack trace; no
                                    // message reaches the user.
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

    //是不是VIP
    private void isVip1() {
        // Shows a request dialog and asks for membership info with token-only parameters,
        // dismissing the dialog on both success and failure. Member type 3 runs doAction, any
        // other type opens the membership prompt, and a null reply or nonzero status shows a
        // toast.
        L.e("临时 判断当前用户是否是vip");
        DialogUtil.showRequestDialog(this, null);
        HttpRequest.getInstance().
                request(ParamsSchool.justTokenParams(), VipInfoEntry.class
                        , new ResponseCallBack() {
                            @Override
                            public void onRequestSucess(BaseEntry result, String jsonData) {
                                DialogUtil.dissmissRequestDialog();

                                if (result != null && result.getStatus() == 0) {
                                    //vip
                                    VipInfoEntry rsl = (VipInfoEntry) result;
                                    if (rsl.getData().getType() == 3) {
                                        //是vip
                                        doAction();
                                    } else {  //不是vip
                                        toVipPay();
                                    }
                                } else
                                    ToastUtil.showShort("获取会员信息异常..");
                            }

                            @Override
                            public void onRequestFailed(String msg) {
                                DialogUtil.dissmissRequestDialog();
                            }
                        }, UrlSchool.getUserVipInfo);

    }

    //是不是VIPvip
    private void isVip2() {
        // Runs the same membership check as isVip1, but a type 3 member gets the class selection
        // dialog filled from datas. An empty list stops with a toast, and the chosen class ids are
        // passed to tuiSong.
        L.e("临时 判断当前用户是否是vip");
        DialogUtil.showRequestDialog(this, null);
        HttpRequest.getInstance().
                request(ParamsSchool.justTokenParams(), VipInfoEntry.class
                        , new ResponseCallBack() {
                            @Override
                            public void onRequestSucess(BaseEntry result, String jsonData) {
                                DialogUtil.dissmissRequestDialog();

                                if (result != null && result.getStatus() == 0) {
                                    //vip
                                    VipInfoEntry rsl = (VipInfoEntry) result;
                                    if (rsl.getData().getType() == 3) {
                                        //是vip 跳转到 选择班级页面
                                        if (datas == null || datas.size() == 0) {
                                            ToastUtil.showShort("没有班级,不能推送");
                                            return;
                                        }
                                        new SelectClassDialogForTuiSongZiYuan(ZyQuyuDetailActivity.this, datas, new SelectClassDialogForTuiSongZiYuan.OnOklisterr() {
                                            @Override
                                            public void onOkClickLieter(String classIds) {
                                                Iloger.d("选择的班级===" + classIds);
                                                tuiSong(classIds);
                                            }
                                        }).showAtBottom();
                                    } else {  //不是vip
                                        toVipPay();
                                    }
                                } else
                                    ToastUtil.showShort("获取会员信息异常..");
                            }

                            @Override
                            public void onRequestFailed(String msg) {
                                DialogUtil.dissmissRequestDialog();
                            }
                        }, UrlSchool.getUserVipInfo);

    }


    /**
     * Cancel does nothing; confirm opens ToVipActivity with type 1.
     */
    private void toVipPay() {
        DialogUtil.showOkCancleDialogaaaa(this, "您暂时不是会员,获取通用资源请先开通会员!", "开通会员", new DialogUtil.DialogBtnClickCallBack() {
            @Override
            public void canleClick() {

            }

            @Override
            public void okClick() {
                Intent ii = new Intent(ZyQuyuDetailActivity.this, ToVipActivity.class);
                ii.putExtra("type", 1);
                startActivity(ii);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the views again after super.onCreate, so views are bound here as well as in
        // initView.
        ButterKnife.bind(this);
    }

    @Override
    public void onUpdate(int type, Object obj) {
        switch (type) {
            case 613://单个资源下载成功的回调
                // Events for other resources' downloads are skipped by exact path comparison;
                // because String.equals is used, a payload that is not a String never matches.
                if (!(filePath + downLoadFileName).equals(obj)) {
                    break;
                }

                //先向本地数据库添加一条文件 再改变图标 以及 页面提示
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

                // Set to true so the next tap on the button opens the local detail page instead of
                // downloading again.
                isExists = true;//本地存在

                L.e("临时 数据库数据 添加结果 : " + isExists);

                //改变图标 以及 页面提示
                tvGetOrCheck.setText(isExists ? "查看" : "获取");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from ListenerManager so later download or push events no longer
        // reach a destroyed activity.
        ListenerManager.getInstance().unregistObserver(this);
    }
}
