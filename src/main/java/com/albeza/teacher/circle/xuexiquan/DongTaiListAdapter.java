/*
 * Binds a list of circle feed entries to ListView rows, picking a picture-and-text layout or a
 * video-and-text layout from each entry's message type. getView reuses a view holder cached in the
 * row's tag, fills in the author, time, counters and content, and wires clicks that open a profile
 * page, a post or question detail page, a photo browser or a video player. Praise toggling and
 * view counting go through HttpRequest. Their success callbacks update both the shared DataBean
 * and the row's views. The two nested grid adapters draw multi-image posts and send cell taps back
 * to the shared photo browser launcher, which reuses two list fields of this adapter.
 */
package com.albeza.teacher.circle.xuexiquan;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.L;
import com.yatoooon.screenadaptation.ScreenAdapterTools;
import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.circle.SmallVideoPlayActivity;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsCircle;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlBase;
import com.albeza.teacher.httprequest.UrlCircle;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.circle.DongTaiListEntryNew;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.message.activity.StudentPersonalPagerActivity;
import com.albeza.teacher.message.activity.TeacherPersonalPagerActivity;
import com.albeza.teacher.school.classmanager.SelectGradeActivity;
import com.albeza.teacher.school.layouttask.LayoutTaskActivity;
import com.zhy.autolayout.utils.AutoUtils;

