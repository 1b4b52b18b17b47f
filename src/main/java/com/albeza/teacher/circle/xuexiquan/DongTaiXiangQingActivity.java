package com.albeza.teacher.circle.xuexiquan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.circle.SmallVideoPlayActivity;
import com.albeza.teacher.httprequest.ParamsCircle;
import com.albeza.teacher.httprequest.ParamsMessage;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlBase;
import com.albeza.teacher.httprequest.UrlCircle;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.circle.AnDongtaiXiangqingEntry;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.IDateUtil;
import framework.photobrowse.AaPhotoBrowseActivity;
import framework.photomoreselect.PhotoModel;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 学习圈帖子详情(问题详情见 WenTiXiangQingActivity): 内容, 图片或视频, 点赞, 评论列表.
 * extras: dynamicId(int), isOwner(int, 1 为自己的). 可评论, 删自己的评论, 删自己的帖子, 举报别人的帖子;
 * 问题(type 2)的提问者可采纳别人的回答. 赞, 评论, 采纳后通知 29 让列表同步, 删帖后通知 10.
 */
public class DongTaiXiangQingActivity extends BaseActivity {

    protected int dynamicId;
    private int isOwner;
    private AnDongtaiXiangqingEntry.DataBean dataBean;
    private final List<AnDongtaiXiangqingEntry.CommentBean> comments = new ArrayList<AnDongtaiXiangqingEntry.CommentBean>();
    private CommentAdapter adapter;
    private View headView;
    private ListView lv_comments;
    private EditText et_comment;

    @Override
    protected void initView() {
        dynamicId = getIntent().getIntExtra("dynamicId", 0);
        isOwner = getIntent().getIntExtra("isOwner", 0);
        setContentView(R.layout.ac_circle_dongtai_xiangqing);
        initTitleWithLeftBack(getTitleText());
        lv_comments = (ListView) findViewById(R.id.lv_comments);
        et_comment = (EditText) findViewById(R.id.et_comment);
        headView = View.inflate(this, R.layout.headview_circle_xiangqing, null);
        lv_comments.addHeaderView(headView);
        lv_comments.setAdapter(adapter = new CommentAdapter());
    }

    protected String getTitleText() {
        return "详情";
    }

    @Override
    protected void initAction() {
        findViewById(R.id.right_btn).setOnClickListener(this);
        findViewById(R.id.btn_comment).setOnClickListener(this);
        headView.findViewById(R.id.tv_praise).setOnClickListener(this);
    }

    @Override
    protected void initDataOnCreate() {
        getDetail();
    }

