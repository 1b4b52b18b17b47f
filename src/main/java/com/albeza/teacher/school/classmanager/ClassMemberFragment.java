/*
 * Lists the members of the class shown by the hosting ClassInfoActivity and reloads them from the
 * server on every resume. findViewAndInitAction binds one adapter to one list, and getData later
 * clears and refills that same list before telling the adapter it changed. The class id, class
 * code, from-type and admin flag all come from the host activity, so the fragment only works while
 * attached to a ClassInfoActivity. Each row can open the dialer or the member's personal page, and
 * the add button shares a class invitation.
 */
package com.albeza.teacher.school.classmanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.L;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseFragment;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.ClassMemberEntry;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.message.activity.ChatActivity;
import com.albeza.teacher.message.activity.StudentPersonalPagerActivity;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.ShareUtil;
import framework.dialog.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassMemberFragment extends BaseFragment {

    private ListView lv_student;
    private TextView tv_nums;

    private MyAdapter studentAdapter;
    /**
     * Read only when a row is clicked: a value of 1 sends the personal page no "from" extra, and
     * any other value picks 6 or 1000.
     */
    private int type = 0;
    public void setType(int type) {
        this.type = type;
    }

    /**
     * A value of 1 hides the add button. It is read only in findViewAndInitAction, so it must be
     * set before the views are initialized.
     */
    private int isAuth;
    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    /**
     * The backing list shared with studentAdapter. getData replaces its contents in place and
     * never reassigns it.
     */
    private List<ClassMemberEntry.PersonalBeann> datas;
    @Override
    public void setContentView() {
        setRootView(R.layout.fr_school_classmember);
    }

    @Override
    public void findViewAndInitAction() {
        tv_nums = (TextView) rootView.findViewById(R.id.tv_nums);
        lv_student = (ListView) rootView.findViewById(R.id.lv_student);
        datas=new ArrayList<>();
        // The adapter keeps this list reference, which is why getData refills the list instead of
        // creating a new one.
        lv_student.setAdapter(studentAdapter=new MyAdapter(getActivity(),datas));

        Button btn_addStu=(Button)rootView.findViewById(R.id.btn_addStu);
        btn_addStu.setVisibility(isAuth==1?View.GONE:View.VISIBLE);
        btn_addStu.findViewById(R.id.btn_addStu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invitation code is read at click time from the host activity, so the shared
                // text uses the code the host holds at that moment.
                String classYaoqingma = ((ClassInfoActivity)getActivity()).classCode;
                // The user name and class code are URI-encoded so characters such as spaces or &
                // cannot break the query string.
                String shareUrl="http://www.learnapp.example/shareH5/index.html?name="+Uri.encode(UserManangerr.getUserName())+"&classno="+Uri.encode(classYaoqingma);
                String shareContent=UserManangerr.getUserName()+"老师:下载伴学网app,填写班级邀请码"+classYaoqingma+"加入班级吧!";
                ShareUtil.getInstance(getActivity()).setShareContent(getActivity(), "伴学网", shareContent, shareUrl);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows changes made while another screen was in front.
        getData();
    }
    
    private void getData() {
        httpRequest(ParamsSchool.getClassMemberParams(""+((ClassInfoActivity)getActivity()).getClassID()), ClassMemberEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Status 2 shows a toast and leaves the list as it was. Status 0 replaces the
                // whole list. Other statuses and failed requests change nothing.
                if(result.getStatus() == 2) {
                    ToastUtil.showShort("没有数据");
                } else if(result.getStatus() == 0) {
                    ClassMemberEntry data = (ClassMemberEntry) result;
                    // The count comes from the size of the returned list, so 30 returned students
                    // put 30 into this text.
                    tv_nums.setText("共" + data.getData().getStudents().size() + "人");
                    datas.clear();
                    datas.addAll(data.getData().getStudents());
                    studentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.class_member);
    }


    class MyAdapter extends SuperBaseAdapter<ClassMemberEntry.PersonalBeann> {

        public MyAdapter(Context context, List<ClassMemberEntry.PersonalBeann> datas) {
            super(context, datas, R.layout.item_school_personal);
        }

        @Override
        public void conver(ViewHolder holder, final ClassMemberEntry.PersonalBeann item, int pos) {
            // Rescales the row views for the current screen size before any content is set.
            AutoUtils.autoSize(holder.getConvertView());
            holder.setText(R.id.tv_name, item.getTrueName());
            holder.setImageByUrl(R.id.iv_headicon, item.getLogo());
            TextView tv_subject = (TextView) holder.getView(R.id.tv_subject);
            View iv_isbanzhuren = holder.getView(R.id.iv_isbanzhuren);
            // The subject label and the head-teacher marker are hidden on every row of this list.
            tv_subject.setVisibility(View.GONE);
            iv_isbanzhuren.setVisibility(View.GONE);

            View iv_call = holder.getView(R.id.iv_call);
            View iv_sendmsg = holder.getView(R.id.iv_sendmsg);

            // The call button appears only when the row is not the logged-in user and the host's
            // fromType is 1. For example, user id "12" and a row id of 12 compare equal as
            // strings, so that row gets no call button. The message button is hidden in both
            // branches.
            if (!UserManangerr.getUserId().equals("" + item.getId()) && ((ClassInfoActivity) getActivity()).getFromType() == 1) {
                iv_sendmsg.setVisibility(View.GONE);
                iv_call.setVisibility(View.VISIBLE);
            } else {
                iv_sendmsg.setVisibility(View.GONE);
                iv_call.setVisibility(View.GONE);
            }

            iv_sendmsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    Bundle b = new Bundle();
                    b.putBoolean("isBanLiao", false);
                    b.putBoolean("isGroupChat", false);
                    b.putString("id", "" + item.getId());
                    b.putString("toName", item.getTrueName());
                    b.putString("toHead", item.getLogo());
                    intent.putExtras(b);
                    getActivity().startActivity(intent);
                }
            });

            iv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL with a tel: URI opens the dialer with the number filled in and
                    // does not place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getMobile()));
                    MyAdapter.this.startActivity(intent);
                }
            });

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    L.e("临时 跳转3");
                    Intent intent = new Intent(getActivity(), StudentPersonalPagerActivity.class);
                    intent.putExtra("id", "" + item.getId());
                    intent.putExtra("name", item.getTrueName());
                    intent.putExtra("headicon", item.getLogo());
                    // The from extra follows these rules: type 1 adds none, an admin host with
                    // fromType 0 adds 6, and any other case adds 1000.
                    if (type != 1) {
                        if (ClassInfoActivity.isAdmin && ((ClassInfoActivity) getActivity()).getFromType() == 0) {
                            intent.putExtra("from", 6);
                        } else {
                            intent.putExtra("from", 1000);
                        }
                    }
                    intent.putExtra("classid", ((ClassInfoActivity) getActivity()).getClassID());
                    getActivity().startActivity(intent);
                }
            });
        }
    }

}
