/*
 * Lists the teachers of the class shown by the host ClassInfoActivity and lets the user share an
 * invite so other teachers can join. findViewAndInitAction binds the list view to the datas list
 * through MyAdapter. Each onResume then fetches the class members for the host's class ID and
 * refills that same list in place. MyAdapter fills each row and sets up its buttons to dial the
 * teacher or open the teacher's page. getActivity() is cast to ClassInfoActivity in several
 * places, so the fragment must be attached to that activity.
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
import com.albeza.teacher.message.activity.TeacherPersonalPagerActivity;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.ShareUtil;
import framework.dialog.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassTeacherFragment extends BaseFragment {
	private ListView lv_teacher;
	private List<ClassMemberEntry.PersonalBeann> datas;
	private MyAdapter teacherAdapter;
	private TextView tv_nums;
	/**
	 * Set by the host before use; when it is 1, the profile intent built in a row click carries no
	 * "from" extra.
	 */
	private int type = 0;

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * When 1, the add-teacher button is hidden. It is read in findViewAndInitAction, so setIsAuth
	 * has to be called before the view is built.
	 */
	private int isAuth;

	public void setIsAuth(int isAuth) {
		this.isAuth = isAuth;
	}

	@Override
	public void setContentView() {
		setRootView(R.layout.fr_school_classteacher);

	}

	@Override
	public void findViewAndInitAction() {
		tv_nums = ((TextView) rootView.findViewById(R.id.tv_nums));
		lv_teacher = ((ListView) rootView.findViewById(R.id.lv_teacher));
		// The adapter keeps this same list object, so refreshes must clear and refill it rather
		// than assign a new list.
		datas = new ArrayList<>();
		teacherAdapter = new MyAdapter(getActivity(), datas);
		lv_teacher.setAdapter(teacherAdapter);
		Button btn_addTeacher = ((Button) rootView.findViewById(R.id.btn_addTeacher));
		btn_addTeacher.setVisibility(isAuth == 1 ? View.GONE : View.VISIBLE);
		btn_addTeacher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host's invite code goes into both the share link and the message text. The
				// link's query values are URI-encoded so names with spaces or non-ASCII characters
				// stay valid.
				String classYaoqingma = ((ClassInfoActivity)getActivity()).classCode;
				String shareUrl = "http://www.share.example/shareH5/index-teacher.html?"+"name="+Uri.encode(UserManangerr.getUserName())+"&classno="+Uri.encode(classYaoqingma);
				String shareContent = UserManangerr.getUserName()+"老师:下载伴学网app,填写班级邀请码"+classYaoqingma+"加入班级吧!";
				ShareUtil.getInstance(getActivity()).setShareContent(getActivity(), "伴学网",
						shareContent,shareUrl);
						
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume keeps the list current after the user returns from a teacher's
		// page or from sharing.
		getData();
	}

	private void getData() {
		httpRequest(ParamsSchool.getClassMemberParams(""+((ClassInfoActivity)getActivity()).getClassID()), ClassMemberEntry.class, new ResponseCallBack() {
			@Override
			public void onRequestSucess(BaseEntry result, String jsonData) {
				// Status 2 only shows a toast and leaves the previous rows. Status 0 replaces
				// them. Any other status changes nothing.
				if(result.getStatus()==2){
					ToastUtil.showShort("没有数据");
				}else if (result.getStatus() == 0) {
					ClassMemberEntry data2 = (ClassMemberEntry) result;
					// The count label uses the size of the teachers list, so 3 teachers gives 共3人.
					tv_nums.setText("共"+data2.getData().getTeachers().size()+"人");
					datas.clear();
					datas.addAll(data2.getData().getTeachers());
					teacherAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onRequestFailed(String erroMsg) {
				
			}
		}, UrlSchool.class_member);
	}

	class MyAdapter extends SuperBaseAdapter<ClassMemberEntry.PersonalBeann> {

		public MyAdapter(Context context, List<ClassMemberEntry.PersonalBeann> data) {
			super(context, data, R.layout.item_school_personal);
		}

		@Override
		public void conver(ViewHolder holder, final ClassMemberEntry.PersonalBeann item, int position) {
			// Rescales the recycled row view for the screen before it is filled.
			AutoUtils.autoSize(holder.getConvertView());
			holder.setText(R.id.tv_name, item.getTrueName());
			holder.setImageByUrl(R.id.iv_headicon, item.getLogo());
			TextView tv_subject = (TextView) holder.getView(R.id.tv_subject);
			View iv_isbanzhuren = holder.getView(R.id.iv_isbanzhuren);
			tv_subject.setVisibility(View.VISIBLE);
			String subject = item.getSubject();
			// Subjects longer than 8 characters are cut to their first 8, so a 10-character
			// subject shows only its first 8 inside the parentheses.
			if(subject.length()>8){
				subject=item.getSubject().substring(0,8);
			}
			tv_subject.setText("("+subject+")");
			// Visibility is set in both branches because rows are recycled and would otherwise
			// keep the previous item's badge.
			if(item.getIsMaster()==1){
				iv_isbanzhuren.setVisibility(View.VISIBLE);
			}else{
				iv_isbanzhuren.setVisibility(View.GONE);
			}

			View iv_call = holder.getView(R.id.iv_call);
			View iv_sendmsg = holder.getView(R.id.iv_sendmsg);
			// The dial button appears only for teachers other than the current user, and only when
			// the host's from-type is 1. The message button is hidden in both branches.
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
					// ACTION_DIAL opens the dialer with the number filled in; the user still has
					// to place the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getMobile()));
					startActivity(intent);
				}
			});

			holder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					L.e("临时 跳转6");
					Intent intent = new Intent(getActivity(), TeacherPersonalPagerActivity.class);
					intent.putExtra("id", "" + item.getId());
					intent.putExtra("name", item.getTrueName());
					intent.putExtra("headicon", item.getLogo());
					// The "from" extra is 6 when the host's static isAdmin is set and its
					// from-type is 0, and 1000 otherwise. It is left out entirely when type is 1.
					if (type != 1) {
						if(ClassInfoActivity.isAdmin &&((ClassInfoActivity) getActivity()).getFromType()==0){
							intent.putExtra("from", 6);
						}else{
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
