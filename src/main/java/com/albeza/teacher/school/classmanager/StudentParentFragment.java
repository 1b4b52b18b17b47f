/*
 * Shows the parents of the class held by the host ClassInfoActivity. findViewAndInitAction binds
 * an empty list to the adapter and requests the class members using the activity's class id.
 * Status 0 shows the parent count and appends the parents, and status 2 shows a "no data" toast.
 * The adapter is built with isTeacher false, so subject labels and the master badge stay hidden.
 * The fragment must be hosted by a ClassInfoActivity, because both the request and each row cast
 * getActivity() to that type.
 */
package com.albeza.teacher.school.classmanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:学生、家长选项卡
 */
public class StudentParentFragment extends BaseFragment {

    private TextView tv_nums;
    private ListView lv_studentparent;
    private MyAdapter studentParentAdapter;

    private List<ClassMemberEntry.PersonalBeann> datas;

    @Override
    public void setContentView() {
        setRootView(R.layout.fr_school_studentparent);
    }

    @Override
    public void findViewAndInitAction() {

        tv_nums = (TextView) rootView.findViewById(R.id.tv_nums);
        lv_studentparent = (ListView) rootView.findViewById(R.id.lv_studentparent);

        // Passing false hides the subject text and the master badge in every row. The field and
        // the adapter share one list, so the response handler only appends and notifies.
        lv_studentparent.setAdapter(studentParentAdapter = new MyAdapter(getActivity(), datas = new ArrayList<>(), false));

        getData();
    }

    private void getData() {
        DialogUtil.showRequestDialog(getActivity(),null);
        // The class id is turned into a string by concatenation. If the host activity is not a
        // ClassInfoActivity, the cast throws ClassCastException.
        httpRequest(ParamsSchool.getClassMemberParams(""+((ClassInfoActivity)getActivity()).getClassID()), ClassMemberEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {

                if (result.getStatus() == 2) {
                    ToastUtil.showShort("没有数据");
                } else if (result.getStatus() == 0) {
                    ClassMemberEntry data = (ClassMemberEntry) result;
                    // Both the count and the rows come from getParents(). For example, three
                    // parents show "共3人".
                    tv_nums.setText("共"+data.getData().getParents().size()+"人");
                    datas.addAll(data.getData().getParents());
                    studentParentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlSchool.class_member);
    }

    class MyAdapter extends SuperBaseAdapter<ClassMemberEntry.PersonalBeann> {

        /**
         * Set once in the constructor, and the only caller here passes false, so unboxing it in
         * conver never meets null.
         */
        private Boolean isTeacher;

        public MyAdapter(Context context, List<ClassMemberEntry.PersonalBeann> data, Boolean isTeacher) {
            super(context, data, R.layout.item_school_personal);
            this.isTeacher = isTeacher;
        }

        @Override
        public void conver(ViewHolder holder, final ClassMemberEntry.PersonalBeann item, int position) {
            AutoUtils.autoSize(holder.getConvertView());
            holder.setText(R.id.tv_name, item.getTrueName());
            holder.setImageByUrl(R.id.iv_headicon, item.getLogo());
            TextView tv_subject = (TextView) holder.getView(R.id.tv_subject);
            View iv_isbanzhuren = holder.getView(R.id.iv_isbanzhuren);
            tv_subject.setVisibility(isTeacher ? View.VISIBLE : View.GONE);
            // The subject is wrapped in parentheses after two spaces, for example "  (数学)", and
            // appears only in teacher mode.
            if (isTeacher) tv_subject.setText("  (" + item.getSubject() + ")");

            if (isTeacher && item.getIsMaster() == 1) {
                iv_isbanzhuren.setVisibility(View.VISIBLE);
            } else {
                iv_isbanzhuren.setVisibility(View.GONE);
            }
            View iv_call = holder.getView(R.id.iv_call);
            View iv_sendmsg = holder.getView(R.id.iv_sendmsg);
            // The user id is compared as a string, so the member id is concatenated to match. The
            // message icon is hidden in both branches. Only the call icon depends on the row not
            // being the logged-in user and on fromType being 1.
            if (!UserManangerr.getUserId().equals("" + item.getId()) && ((ClassInfoActivity) getActivity()).getFromType() == 1) {
                iv_sendmsg.setVisibility(View.GONE);
                iv_call.setVisibility(View.VISIBLE);
            } else {
                iv_sendmsg.setVisibility(View.GONE);
                iv_call.setVisibility(View.GONE);
            }

            // The listener is attached even though the branch above hides the icon. It opens
            // ChatActivity as a one-to-one chat with the member's id, name and avatar.
            iv_sendmsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent chatIntent = new Intent(getActivity(), ChatActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isBanLiao", false);
                    bundle.putBoolean("isGroupChat", false);
                    bundle.putString("id", "" + item.getId());
                    bundle.putString("toName", item.getTrueName());
                    bundle.putString("toHead", item.getLogo());
                    chatIntent.putExtras(bundle);

                    getActivity().startActivity(chatIntent);
                }
            });

            iv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getMobile()));
                    startActivity(intent);
                }
            });

            // This replaces any listener the recycled row view still carried, so tapping the row
            // itself does nothing.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
