/*
 * Shows one teaching resource, passed in the intent as a JSON list item, and lets the user fetch
 * it, open it or push it to classes. On load it fills the labels, checks whether the file is
 * already in the local ziyuan folder, and requests the teacher's class list in the background. The
 * get/view button first checks membership. A member then either opens ZyXuekeInnerDetailActivity
 * for a file already on disk, or requests a download link: audio and video go to an external
 * player and other types are downloaded. ListenerManager event 613 with this file's path records
 * it in MyDownLoadDao. The push button also checks membership, then lets the user pick classes and
 * sends the push.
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
import com.albeza.teacher.httpresponse.school.VipInfoEntry;
import com.albeza.teacher.httpresponse.school.ziyuan.ZyXuekeListEntry;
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

//学科详情--通用详情

public class ZyXuekeDetailActivity extends BaseActivity implements View.OnClickListener, ListenerManager.UpdateListener {
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_period_subject)
    TextView tvPeriodSubject;
    @BindView(R.id.tv_size)
    TextView tvSize;
    @BindView(R.id.v_mid_line)
    View vMidLine;
    @BindView(R.id.tv_belong_to)
    TextView tvBelongTo;
    @BindView(R.id.tv_get_or_check)
    TextView tvGetOrCheck;
    /**
     * Set once in initDataOnCreate from the file on disk; afterwards only event 613 changes it.
     */
    private boolean isExists;
    private String documentUrl; //文件下载地址
    /**
     * Also stored as zYKind on the download record and passed to the inner detail screen; changing
     * it changes the file names looked up on disk, so files saved under the old prefix would no
     * longer be found.
     */
    private static int ZY_KIND = 1;  //zy_kind, 下载的文件名带这个前缀
    private static final String FILE_TAG = "d_";
    private int periodId;            //阶段
    private int subjectId;           //学科
    private int resourceId;          //id或材料
    private int labelId;            //教学资源标签id
    /**
     * Folder path ending in a separator, so a file name can be appended directly; with documentId
     * 1234 and type doc the full path ends in ziyuan/1_1234.doc.
     */
    private String filePath = Environment.getExternalStorageDirectory() + File.separator + "ziyuan" + File.separator; //保存路径
    /**
     * Empty until doAction runs; onUpdate matches download events against filePath plus this name.
     */
    private String downLoadFileName = "";   //文件名字，包括扩展名
    private ZyXuekeListEntry.DataBean mData;    //当前文件对应的列表项json
    /**
     * Raw JSON of the list item, forwarded unchanged to the inner detail screen.
     */
    private String jsonData;
    /**
     * Filled asynchronously by getMyClassData; isVip2 refuses to push while it is empty.
     */
    private List<ClassInfoBean> datas = new ArrayList<>();    //新加班级数据.

    @Override
    protected void initView() {
        setContentView(R.layout.ac_zy_document_detail);
        initTitleWithLeftBack("详情");
        // Must come after setContentView, and initDataOnCreate writes to these bound views, so
        // they have to be bound before it runs.
        ButterKnife.bind(this);
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    protected void initAction() {
        tvGetOrCheck.setOnClickListener(this);
    }


    @Override
    protected void initDataOnCreate() {
        periodId = getIntent().getIntExtra("periodId", 0);
        subjectId = getIntent().getIntExtra("subjectId", 0);
        resourceId = getIntent().getIntExtra("resourceId", 0);
        jsonData = getIntent().getStringExtra("json");
        // A missing label id becomes -1 and is sent as is in the push and acquire requests.
        labelId = getIntent().getIntExtra("labelId", -1);

        // Without the item JSON there is nothing to show, so the screen closes; the return keeps
        // the rest of this method from using a null mData.
        if (!TextUtils.isEmpty(jsonData)) {
            mData = new Gson().fromJson(jsonData, ZyXuekeListEntry.DataBean.class);
            ivLogo.setImageResource(ZyUtil.getTypeBitmapRes(mData.getDocumentType()));
            tvName.setText(mData.getDocumentName());
            L.e("临时 执行了 " + mData.getDocumentName());
            //求阶段 & 学科
            String s = mData.getPeriodId() == 1 ? "高中" : mData.getPeriodId() == 2 ? "初中" : "小学";
            String subjectNameBySubjectId = GradeSubjectUtil.getSubjectNameBySubjectId(mData.getSubjectId());
            tvPeriodSubject.setText(s + "  " + subjectNameBySubjectId);
            //文件大小
            double documentSize = mData.getDocumentSize() / 1000.0;
            tvSize.setText("文件大小: " + documentSize + "M");
        } else {
            finish();
            return;
        }
        L.e("临时 文件件地址 " + filePath);
        String fileName = ZY_KIND + "_" + mData.getDocumentId() + "." + mData.getDocumentType();//1_1234.doc
        L.e("临时 文件件名 " + fileName);
        String toPath = filePath + fileName;    //保存到本地的路径
        L.e("临时 准备把文件存为 " + toPath);
        File file = new File(toPath);           //是否存在
        isExists = file.exists();

        //如果是音频,视频文件,那么这里看下载地址显示查看..
        //如果文件已经存在,直接显示查看，否则显示获取
        final boolean isMp3mp4 = "mp3".equals(mData.getDocumentType()) || "mp4".equals(mData.getDocumentType());
        // Audio and video always get the view label even without a local copy, because doAction
        // opens them from the fetched link instead of saving them.
        tvGetOrCheck.setText(isExists || isMp3mp4 ? "查看" : "获取");

        // Started now so the list is usually ready when push is tapped; if the reply has not
        // arrived yet, the push is refused as having no classes.
        getMyClassData();

        //学科页面,推送文件
        L.e("tvTuisong set onclick listener");
        findViewById(R.id.tvTuisong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVip2();
            }
        });
    }

    //推送文件
    private void tuiSong(String ids) {
        // Sends the id string chosen in the class dialog together with the period, subject,
        // resource and label ids taken from the intent.
        httpRequest(ParamsSchool.getTuiSongZyToClassParams(ids, periodId, subjectId, resourceId, labelId), BaseEntry.class
                , new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        if (result.getStatus() == 0) {
                            ToastUtil.showShort("推送成功");
                            // On status 0, broadcasts event 805 with no payload to the other
                            // registered listeners; a network failure shows nothing.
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

    private void getMyClassData() {
        HttpRequest.getInstance().request(ParamsSchool.getMyClassListParams(),
                ClassListEntry.class,
                new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        // Status 2 is reported as having no classes and 0 appends the returned
                        // classes; any other status leaves datas unchanged.
                        if (result.getStatus() == 2) {
                            ToastUtil.showShort("您还没有班级");
                        } else if (result.getStatus() == 0) {
                            List<ClassInfoBean> classes = ((ClassListEntry) result).getData();
                            datas.addAll(classes);
                        } else
                            ToastUtil.showShort("获取班级数据失败!");
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                    }
                }, UrlSchool.class_list);
    }


    //已存在则进入详情页面,否则先显示对话框,再获取下载链接;
    private void doAction() {
        L.e("临时 文件夹地址 " + filePath);
        // Builds the same name as initDataOnCreate, and also stores it in the field so that event
        // 613 can later be matched against filePath plus this name.
        downLoadFileName = ZY_KIND + "_" + mData.getDocumentId() + "." + mData.getDocumentType();
        L.e("临时 文件名 " + downLoadFileName);
        String toPath = filePath + downLoadFileName;    //保存到本地的路径
        L.e("临时 文件路径为 " + toPath);


        // A file already on disk skips the link request; the inner screen gets the item JSON, the
        // folder path and the prefix.
        if (isExists) {
            L.e(toPath + "已经存在,进入文件详情页面");
            Intent intent = new Intent(this, ZyXuekeInnerDetailActivity.class);
            intent.putExtra("json", jsonData);
            intent.putExtra("filePath", filePath);
            intent.putExtra("ZY_KIND", ZY_KIND);
            startActivity(intent);
        } else {
            DialogUtil.showRequestDialog(this, "");
            // The raw response is parsed by hand: status 0 carries data.url, 105 means the user is
            // not a member, and any other status shows the server's message.
            HttpRequest.getInstance().requestNoParse(ParamsSchool.zYAcquireDocumentParams(this.labelId, mData.getDocumentId()),
                    new ResponseCallBack() {
                        @Override
                        public void onRequestSucess(BaseEntry result, String jsonData) {
                            if (TextUtils.isEmpty(jsonData)) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(jsonData);
                                int status = jsonObject.getInt("status");
                                if (status == 0) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    documentUrl = data.getString("url");
                                    //测试下载链接地址是否一直
                                    L.e("临时 下载地址 " + documentUrl);
                                    //对mp3,mp4特殊处理
                                    if ("mp3".equals(mData.getDocumentType()) || "mp4".equals(mData.getDocumentType())) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri = Uri.parse(documentUrl);
                                        intent.setDataAndType(uri, "mp3".equals(mData.getDocumentType()) ? "audio/*" : "video/*");
                                        startActivity(intent);
                                    } else {
                                        // Other types are saved into filePath under
                                        // downLoadFileName; the file is recorded only when
                                        // onUpdate receives event 613 carrying that exact path.
                                        DownloadManager downloadManager = new DownloadManager(ZyXuekeDetailActivity.this);
                                        downloadManager.setFilePath(filePath);
                                        downloadManager.download(documentUrl, downLoadFileName);
                                    }
                                }
                                else if(status==105)  //105:您暂时不是会员
                                {
                                    toVipPay();
                                }
                                else {
                                    ToastUtil.showShort(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                // A malformed response is only logged; the user sees no message.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onRequestFailed(String msg) {
                            ToastUtil.showShort("获取失败,请稍后再试");
                        }
                    },
                    UrlSchool.acquireDocument);
        }
    }

    private void isVip1() {
        L.e("临时 判断当前用户是否是vip");
        DialogUtil.showRequestDialog(this, null);
        // Membership type 3 is the only one allowed to fetch, and any other type opens the
        // membership offer; a non-zero status shows an error toast, and both callbacks close the
        // progress dialog.
        HttpRequest.getInstance().request(ParamsSchool.justTokenParams(),
                VipInfoEntry.class,
                new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        DialogUtil.dissmissRequestDialog();
                        if (result != null && result.getStatus() == 0) {
                            VipInfoEntry rsl = (VipInfoEntry) result;
                            if (rsl.getData().getType() == 3)
                                doAction();
                            else toVipPay(); //目前通用资源,需要用户是vip才能下载,不然跳转购买
                        } else {
                            ToastUtil.showShort("获取会员信息异常..");
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        DialogUtil.dissmissRequestDialog();
                    }
                },
                UrlSchool.getUserVipInfo);
    }

    private void isVip2() {
        L.e("临时 判断当前用户是否是vip");
        DialogUtil.showRequestDialog(this, null);
        // Same membership check as isVip1, but on success it opens the class picker for pushing
        // instead of fetching.
        HttpRequest.getInstance().request(ParamsSchool.justTokenParams(),
                VipInfoEntry.class,
                new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        DialogUtil.dissmissRequestDialog();
                        if (result != null && result.getStatus() == 0) {
                            VipInfoEntry rsl = (VipInfoEntry) result;
                            if (rsl.getData().getType() == 3) {
                                // datas is set when declared, so the empty case covers both a
                                // teacher with no classes and a class request that has not
                                // answered yet.
                                if (datas == null || datas.size() == 0) {
                                    ToastUtil.showShort("没有班级,不能推送");
                                } else {
                                    new SelectClassDialogForTuiSongZiYuan(ZyXuekeDetailActivity.this, datas, new SelectClassDialogForTuiSongZiYuan.OnOklisterr() {
                                        @Override
                                        public void onOkClickLieter(String id) {
                                            Iloger.d("选择的班级===" + id);
                                            // The dialog hands back the selected classes as one id
                                            // string, which goes straight into the push request.
                                            tuiSong(id);
                                        }
                                    }).showAtBottom();
                                }
                            } else toVipPay(); //目前通用资源,需要用户是vip才能推送,不然跳转购买
                        } else {
                            ToastUtil.showShort("获取会员信息异常..");
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        DialogUtil.dissmissRequestDialog();
                    }
                },
                UrlSchool.getUserVipInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_or_check:
                isVip1();
                break;
            // Only tv_get_or_check is registered with this listener in initAction, so any other
            // view routed here closes the screen.
            default:
                finish();
                break;
        }
    }

    private void toVipPay() {
        // Confirming opens ToVipActivity with type 1; cancelling does nothing.
        DialogUtil.showOkCancleDialogaaaa(this, "您暂时不是会员,获取通用资源请先开通会员!", "开通会员", new DialogUtil.DialogBtnClickCallBack() {
            @Override
            public void canleClick() {
            }

            @Override
            public void okClick() {
                Intent ii = new Intent(ZyXuekeDetailActivity.this, ToVipActivity.class);
                ii.putExtra("type", 1);
                startActivity(ii);
            }
        });
    }

    @Override
    public void onUpdate(int type, Object obj) {
        switch (type) {
            case 613:  //直接在此页面下载,下载完毕之后
                // Ignores completion events for other files: the payload must equal the full local
                // path built in doAction, and before doAction runs that is only the folder path.
                if (!(filePath + downLoadFileName).equals(obj)) {
                    break;
                }
                L.e("临时 数据库数据 xiazai_finish");
                // Copies the list item's fields into a download record tagged with ZY_KIND and the
                // local path, then stores it through MyDownLoadDao using the application context.
                ZyDownloadBean zyDownloadBean = new ZyDownloadBean();
                zyDownloadBean.setzYKind(ZY_KIND);
                zyDownloadBean.setLocalUrl(filePath + downLoadFileName);
                zyDownloadBean.setAreaId(mData.getAreaId());
                zyDownloadBean.setAreaName(mData.getAreaName());
                zyDownloadBean.setAuthor(mData.getAuthor());
                zyDownloadBean.setCopyrightTime(mData.getCopyrightTime());
                zyDownloadBean.setDocumentId(mData.getDocumentId());
                zyDownloadBean.setDocumentKind(mData.getDocumentKind());
                zyDownloadBean.setDocumentName(mData.getDocumentName());
                zyDownloadBean.setDocumentSize(mData.getDocumentSize());
                zyDownloadBean.setDocumentType(mData.getDocumentType());
                zyDownloadBean.setIsOwn(mData.getIsOwn());
                zyDownloadBean.setPeriodId(mData.getPeriodId());
                zyDownloadBean.setSubjectId(mData.getSubjectId());
                zyDownloadBean.setUpdateTime(mData.getUpdateTime());
                MyDownLoadDao myDownLoadDao = new MyDownLoadDao(IAppclication.getInstance());
                myDownLoadDao.add(zyDownloadBean);
                // Marks the file as present, so the next tap opens it locally instead of
                // requesting a link.
                isExists = true;
                L.e("临时 数据库数据 添加结果 : " + isExists);
                tvGetOrCheck.setText(isExists ? "查看" : "获取");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so no events reach this screen after it is
        // destroyed.
        ListenerManager.getInstance().unregistObserver(this);
    }
}
