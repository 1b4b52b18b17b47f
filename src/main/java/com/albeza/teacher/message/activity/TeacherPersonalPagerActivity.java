/*
 * Shows a teacher's profile page for the user whose id arrives in the launching Intent, and lets
 * the viewer chat with them, send an add-friend request, or remove them from a class. initView
 * reads the Intent extras, binds the views and hides action buttons based on the "from" extra and
 * on whether the profile is the viewer's own. initDataOnCreate requests the profile, and setData
 * fills the texts, the banner of wall pictures and a row of thumbnails. setData also stores the
 * relation value, which decides which action button appears and whether the dynamic list may be
 * opened from onClick.
 */
package com.albeza.teacher.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.bean.UserInfoBean;
import com.albeza.teacher.circle.xuexiquan.PersonalDongtaiListActivity;
import com.albeza.teacher.httprequest.ParamsMessage;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMessage;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BannerEntry;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.message.TeacherPersonalPagerEntry;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;
import framework.util.IDisplayUtil;
import framework.view.bannerlayout.BannerPagerLayoutView;

import java.util.ArrayList;
import java.util.List;

public class TeacherPersonalPagerActivity extends BaseActivity {
    private BannerPagerLayoutView bannerLayoutView;
    private TextView tv_name;
    private TextView tv_jianjie;
    private TextView tv_jiaoling;
    private TextView tv_gexingqianming;
    private ImageView iv_myheadphoto;
    private TextView tv_whoXuexiquan;
    private Button btn_add_friend;
    private TextView btn_send_msg;
    private Button btn_del;
    private LinearLayout ll_pic_container;

    /**
     * Stays -1 until a successful profile response reaches setData, and onClick ignores taps on
     * the dynamic-list view while it is -1.
     */
    private int relation = -1;

    private String id;
    private String headicon;
    private String name;
    /**
     * Only the values 6 and 1000 change the layout in initView; any other value leaves the default
     * button layout.
     */
    private int from;
    /**
     * Defaults to 0 when the extra is absent and is only sent with the delete-member request.
     */
    private int classid;
    private View layout_sendMsg_addfriend;