import framework.photobrowse.AaPhotoBrowseActivity;
import framework.photomoreselect.PhotoModel;
import framework.util.IDateUtil;
import framework.util.IDisplayUtil;
import framework.view.MyVideoView;
import framework.view.NoScrollGridView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DongTaiListAdapter extends BaseAdapter {
	/**
	 * These two constants are the only values getItemViewType returns, and ListView keeps a
	 * recycle bin per value, so a recycled convertView always has the layout that matches the
	 * row's type.
	 */
	public final static int VIEW_TYPE_PIC_TXT = 0;
	public final static int VIEW_TYPE_VIDEO_TXT = 1;
	/**
	 * Reusable buffers for startPhotoBrowseActivity: each launch clears and refills both before
	 * handing them to the photo browser.
	 */
	private ArrayList<PhotoModel> selected = new ArrayList<>();
	private ArrayList<PhotoModel> selectedsmall = new ArrayList<>();
	private boolean txtIsShowTotal = false;

	/**
	 * The list is held by reference. Praise callbacks change these beans in place, and getCount
	 * reads the list size live, so the caller must call notifyDataSetChanged after adding or
	 * removing entries.
	 */
	private List<DongTaiListEntryNew.DataBean> dataList;
	private Activity activity;

	public DongTaiListAdapter(List<DongTaiListEntryNew.DataBean> dataList, Activity activity) {
		this.dataList = dataList;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public int getViewTypeCount() {
		// Must cover the distinct values of getItemViewType, which are 0 and 1; ListView requires
		// every view type to be below this count.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Message type 3 selects the video layout; every other value, including unknown ones,
		// falls back to the picture-and-text layout.
		DongTaiListEntryNew.DataBean dataBean = dataList.get(position);
		return dataBean.getMsgType() == 3 ? VIEW_TYPE_VIDEO_TXT : VIEW_TYPE_PIC_TXT;
	}

	@Override
	public Object getItem(int position) {
		// No item object or stable id is exposed, so code that needs the entry for a row must
		// index dataList directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Holds the picture-and-text row's subviews so findViewById runs once per inflated row. The
	 * constructor stores the holder in the view's tag, and getView reads it back when the row is
	 * recycled.
	 */
	static class ViewHolderPicTxt {
		private View layout_wentiTag;
		private ImageView iv_headIcon;//头像
		private ImageView iv_praise;//点赞
		private TextView tv_name;//名字
		private TextView tv_sex_userType;//性别背景，userType 1老师 2学生
		private TextView tv_userInfo;//个人信息
		private TextView tv_time;//时间
		private TextView tv_txtContent;//文本内容
		private TextView tv_address;//地址
		private TextView tv_showNum;//浏览数目
		private TextView tv_praiseNum;//点赞数目
		private TextView tv_commentNum;//评论数目
		private View layout_comment;//评论
		private View layout_toAnswer;//去回答
		private ImageView iv_one_pic;//一张图片
		private NoScrollGridView gv_pics;//多张图片的情况
		public ViewHolderPicTxt(View view) {
			layout_wentiTag = view.findViewById(R.id.layout_wentiTag);
			iv_headIcon = (ImageView) view.findViewById(R.id.iv_headIcon);
			iv_praise = (ImageView) view.findViewById(R.id.iv_praise);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_sex_userType = (TextView) view.findViewById(R.id.tv_sex_userType);
			tv_userInfo = (TextView) view.findViewById(R.id.tv_userInfo);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_txtContent = (TextView) view.findViewById(R.id.tv_txtContent);
			tv_address = (TextView) view.findViewById(R.id.tv_address);
			tv_showNum = (TextView) view.findViewById(R.id.tv_showNum);
			tv_praiseNum = (TextView) view.findViewById(R.id.tv_praiseNum);
			tv_commentNum = (TextView) view.findViewById(R.id.tv_commentNum);
			layout_comment = view.findViewById(R.id.layout_comment);
			layout_toAnswer = view.findViewById(R.id.layout_toAnswer);
			iv_one_pic = (ImageView) view.findViewById(R.id.iv_one_pic);
			gv_pics = (NoScrollGridView) view.findViewById(R.id.gv_pics);

			//缓存对象
			view.setTag(this);
		}
	}

	/**
	 * Video-row counterpart of ViewHolderPicTxt: the same author and counter views, plus the video
	 * surface, its thumbnail, play icon and progress bar, but no question marker or image grid.
	 */
	static class ViewHolderVideoTxt {
		private ImageView iv_headIcon;//头像
		private ImageView iv_praise;//点赞
		private TextView tv_name;//名字
		private TextView tv_sex_userType;//性别背景，userType 1老师 2学生
		private TextView tv_userInfo;//个人信息
		private TextView tv_time;//时间
		private TextView tv_txtContent;//文本内容
		private TextView tv_address;//地址
		private TextView tv_showNum;//浏览数目
		private TextView tv_praiseNum;//点赞数目
		private TextView tv_commentNum;//评论数目
		private View layout_comment;//评论
		private View layout_toAnswer;//去回答
		private MyVideoView vv_video_vv;//视频
		private ImageView iv_video_pic;//视频缩略图
		private ImageView iv_video_pic_play;//视频播放按钮
		private ProgressBar pb_loading;//进度条

		public ViewHolderVideoTxt(View view) {
			iv_headIcon = (ImageView) view.findViewById(R.id.iv_headIcon);
			iv_praise = (ImageView) view.findViewById(R.id.iv_praise);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_sex_userType = (TextView) view.findViewById(R.id.tv_sex_userType);
			tv_userInfo = (TextView) view.findViewById(R.id.tv_userInfo);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_txtContent = (TextView) view.findViewById(R.id.tv_txtContent);
			tv_address = (TextView) view.findViewById(R.id.tv_address);
			tv_showNum = (TextView) view.findViewById(R.id.tv_showNum);
			tv_praiseNum = (TextView) view.findViewById(R.id.tv_praiseNum);
			tv_commentNum = (TextView) view.findViewById(R.id.tv_commentNum);
			layout_comment = view.findViewById(R.id.layout_comment);
			layout_toAnswer = view.findViewById(R.id.layout_toAnswer);
			vv_video_vv = (MyVideoView) view.findViewById(R.id.vv_video_vv);
			iv_video_pic = (ImageView) view.findViewById(R.id.iv_video_pic);
			iv_video_pic_play = (ImageView) view.findViewById(R.id.iv_video_pic_play);
			pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);

			//缓存对象
			view.setTag(this);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The bean is captured as final so every listener attached below acts on the entry bound
		// in this call; rebinding the row attaches new listeners.
		final DongTaiListEntryNew.DataBean dataBean = dataList.get(position);
		int viewType = getItemViewType(position);
		switch (viewType) {
			case VIEW_TYPE_PIC_TXT: {
				final ViewHolderPicTxt viewHolderPicTxt;

				// A null convertView means no recycled row of this type is free, so the layout is
				// inflated with the application context and a new holder tags itself onto it.
				// Otherwise the tag is cast to ViewHolderPicTxt, which is valid because ListView
				// only recycles views of the same view type.
				if (convertView == null) {
					convertView = View.inflate(IAppclication.getInstance(), R.layout.item_dongtai_a, null);
					viewHolderPicTxt = new ViewHolderPicTxt(convertView);
				} else {
					viewHolderPicTxt = (ViewHolderPicTxt) convertView.getTag();
				}



				// The question marker shows only for type 2 and is hidden otherwise, so a recycled
				// row never keeps it from an earlier entry.
				viewHolderPicTxt.layout_wentiTag.setVisibility(dataBean.getType() == 2 ? View.VISIBLE : View.GONE);

				//1.设置图片，设置gridview
				String images = dataBean.getImgUrlMax();
				// An empty or null image string hides both image views, which also clears any
				// images left over from the recycled row's previous entry.
				if (TextUtils.isEmpty(images)) {
					viewHolderPicTxt.iv_one_pic.setVisibility(View.GONE);
					viewHolderPicTxt.gv_pics.setVisibility(View.GONE);
				} else {
					// The field is a comma-separated list. Java's split drops trailing empty
					// strings, so "a.jpg," gives one entry and takes the single-image branch,
					// while ",a.jpg" gives two entries, the first one empty.
					String[] imagess = images.split(",");
					final List<String> imageLists = Arrays.asList(imagess);
					// A single image uses the standalone view and opens the browser at index 0.
					// The grid is hidden so a recycled row does not show both.
					if (imageLists.size() == 1) {
						viewHolderPicTxt.gv_pics.setVisibility(View.GONE);
						viewHolderPicTxt.iv_one_pic.setVisibility(View.VISIBLE);
						ImageloadManager.display(viewHolderPicTxt.iv_one_pic, imageLists.get(0));
						viewHolderPicTxt.iv_one_pic.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startPhotoBrowseActivity(imageLists, 0);
							}
						});
					} else {
						viewHolderPicTxt.gv_pics.setVisibility(View.VISIBLE);
						viewHolderPicTxt.iv_one_pic.setVisibility(View.GONE);
						// Four images get a 2x2 grid with its own cell layout. Any other count of
						// two or more uses three columns, so five images become a row of three and
						// a row of two. A new grid adapter is built on every bind.
						if (imageLists.size() == 4) {
							viewHolderPicTxt.gv_pics.setNumColumns(2);
							viewHolderPicTxt.gv_pics.setAdapter(new MyImageAdapter4(imageLists));
						} else {
							viewHolderPicTxt.gv_pics.setNumColumns(3);
							viewHolderPicTxt.gv_pics.setAdapter(new MyImageAdapter(imageLists));
						}
					}
				}
				//2.名字，性别，学校，地址，时间，浏览量，评论量，点赞，内容
				ImageloadManager.display(viewHolderPicTxt.iv_headIcon, dataBean.getUserLogo());
				// User type 1 opens the teacher page, 2 opens the student page, and any other
				// value does nothing. The user id is passed as a string extra.
				viewHolderPicTxt.iv_headIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dataBean.getUserType() == 1) {
							Intent intent = new Intent(activity, TeacherPersonalPagerActivity.class);
							intent.putExtra("id", ("" + dataBean.getUserId()));
							intent.putExtra("name", dataBean.getUserName());
							intent.putExtra("headicon", dataBean.getUserLogo());
							activity.startActivity(intent);
						} else if (dataBean.getUserType() == 2) {
							L.e("临时 跳转2");
							Intent intent = new Intent(activity, StudentPersonalPagerActivity.class);
							intent.putExtra("id", ("" + dataBean.getUserId()));
							intent.putExtra("name", dataBean.getUserName());
							intent.putExtra("headicon", dataBean.getUserLogo());
							activity.startActivity(intent);
						}
					}
				});
				viewHolderPicTxt.tv_name.setText(dataBean.getUserName());
				// Sex 1 gets the boy background; every other value gets the girl background.
				viewHolderPicTxt.tv_sex_userType.setBackgroundResource((dataBean.getUserSex() == 1 ? R.drawable.dongtai_boy : R.drawable.dongtai_girl));
				viewHolderPicTxt.tv_sex_userType.setText(dataBean.getUserType() == 1 ? "老师" : "学生");//userType 1老师 2学生
				viewHolderPicTxt.tv_time.setText(IDateUtil.formatDateToStringMD(dataBean.getCreateTime()));

				// Teachers show their school name. Everyone else shows the grade name and the
				// subject name joined by three spaces, both looked up through static helpers of
				// other activities.
				if (dataBean.getUserType() == 1) {
					viewHolderPicTxt.tv_userInfo.setText(dataBean.getSchoolName());
				} else {
					viewHolderPicTxt.tv_userInfo.setText(SelectGradeActivity.setGradeName(dataBean.getGradeId()) + "   " +LayoutTaskActivity.getSubjectNameBySubjectId(dataBean.getSubject()));
				}//学校

				String location = dataBean.getLocation();
				viewHolderPicTxt.tv_address.setText(location);
				// The tag records which entry this praise icon currently shows. Praise callbacks
				// compare against it by identity before touching the views, because the row may
				// have been recycled for another entry while the request was in flight.
				viewHolderPicTxt.iv_praise.setTag(dataBean);
				// Posts get a toggleable praise icon and count. Questions reuse the same icon slot
				// and number to show the reply count, with clicking disabled. Setting a click
				// listener in the post branch makes the view clickable again after a question used
				// it.
				if (dataBean.getType() == 1) {//帖子1 问题2
					if (dataBean.getIsPraise() == 0) {
						viewHolderPicTxt.iv_praise.setImageDrawable(activity.getResources().getDrawable(R.drawable.dongtai_praise));
					} else {
						viewHolderPicTxt.iv_praise.setImageDrawable(activity.getResources().getDrawable(R.drawable.dongtai_praiseed));
					}
					final ViewHolderPicTxt txt = viewHolderPicTxt;
					viewHolderPicTxt.iv_praise.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The praise state is read when the icon is tapped, not when the row
							// is bound, so after a successful praise the next tap on the same row
							// sends an unpraise.
							if (dataBean.getIsPraise() == 0) {
								praiseDongtai(dataBean.getId(), dataBean, txt.iv_praise, txt.tv_praiseNum);
							} else {
								praiseUnDongtai(dataBean.getId(), dataBean, txt.iv_praise, txt.tv_praiseNum);
							}
						}
					});
					viewHolderPicTxt.tv_praiseNum.setText(dataBean.getPraiseNum() + "");
				} else if (dataBean.getType() == 2) {
					viewHolderPicTxt.iv_praise.setImageDrawable(activity.getResources().getDrawable(R.drawable.huifushu));
					viewHolderPicTxt.iv_praise.setOnClickListener(null);
					viewHolderPicTxt.iv_praise.setClickable(false);
					viewHolderPicTxt.tv_praiseNum.setText(dataBean.getCommentNum() + "");
				}
				viewHolderPicTxt.tv_showNum.setText(dataBean.getScanNum() + "");//浏览
				// Posts show the comment counter. Questions swap it for an answer button that
				// opens the question detail page.
				if (dataBean.getType() == 1) {//帖子1 问题2
					viewHolderPicTxt.layout_comment.setVisibility(View.VISIBLE);
					viewHolderPicTxt.layout_toAnswer.setVisibility(View.GONE);
					viewHolderPicTxt.tv_commentNum.setText(dataBean.getCommentNum() + "");//评论数
				} else if (dataBean.getType() == 2) {
					viewHolderPicTxt.layout_comment.setVisibility(View.GONE);
					viewHolderPicTxt.layout_toAnswer.setVisibility(View.VISIBLE);
					viewHolderPicTxt.layout_toAnswer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity, WenTiXiangQingActivity.class);
							intent.putExtra("dynamicId", dataBean.getId());
							intent.putExtra("isOwner", dataBean.getIsOwner());
							activity.startActivity(intent);
						}
					});
				}

				// Visibility is decided from the raw content, but the text set below is
				// URL-decoded, so the content is expected to be URL-encoded. For example "a%20b+c"
				// displays as "a b c", and a malformed percent sequence makes the decoder throw.
				viewHolderPicTxt.tv_txtContent.setVisibility(TextUtils.isEmpty(dataBean.getContent()) ? View.GONE : View.VISIBLE);
				//(dataBean.getIsAccept()==1)显示已解决 点击问题可进入帖子内容界面
				if (dataBean.getType() == 2 && dataBean.getIsAccept() == 1) {
					final String html = activity.getString(R.string.yijiejue, "<font color='#ff9900'>[已解决]</font>", "      " + dataBean.getContent());
					viewHolderPicTxt.tv_txtContent.setText(Html.fromHtml(URLDecoder.decode(html)));
				} else {
					viewHolderPicTxt.tv_txtContent.setText(URLDecoder.decode(dataBean.getContent() == null ? "" : dataBean.getContent()));
				}
				// Tapping the text opens the same detail page as tapping the row. This listener
				// consumes the click, so the row's listener and its view-count request do not run.
				viewHolderPicTxt.tv_txtContent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (dataBean.getType() == 1) {
							Intent intent = new Intent(activity, DongTaiXiangQingActivity.class);
							intent.putExtra("dynamicId", dataBean.getId());
							intent.putExtra("isOwner", dataBean.getIsOwner());
							activity.startActivity(intent);
						} else if (dataBean.getType() == 2) {
							Intent intent = new Intent(activity, WenTiXiangQingActivity.class);
							intent.putExtra("dynamicId", dataBean.getId());
							intent.putExtra("isOwner", dataBean.getIsOwner());
							activity.startActivity(intent);
						}
					}
				});
				final ViewHolderPicTxt txt = viewHolderPicTxt;
				// Returning true consumes the long press, so no click, and no navigation, follows
				// the copy.
				viewHolderPicTxt.tv_txtContent.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						IDisplayUtil.copyText(activity, txt.tv_txtContent);
						return true;
					}
				});
				break;
			}
			case VIEW_TYPE_VIDEO_TXT: {
				final ViewHolderVideoTxt viewHolderVideoTxt;
				// Same inflate-or-reuse pattern as the picture branch, using the video layout and
				// holder.
				if (convertView == null) {
					convertView = View.inflate(IAppclication.getInstance(), R.layout.item_dongtai_b, null);
					viewHolderVideoTxt = new ViewHolderVideoTxt(convertView);
				} else {
					viewHolderVideoTxt = (ViewHolderVideoTxt) convertView.getTag();
				}

//vv_video_vv  iv_video_pic  iv_video_pic_play pb_loading
				ImageloadManager.display(viewHolderVideoTxt.iv_video_pic, dataBean.getVideoImgUrl());
				// Video URLs are relative and get the image server host put in front; the
				// thumbnail URL above is passed to the image loader as stored.
				final String liveurl = UrlBase.IMAGE_SERVER_HOST + dataBean.getVideoUrl();
				// Playback does not happen inside the row: tapping the thumbnail opens a separate
				// player activity with the full URL.
				viewHolderVideoTxt.iv_video_pic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(activity, SmallVideoPlayActivity.class);
						i.putExtra("url", liveurl);
						activity.startActivity(i);
					}
				});
				viewHolderVideoTxt.vv_video_vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
					}
				});
				viewHolderVideoTxt.vv_video_vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
						return true;
					}
				});
				viewHolderVideoTxt.vv_video_vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
					}
				});
				// Returning true consumes every touch on the video view, so touches that land on
				// it never reach the row's click listener.
				viewHolderVideoTxt.vv_video_vv.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						switch (motionEvent.getAction()) {
							case MotionEvent.ACTION_UP:
								break;
							case MotionEvent.ACTION_MOVE:
								break;
							case MotionEvent.ACTION_DOWN:
								break;
						}
						return true;
					}
				});

				ImageloadManager.display(viewHolderVideoTxt.iv_headIcon, dataBean.getUserLogo());
				viewHolderVideoTxt.iv_headIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dataBean.getUserType() == 1) {
							Intent intent = new Intent(activity, TeacherPersonalPagerActivity.class);
							intent.putExtra("id", ("" + dataBean.getUserId()));
							intent.putExtra("name", dataBean.getUserName());
							intent.putExtra("headicon", dataBean.getUserLogo());
							activity.startActivity(intent);
						} else if (dataBean.getUserType() == 2) {
							L.e("临时 跳转5");
							Intent intent = new Intent(activity, StudentPersonalPagerActivity.class);
							intent.putExtra("id", ("" + dataBean.getUserId()));
							intent.putExtra("name", dataBean.getUserName());
							intent.putExtra("headicon", dataBean.getUserLogo());
							activity.startActivity(intent);
						}
					}
				});
				viewHolderVideoTxt.tv_name.setText(dataBean.getUserName());
				viewHolderVideoTxt.tv_sex_userType.setBackgroundResource((dataBean.getUserSex() == 1 ? R.drawable.dongtai_boy : R.drawable.dongtai_girl));
				viewHolderVideoTxt.tv_sex_userType.setText(dataBean.getUserType() == 1 ? "老师" : "学生");//userType 1老师 2学生
				viewHolderVideoTxt.tv_time.setText(IDateUtil.formatDateToStringMD(dataBean.getCreateTime()));
				// Author info follows the same rule as the picture row: teachers show their
				// school, everyone else shows grade and subject.
				if (dataBean.getUserType() == 1) {
					viewHolderVideoTxt.tv_userInfo.setText(dataBean.getSchoolName());
				} else {
					viewHolderVideoTxt.tv_userInfo.setText(SelectGradeActivity.setGradeName(dataBean.getGradeId()) + "   " + LayoutTaskActivity.getSubjectNameBySubjectId(dataBean.getSubject()));
				}//学校

				String locationb = dataBean.getLocation();
				viewHolderVideoTxt.tv_address.setText(locationb);
				// Same identity tag and post/question split as the picture row, so praise
				// callbacks can tell whether this row still shows the entry.
				viewHolderVideoTxt.iv_praise.setTag(dataBean);
				if (dataBean.getType() == 1) {
					if (dataBean.getIsPraise() == 0) {
						viewHolderVideoTxt.iv_praise.setImageDrawable(activity.getResources().getDrawable(R.drawable.dongtai_praise));
					} else {
						viewHolderVideoTxt.iv_praise.setImageDrawable(activity.getResources().getDrawable(R.drawable.dongtai_praiseed));
					}
					final ViewHolderVideoTxt txt = viewHolderVideoTxt;
					viewHolderVideoTxt.iv_praise.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (dataBean.getIsPraise() == 0) {
								praiseDongtai(dataBean.getId(), dataBean, txt.iv_praise, txt.tv_praiseNum);
							} else {
								praiseUnDongtai(dataBean.getId(), dataBean, txt.iv_praise, txt.tv_praiseNum);
							}
						}
					});
					viewHolderVideoTxt.tv_praiseNum.setText(dataBean.getPraiseNum() + "");
				} else if (dataBean.getType() == 2) {
					viewHolderVideoTxt.iv_praise.setImageDrawable(activity.getResources().getDrawable(R.drawable.huifushu));
					viewHolderVideoTxt.iv_praise.setOnClickListener(null);
					viewHolderVideoTxt.iv_praise.setClickable(false);
					viewHolderVideoTxt.tv_praiseNum.setText(dataBean.getCommentNum() + "");
				}
				viewHolderVideoTxt.tv_showNum.setText(dataBean.getScanNum() + "");//浏览
				if (dataBean.getType() == 1) {
					viewHolderVideoTxt.layout_comment.setVisibility(View.VISIBLE);
					viewHolderVideoTxt.layout_toAnswer.setVisibility(View.GONE);
					viewHolderVideoTxt.tv_commentNum.setText(dataBean.getCommentNum() + "");//评论数
				} else if (dataBean.getType() == 2) {
					viewHolderVideoTxt.layout_comment.setVisibility(View.GONE);
					viewHolderVideoTxt.layout_toAnswer.setVisibility(View.VISIBLE);
					viewHolderVideoTxt.layout_toAnswer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity, WenTiXiangQingActivity.class);
							intent.putExtra("dynamicId", dataBean.getId());
							intent.putExtra("isOwner", dataBean.getIsOwner());
							activity.startActivity(intent);
						}
					});
				}

				viewHolderVideoTxt.tv_txtContent.setVisibility(TextUtils.isEmpty(dataBean.getContent()) ? View.GONE : View.VISIBLE);
				// Same solved-question formatting as the picture row, with a different tag color.
				if (dataBean.getType() == 2 && dataBean.getIsAccept() == 1) {
					String html = activity.getString(R.string.yijiejue, "<font color='#ffcc00'>[已解决]</font>", "      " + dataBean.getContent());
					viewHolderVideoTxt.tv_txtContent.setText(Html.fromHtml(URLDecoder.decode(html)));
				} else {
					viewHolderVideoTxt.tv_txtContent.setText(URLDecoder.decode(dataBean.getContent() == null ? "" : dataBean.getContent()));
				}
				viewHolderVideoTxt.tv_txtContent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dataBean.getType() == 1) {
							Intent intent = new Intent(activity, DongTaiXiangQingActivity.class);
							intent.putExtra("dynamicId", dataBean.getId());
							intent.putExtra("isOwner", dataBean.getIsOwner());
							activity.startActivity(intent);
						} else if (dataBean.getType() == 2) {
							Intent intent = new Intent(activity, WenTiXiangQingActivity.class);
							intent.putExtra("dynamicId", dataBean.getId());
							intent.putExtra("isOwner", dataBean.getIsOwner());
							activity.startActivity(intent);
						}
					}
				});
				final ViewHolderVideoTxt txt = viewHolderVideoTxt;
				viewHolderVideoTxt.tv_txtContent.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						IDisplayUtil.copyText(activity, txt.tv_txtContent);
						return true;
					}
				});

				break;
			}
		}
		// This is assigned after the switch so the row listener refers to the view that is
		// actually returned, whether freshly inflated or recycled. A tap on the row first sends a
		// view-count request and then opens the post or question detail page; for types other than
		// 1 and 2 it only sends the request.
		final View finalConvertView = convertView;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAdd(finalConvertView, dataBean.getId());
				if (dataBean.getType() == 1) {
					Intent intent = new Intent(activity, DongTaiXiangQingActivity.class);
					intent.putExtra("dynamicId", dataBean.getId());
					intent.putExtra("isOwner", dataBean.getIsOwner());
					activity.startActivity(intent);
				} else if (dataBean.getType() == 2) {
					Intent intent = new Intent(activity, WenTiXiangQingActivity.class);
					intent.putExtra("dynamicId", dataBean.getId());
					intent.putExtra("isOwner", dataBean.getIsOwner());
					activity.startActivity(intent);
				}
			}
		});
		// This runs on every bind, so recycled rows are scaled again as well as new ones.
		AutoUtils.autoSize(convertView);
		return convertView;
	}

	/**
	 * Reports one more view of the entry. If the server returns status 0, the counter text is
	 * bumped in place: "12" becomes "13", and an empty counter becomes "1". The number is parsed
	 * from the displayed text, and the counter view is found at callback time rather than through
	 * a holder. Failures are ignored, so the number stays unchanged.
	 */
	private void showAdd(final View finalConvertView, int dongtaiId) {
		HttpRequest.getInstance().request(ParamsCircle.getshowAddParams(dongtaiId), BaseEntry.class, new ResponseCallBack() {
			@Override
			public void onRequestSucess(BaseEntry result, String jsonData) {
				if (result.getStatus() == 0) {
					final TextView viewById = (TextView) finalConvertView.findViewById(R.id.tv_showNum);
					String s = viewById.getText().toString();
					if (!TextUtils.isEmpty(s)) {
						viewById.setText(("" + (Integer.parseInt(s) + 1)));
					} else {
						viewById.setText("1");
					}
				}
			}

			@Override
			public void onRequestFailed(String msg) {

			}
		}, UrlCircle.showAdd);
	}

	/**
	 * Sends a praise flag of 1 for the entry. On status 0 it marks the bean praised and adds one
	 * to its count, so 5 becomes 6. It then refreshes the icon and number only if the icon's tag
	 * is still this same bean object. The bean is updated even when the row now shows another
	 * entry, so the change appears when this entry is bound again. A failed request changes
	 * nothing.
	 */
	private void praiseDongtai(int dongtaiId, final DongTaiListEntryNew.DataBean dataBean, final ImageView iv_praise, final TextView tv_zanNum) {
		HttpRequest.getInstance().request(ParamsCircle.getPraiseDongTaiNewParams(dongtaiId, 1), BaseEntry.class, new ResponseCallBack() {
			@Override
			public void onRequestSucess(BaseEntry result, String jsonData) {
				if (result.getStatus() == 0) {
					dataBean.setIsPraise(1);
					int praiseNum = dataBean.getPraiseNum();
					praiseNum++;
					dataBean.setPraiseNum(praiseNum);
					if (iv_praise.getTag() == dataBean) {
						tv_zanNum.setText(praiseNum + "");
						iv_praise.setImageDrawable(activity.getResources().getDrawable(R.drawable.dongtai_praiseed));
					}
				}
			}

			@Override
			public void onRequestFailed(String msg) {

			}
		}, UrlCircle.praiseDongtaiNew);
	}

	/**
	 * Mirror of praiseDongtai on the same endpoint with flag 0. On status 0 it clears the praise
	 * mark and subtracts one, so 6 becomes 5, and it updates the views under the same tag check.
	 */
	private void praiseUnDongtai(int dongtaiId, final DongTaiListEntryNew.DataBean dataBean, final ImageView iv_praise, final TextView tv_zanNum) {
		HttpRequest.getInstance().request(ParamsCircle.getPraiseDongTaiNewParams(dongtaiId, 0), BaseEntry.class, new ResponseCallBack() {
			@Override
			public void onRequestSucess(BaseEntry result, String jsonData) {
				if (result.getStatus() == 0) {
					dataBean.setIsPraise(0);
					int praiseNum = dataBean.getPraiseNum();
					praiseNum--;
					dataBean.setPraiseNum(praiseNum);
					if (iv_praise.getTag() == dataBean) {
						tv_zanNum.setText(praiseNum + "");
						iv_praise.setImageDrawable(activity.getResources().getDrawable(R.drawable.dongtai_praise));
					}
				}
			}

			@Override
			public void onRequestFailed(String msg) {

			}
		}, UrlCircle.praiseDongtaiNew);
	}

	/**
	 * @param imageList  url 需要在前边拼接IMAGE_SERVER_HOST这个字段
	 * @param position
	 */
	private void startPhotoBrowseActivity(List<String> imageList, int position) {
		// Both lists are cleared first because they are adapter fields reused across launches;
		// without this, photos from earlier posts would pile up in the browser.
		selected.clear();
		selectedsmall.clear();
		for (int i = 0; i < imageList.size(); i++) {
			// The same host-prefixed URL goes into the full-size list and the small list, one
			// model per image in order, so the position index lines up in both.
			selected.add(new PhotoModel(UrlBase.IMAGE_SERVER_HOST + imageList.get(i), false));
			selectedsmall.add(new PhotoModel(UrlBase.IMAGE_SERVER_HOST + imageList.get(i), false));
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("photos", selected);
		bundle.putSerializable("smallphotos", selectedsmall);
		// This is the index of the tapped image within the list, for example 2 for the third grid
		// cell, so the browser opens at that photo.
		bundle.putInt("position", position);

		Intent i = new Intent(activity, AaPhotoBrowseActivity.class);
		i.putExtras(bundle);
		activity.startActivity(i);
	}

	/**
	 * Grid adapter for multi-image posts that do not have exactly four images. Each cell shows one
	 * URL and opens the photo browser at its own index.
	 */
	class MyImageAdapter extends BaseAdapter {
		List<String> imageUrls;

		public MyImageAdapter(List<String> imageUrls) {
			this.imageUrls = imageUrls;
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.item_dongtai_image, null);
				// Screen scaling happens only when a cell is first inflated.
				ScreenAdapterTools.getInstance().loadView(convertView);
			}
			// Cells are not cached in a holder, so the image view is looked up again on every
			// bind, and its image and click listener are replaced.
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
			ImageloadManager.display(iv, imageUrls.get(position));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startPhotoBrowseActivity(imageUrls, position);
				}
			});
			return convertView;
		}
	}

	/**
	 * Four-image variant of MyImageAdapter, the same except for the cell layout used in the 2x2
	 * grid.
	 */
	class MyImageAdapter4 extends BaseAdapter {
		List<String> imageUrls;

		public MyImageAdapter4(List<String> imageUrls) {
			this.imageUrls = imageUrls;
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// As in the other grid adapter, scaling runs right after inflation, so each cell
				// is scaled only once.
				convertView = View.inflate(activity, R.layout.item_dongtai_imageaaa, null);
				ScreenAdapterTools.getInstance().loadView(convertView);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
			ImageloadManager.display(iv, imageUrls.get(position));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startPhotoBrowseActivity(imageUrls, position);
				}
			});
			return convertView;
		}
	}

}