    private void getDetail() {
        DialogUtil.showRequestDialog(this, null);
        httpRequest(ParamsCircle.getAnDongtaiXiangqingParams(dynamicId), AnDongtaiXiangqingEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                DialogUtil.dissmissRequestDialog();
                if (result.getStatus() == 0) {
                    dataBean = ((AnDongtaiXiangqingEntry) result).getData();
                    isOwner = dataBean.getIsOwner();
                    showData();
                } else if (result.getStatus() == 500) {
                    DialogUtil.showHintDialog(DongTaiXiangQingActivity.this, false, "该内容已经删除,无法查看!", null);
                } else {
                    ToastUtil.showShort("获取详情失败");
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                DialogUtil.dissmissRequestDialog();
            }
        }, UrlCircle.getAnDongtaiXiangqing);
    }

    private void showData() {
        ImageloadManager.display((ImageView) headView.findViewById(R.id.iv_head), dataBean.getUserLogo());
        ((TextView) headView.findViewById(R.id.tv_name)).setText(dataBean.getUserName());
        ((TextView) headView.findViewById(R.id.tv_time)).setText(IDateUtil.formatDateToString(dataBean.getCreateTime()));
        ((TextView) headView.findViewById(R.id.tv_content)).setText(decode(dataBean.getContent()));
        ((TextView) headView.findViewById(R.id.tv_location)).setText(
                TextUtils.isEmpty(dataBean.getLocation()) ? "" : dataBean.getLocation());
        ((TextView) headView.findViewById(R.id.tv_state)).setText(
                dataBean.getType() == 2 ? (dataBean.getIsAccept() == 1 ? "已解决" : "待解决") : "");

        LinearLayout ll_pics = (LinearLayout) headView.findViewById(R.id.ll_pics);
        ll_pics.removeAllViews();
        ImageView iv_video_pic = (ImageView) headView.findViewById(R.id.iv_video_pic);
        if (dataBean.getMsgType() == 3 && !TextUtils.isEmpty(dataBean.getVideoUrl())) {
            iv_video_pic.setVisibility(View.VISIBLE);
            ImageloadManager.display(iv_video_pic, dataBean.getVideoImgUrl());
            iv_video_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(DongTaiXiangQingActivity.this, SmallVideoPlayActivity.class);
                    i.putExtra("url", UrlBase.IMAGE_SERVER_HOST + dataBean.getVideoUrl());
                    startActivity(i);
                }
            });
        } else {
            iv_video_pic.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(dataBean.getImgUrlMax())) {
                final String[] pics = dataBean.getImgUrlMax().split(",");
                for (int i = 0; i < pics.length; i++) {
                    final int position = i;
                    ImageView iv = new ImageView(this);
                    iv.setAdjustViewBounds(true);
                    ImageloadManager.display(iv, pics[i]);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            browsePhotos(pics, position);
                        }
                    });
                    ll_pics.addView(iv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
        showCounts();
        comments.clear();
        if (dataBean.getComments() != null) {
            comments.addAll(dataBean.getComments());
        }
        adapter.notifyDataSetChanged();
        et_comment.setHint(dataBean.getType() == 2 ? "写回答" : "写评论");
    }

    private void showCounts() {
        TextView tv_praise = (TextView) headView.findViewById(R.id.tv_praise);
        tv_praise.setVisibility(dataBean.getType() == 1 ? View.VISIBLE : View.INVISIBLE);
        tv_praise.setText((dataBean.getIsPraise() == 1 ? "已赞 " : "赞 ") + dataBean.getPraiseNum());
        ((TextView) headView.findViewById(R.id.tv_commentNum)).setText(
                (dataBean.getType() == 2 ? "回答 " : "评论 ") + dataBean.getCommentNum());
        ((TextView) headView.findViewById(R.id.tv_showNum)).setText("浏览 " + dataBean.getScanNum());
    }

    private void browsePhotos(String[] pics, int position) {
        ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
        ArrayList<PhotoModel> smallPhotos = new ArrayList<PhotoModel>();
        for (String pic : pics) {
            photos.add(new PhotoModel(UrlBase.IMAGE_SERVER_HOST + pic, false));
            smallPhotos.add(new PhotoModel(UrlBase.IMAGE_SERVER_HOST + pic, false));
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", photos);
        bundle.putSerializable("smallphotos", smallPhotos);
        bundle.putInt("position", position);
        Intent i = new Intent(this, AaPhotoBrowseActivity.class);
        i.putExtras(bundle);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.btn_comment:
                pushComment(et_comment.getText().toString().trim());
                break;
            case R.id.tv_praise:
                if (dataBean != null && dataBean.getType() == 1) {
                    praise(dataBean.getIsPraise() == 1 ? 0 : 1);
                }
                break;
            case R.id.right_btn:
                if (dataBean == null) {
                    break;
                }
                if (isOwner == 1) {
                    new DialogDelete(this, new DialogDelete.DelBtnOnclickListenr() {
                        @Override
                        public void delonClick() {
                            deleteDongTai();
                        }
                    }).showAtBottom();
                } else {
                    // 0 举报帖子, 其余举报问题
                    new DialogJubao(this, dataBean.getType() == 2 ? 1 : 0).showAtBottom();
                }
                break;
            default:
                break;
        }
    }

    private void praise(final int flag) {
        httpRequest(ParamsCircle.getPraiseDongTaiNewParams(dynamicId, flag), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    dataBean.setIsPraise(flag);
                    dataBean.setPraiseNum(dataBean.getPraiseNum() + (flag == 1 ? 1 : -1));
                    showCounts();
                    ListenerManager.getInstance().postObserver(29, dataBean);
                }
            }

            @Override
            public void onRequestFailed(String msg) {
            }
        }, UrlCircle.praiseDongtaiNew);
    }

    private void pushComment(String text) {
        if (dataBean == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showShort("请输入内容");
            return;
        }
        DialogUtil.showRequestDialog(this, null);
        httpRequest(ParamsMessage.getParams(true, "dynamicId", dynamicId + "", "content", encode(text)),
                BaseEntry.class, new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        DialogUtil.dissmissRequestDialog();
                        if (result.getStatus() == 0) {
                            et_comment.setText("");
                            refreshAfterChange();
                        } else {
                            ToastUtil.showShort("发送失败");
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        DialogUtil.dissmissRequestDialog();
                    }
                }, UrlCircle.pushComment);
    }

    private void deleteComment(final AnDongtaiXiangqingEntry.CommentBean comment) {
        httpRequest(ParamsMessage.getParams(true, "commentId", comment.getId() + ""), BaseEntry.class,
                new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        if (result.getStatus() == 0) {
                            refreshAfterChange();
                        } else {
                            ToastUtil.showShort("删除失败");
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                    }
                }, UrlCircle.deleteComment);
    }

    private void cainaAnswer(final AnDongtaiXiangqingEntry.CommentBean comment) {
        httpRequest(ParamsMessage.getParams(true, "dynamicId", dynamicId + "", "commentId", comment.getId() + ""),
                BaseEntry.class, new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        if (result.getStatus() == 0) {
                            ToastUtil.showShort("已采纳");
                            refreshAfterChange();
                        } else {
                            ToastUtil.showShort("采纳失败");
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                    }
                }, UrlCircle.cainaAnswer);
    }

    private void deleteDongTai() {
        httpRequest(ParamsMessage.getParams(true, "dynamicId", dynamicId + ""), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    ToastUtil.showShort("已删除");
                    ListenerManager.getInstance().postObserver(10, null);
                    finish();
                } else {
                    ToastUtil.showShort("删除失败");
                }
            }

            @Override
            public void onRequestFailed(String msg) {
            }
        }, UrlCircle.deleteDongTaiNew);
    }

    /**
     * 评论, 删评论, 采纳之后重新取详情, 并通知列表同步计数.
     */
    private void refreshAfterChange() {
        httpRequest(ParamsCircle.getAnDongtaiXiangqingParams(dynamicId), AnDongtaiXiangqingEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    dataBean = ((AnDongtaiXiangqingEntry) result).getData();
                    showData();
                    ListenerManager.getInstance().postObserver(29, dataBean);
                }
            }

            @Override
            public void onRequestFailed(String msg) {
            }
        }, UrlCircle.getAnDongtaiXiangqing);
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    private static String decode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public AnDongtaiXiangqingEntry.CommentBean getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(DongTaiXiangQingActivity.this, R.layout.item_circle_comment, null);
            }
            final AnDongtaiXiangqingEntry.CommentBean comment = comments.get(position);
            boolean mine = UserManangerr.getUserId().equals(comment.getUserId() + "");
            ImageloadManager.display((ImageView) convertView.findViewById(R.id.iv_head), comment.getUserLogo());
            String name = comment.getUserName();
            if (comment.getToUserId() != 0 && !TextUtils.isEmpty(comment.getToUserName())) {
                name = name + " 回复 " + comment.getToUserName();
            }
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(name);
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(decode(comment.getContent()));
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(IDateUtil.formatDateToString(comment.getCreateTime()));

            // 提问者可采纳别人的回答, 问题已解决后只标出被采纳的那条
            TextView tv_caina = (TextView) convertView.findViewById(R.id.tv_caina);
            tv_caina.setOnClickListener(null);
            if (dataBean.getType() == 2 && comment.getIsAccept() == 1) {
                tv_caina.setText("已采纳");
            } else if (dataBean.getType() == 2 && isOwner == 1 && dataBean.getIsAccept() != 1 && !mine) {
                tv_caina.setText("采纳");
                tv_caina.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cainaAnswer(comment);
                    }
                });
            } else {
                tv_caina.setText("");
            }
            if (mine) {
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new DialogDelete(DongTaiXiangQingActivity.this, new DialogDelete.DelBtnOnclickListenr() {
                            @Override
                            public void delonClick() {
                                deleteComment(comment);
                            }
                        }).showAtBottom();
                        return true;
                    }
                });
            } else {
                convertView.setOnLongClickListener(null);
            }
            return convertView;
        }
    }
}