    @Override
    protected void initView() {
        // The "id" extra is later compared with equals and sent in every request, so the launching
        // Intent is expected to carry it.
        classid = getIntent().getIntExtra("classid", 0);
        from = getIntent().getIntExtra("from", 0);
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        headicon = getIntent().getStringExtra("headicon");
        setContentView(R.layout.ac_message_teacher_personal_pager);
        initTitleWithLeftBack("详细资料");

        btn_add_friend = ((Button)findViewById(R.id.btn_add_friend));
        tv_whoXuexiquan = ((TextView)findViewById(R.id.tv_whoXuexiquan));
        bannerLayoutView = (BannerPagerLayoutView) findViewById(R.id.bannerLayoutView);
        // The banner takes 30% of the screen height, truncated by the int cast, e.g. a 1920 px
        // screen gives 576 px.
        bannerLayoutView.setViewHeight((int)(IDisplayUtil.getScreenHeight(this) * 0.3));
        ll_pic_container = ((LinearLayout)findViewById(R.id.ll_pic_container));
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_jianjie = (TextView) findViewById(R.id.tv_jianjie);
        tv_jiaoling = (TextView) findViewById(R.id.tv_jiaoling);
        tv_gexingqianming = (TextView) findViewById(R.id.tv_gexingqianming);
        iv_myheadphoto = (ImageView) findViewById(R.id.iv_myheadphoto);

        btn_send_msg = ((TextView)findViewById(R.id.btn_send_msg));
        layout_sendMsg_addfriend = findViewById(R.id.layout_sendMsg_addfriend);

        btn_del = ((Button)findViewById(R.id.btn_del));
        // With from 6 the delete button replaces the send-message/add-friend row.
        if(from == 6){
            btn_del.setVisibility(View.VISIBLE);
            layout_sendMsg_addfriend.setVisibility(View.GONE);
        }
        if(from == 1000){
            layout_sendMsg_addfriend.setVisibility(View.GONE);
        }

        // Runs after the from checks, so on the viewer's own profile the delete button and the
        // action row stay hidden even when from is 6.
        if(id.equals(UserManangerr.getUserId())){
            tv_whoXuexiquan.setText("学习圈");
            btn_del.setVisibility(View.GONE);
            layout_sendMsg_addfriend.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initAction() {
        findViewById(R.id.btn_send_msg).setOnClickListener(this);
        findViewById(R.id.btn_add_friend).setOnClickListener(this);
        findViewById(R.id.view_to_dongtai_list).setOnClickListener(this);
        btn_del.setOnClickListener(this);
    }

    @Override
    protected void initDataOnCreate() {
        DialogUtil.showRequestDialog(this, null);
        // Each response, success or error status, comes back through the callback below, and only
        // status 0 reaches setData.
        httpRequest(ParamsMessage.getPersonalPagerDataParams(id,"1"), TeacherPersonalPagerEntry.class,
                new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // On a non-zero status the page keeps its empty views and relation stays -1.
                if (result.getStatus() == 0)
                    setData(((TeacherPersonalPagerEntry)result).getData());
                else
                    ToastUtil.showLong("获取数据失败.");
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlMessage.personalPager);
    }

    private void setData(TeacherPersonalPagerEntry.TeacherPersonalData data) {
        UserInfoBean userInfo = data.getUser();
        relation = data.getRelation();
        // Relation 2 reveals the send-message button and any other value reveals the add-friend
        // button, so this method makes exactly one of them visible.
        if(data.getRelation() == 2){
            btn_send_msg.setVisibility(View.VISIBLE);
        }else{
            btn_add_friend.setVisibility(View.VISIBLE);
        }

        TeacherPersonalPagerEntry.TeacherInfo teacherInfo = data.getTeacherInfo();
        String gexingqianming;
        // TextUtils.isEmpty is true for both null and "", so either falls back to the fixed motto.
        if (TextUtils.isEmpty(userInfo.getMotto()))
            gexingqianming = "天行健,君子以自强不息;地势坤,君子以厚德载物!";
        else
            gexingqianming = userInfo.getMotto();
        ImageloadManager.display(iv_myheadphoto, userInfo.getLogo());
        tv_name.setText(userInfo.getTrueName());
        tv_gexingqianming.setText(gexingqianming);
        // Plain string concatenation, e.g. a teach age of 3 shows "3年教龄".
        tv_jiaoling.setText(teacherInfo.getTeachAge() + "年教龄");
        tv_jianjie.setText(TextUtils.isEmpty(teacherInfo.getIntroduce()) ? "暂无简介!" : teacherInfo.getIntroduce());

        List<BannerEntry.BannerBean> showSelfPics = new ArrayList<>();
        // The wall is a comma-separated path list; "a.jpg,b.jpg" yields two beans, and split drops
        // trailing empty pieces, so "a.jpg," yields one.
        if(!TextUtils.isEmpty(data.getPicWalls())){
            String[] pics = data.getPicWalls().split(",");
            for (int i = 0; i < pics.length; i++) {
                // BannerBean is an inner class, so each bean needs an enclosing BannerEntry
                // instance.
                BannerEntry.BannerBean bean = new BannerEntry().new BannerBean();
                bean.setPicPath(pics[i]);
                showSelfPics.add(bean);
            }
        }

        // With no wall pictures the banner gets one local drawable instead, so initBanner always
        // receives at least one item.
        if(showSelfPics.size() == 0){
            BannerEntry.BannerBean bean = new BannerEntry().new BannerBean();
            bean.setLocalPicResouseId(R.drawable.take_photo_bg);
            showSelfPics.add(bean);
        }
        bannerLayoutView.initBanner(this, showSelfPics, true);

        // Each comma-separated dynamic picture becomes a 50x50 dp center-cropped ImageView with an
        // 8 dp left margin, appended to ll_pic_container in list order.
        if(!TextUtils.isEmpty(data.getDynamicPics())){
            String[] dongTaiPics = data.getDynamicPics().split(",");
            for (int i = 0; i < dongTaiPics.length; i++) {
                ImageView iv = new ImageView(this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageloadManager.display(iv,dongTaiPics[i]);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(IDisplayUtil.dip2px(this, 50), IDisplayUtil.dip2px(this, 50));
                params.leftMargin = IDisplayUtil.dip2px(this, 8);
                ll_pic_container.addView(iv,params);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the banner's automatic scrolling once the activity is destroyed.
        bannerLayoutView.stopScroll();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.view_to_dongtai_list:
                // Taps before the profile has loaded are ignored with no message.
                if(-1 != relation){
                    // The viewer's own dynamic list opens regardless of relation, since the id
                    // check is an alternative to relation 2.
                    if(relation == 2 || UserManangerr.getUserId().equals(id)){
                        Intent intent = new Intent(this,PersonalDongtaiListActivity.class);
                        intent.putExtra("personalId",id);
                        intent.putExtra("personalName",name);
                        startActivity(intent);
                    }else{
                        ToastUtil.showShort("非对方的好友不能查看朋友圈");
                    }
                }
                break;
            case R.id.btn_send_msg:
                toSendMsg();
                break;
            case R.id.btn_add_friend:
                toAdd();
                break;
            case R.id.btn_del:
                delMember();
                break;
        }
    }

    private void delMember() {
        // The delete request is sent only from okClick, and cancelling does nothing.
        DialogUtil.showOkCancleDialog(this, "确认删除该成员吗?", new DialogUtil.DialogBtnClickCallBack() {
            @Override
            public void canleClick() {

            }

            @Override
            public void okClick() {
                DialogUtil.showRequestDialog(TeacherPersonalPagerActivity.this,null);
                // Sends the class id from the Intent together with the profile id.
                httpRequest(ParamsSchool.getDelMemberParams(classid,id), BaseEntry.class, new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        if(result.getStatus() == 0) {
                            // Posts observer event 16 through ListenerManager with no payload,
                            // shows a short toast, then closes this page.
                            ListenerManager.getInstance().postObserver(16,null);
                            ToastUtil.showShort("删除成功");
                            finish();
                        }
                        else if(result.getStatus() == -1) ToastUtil.showLong("班级拥有者不能将自己移除");
                        else ToastUtil.showShort("操作失败");
                    }

                    @Override
                    public void onRequestFailed(String msg) {

                    }
                }, UrlSchool.tuichuClass);
            }
        });
    }

    private void toSendMsg() {
        // Repeats the own-profile check from initView, so chat with oneself is refused even if
        // this method is reached.
        if (UserManangerr.getUserId().equals(id)) {
            ToastUtil.showShort("不能和自己聊天哦");
        } else {
            Intent intent = new Intent(this, ChatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putString("toName", name);

            // The head icon comes from the Intent extra, not from the loaded profile data.
            bundle.putString("toHead", headicon);
            bundle.putBoolean("isGroupChat", false);
            bundle.putBoolean("isBanLiao", false);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void toAdd() {
        if (UserManangerr.getUserId().equals(id)) {
            ToastUtil.showShort("不能添加自己哦");
        } else {
            DialogUtil.showRequestDialog(this, null);
            // The request goes out with an empty second argument; the reply status selects the
            // feedback below.
            httpRequest(ParamsMessage.getRequestAddFriendParams(id,""), BaseEntry.class, new ResponseCallBack() {
                @Override
                public void onRequestSucess(BaseEntry result, String jsonData) {
                    // Status 0 opens a hint dialog, status 6 and status 5 each show their own long
                    // toast, and every other status shows a generic failure toast.
                    if (result.getStatus() == 0)
                        DialogUtil.showHintDialog(TeacherPersonalPagerActivity.this, false, "请求已发送,等待对方接受", null);
                    else if(result.getStatus() == 6)
                        ToastUtil.showLong("你们已经是好友");
                    else if(result.getStatus() == 5)
                        ToastUtil.showLong("已经发送过加好友请求了");
                    else
                        ToastUtil.showLong("添加好友请求失败.");
                }

                @Override
                public void onRequestFailed(String msg) {

                }
            }, UrlMessage.requestToAddFriend);
        }
    }
}
