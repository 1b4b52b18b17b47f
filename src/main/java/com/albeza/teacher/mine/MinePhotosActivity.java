/*
 * Shows the user's photo wall as a grid, loaded from the server on create and reloaded after every
 * change. Adding a photo takes two requests in a row. The picture from the camera or the album is
 * processed, uploaded as a file, and its returned address is then posted to the wall. Deleting
 * uses a confirm dialog and a request by photo id. Tapping a cell opens the photo browser at that
 * position.
 */
package com.albeza.teacher.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.bean.mine.PhotoWallBean;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsMain;
import com.albeza.teacher.httprequest.ParamsMine;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlBase;
import com.albeza.teacher.httprequest.UrlMine;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.FileUploadEntry;
import com.albeza.teacher.httpresponse.mine.MinePhotoWallEntry;
import com.albeza.teacher.manager.ImageloadManager;

import framework.dialog.DialogUtil;
import framework.dialog.GetPhotoDialog;
import framework.dialog.ToastUtil;
import framework.photobrowse.AaPhotoBrowseActivity;
import framework.photomoreselect.PhotoModel;
import framework.util.BitmapTool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 照片墙: lists the user's photos; a new one (camera or album) is uploaded and then added to the
 * wall; a tap shows it large, a long press offers to delete it.
 */
public class MinePhotosActivity extends BaseActivity {
	private GridView gv_photos;
	private View tv_empty;
	private GetPhotoDialog getPhotodialog;
	/**
	 * The grid's adapter wraps this same list, so each change here must be followed by
	 * notifyDataSetChanged.
	 */
	private final List<PhotoWallBean> photos = new ArrayList<>();
	private PhotoAdapter adapter;

	@Override
	protected void initView() {
		setContentView(R.layout.ac_mine_photos);
		initTitleWithLeftBack("照片墙");
		gv_photos = (GridView) findViewById(R.id.gv_photos);
		tv_empty = findViewById(R.id.tv_empty);
		adapter = new PhotoAdapter(this, photos);
		gv_photos.setAdapter(adapter);
		// Also the source of the camera photo's Uri read back in onActivityResult, so it must
		// outlive the capture.
		getPhotodialog = new GetPhotoDialog(this, "");
	}

	@Override
	protected void initAction() {
		findViewById(R.id.btn_add_photo).setOnClickListener(this);
		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				browse(position);
			}
		});
		gv_photos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The photo is taken from the list before the dialog opens, so the id sent on
				// confirm is the one long-pressed even if a reload changes positions meanwhile.
				final PhotoWallBean photo = photos.get(position);
				DialogUtil.showOkCancleDialog(MinePhotosActivity.this, "确定删除这张照片吗?", new DialogUtil.DialogBtnClickCallBack() {
					@Override
					public void okClick() {
						deletePhoto(photo.getId());
					}

					@Override
					public void canleClick() {
					}
				});
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	@Override
	protected void initDataOnCreate() {
		getPhotos();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left_back) {
			finish();
		} else if (v.getId() == R.id.btn_add_photo) {
			getPhotodialog.show();
		}
	}

	private void getPhotos() {
		httpRequest(ParamsMine.getCommonParams(null, true), MinePhotoWallEntry.class, new ResponseCallBack() {
			@Override
			public void onRequestSucess(BaseEntry result, String jsonData) {
				// Any other status leaves the grid as it was, with no message.
				if (result.getStatus() == 0) {
					List<PhotoWallBean> data = ((MinePhotoWallEntry) result).getData();
					// The list is replaced, not appended to, so reloads after an add or delete
					// show exactly the server's wall.
					photos.clear();
					if (data != null) {
						photos.addAll(data);
					}
					adapter.notifyDataSetChanged();
					// The empty view is updated only on a status of 0, so a failed first load
					// shows neither photos nor the empty text.
					tv_empty.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}

			@Override
			public void onRequestFailed(String msg) {
				ToastUtil.showShort(msg);
			}
		}, UrlMine.getMyPhotos);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		String imagePath = "";
		// Code 1 is handled as the camera, whose file comes from the dialog's Uri. Code 2 is
		// handled as the album, whose path is resolved from the returned content Uri.
		if (requestCode == 1) {// 拍照
			imagePath = getPhotodialog.getPhotoUri().getPath();
		} else if (requestCode == 2 && data != null) {// 相册
			imagePath = GetPhotoDialog.getMediaImagePath(getApplicationContext(), data.getData());
		}
		Object[] objects = BitmapTool.dealBitmap(imagePath, this);
		String path = (String) objects[0];
		// The upload only starts when processing gave a path and a file exists there.
		if (path != null && new File(path).exists()) {
			uploadPhoto(path);
		}
	}

	/** 先上传图片, 成功后把图片地址加到照片墙 */
	private void uploadPhoto(String filePath) {
		// The progress dialog shown here spans both requests. It is dismissed in this method's
		// failure branches, or by addPhoto's callbacks once the wall update answers.
		DialogUtil.showRequestDialog(this, null);
		Map<String, String> files = new HashMap<>();
		files.put("file", filePath);
		HttpRequest.upload(UrlBase.FILE_UPLOAD, this, ParamsMain.getUpLoadFileParams(String.valueOf(1)), files,
				FileUploadEntry.class, new ResponseCallBack() {
					@Override
					public void onRequestSucess(BaseEntry result, String jsonData) {
						if (result.getStatus() == 0) {
							// Only the large-picture address of the upload result goes onto the
							// wall.
							addPhoto(((FileUploadEntry) result).getData().getMaxPicPath());
						} else {
							DialogUtil.dissmissRequestDialog();
							ToastUtil.showShort("照片上传失败");
						}
					}

					@Override
					public void onRequestFailed(String msg) {
						DialogUtil.dissmissRequestDialog();
						ToastUtil.showShort(msg);
					}
				});
	}

	private void addPhoto(String picPath) {
		httpRequest(ParamsMine.getPhotoUploadParams(picPath), BaseEntry.class, new ResponseCallBack() {
			@Override
			public void onRequestSucess(BaseEntry result, String jsonData) {
				DialogUtil.dissmissRequestDialog();
				if (result.getStatus() == 0) {
					ToastUtil.showShort("照片已添加");
					// The wall is reloaded from the server rather than patched locally.
					getPhotos();
				} else {
					ToastUtil.showShort(result.getMessage());
				}
			}

			@Override
			public void onRequestFailed(String msg) {
				DialogUtil.dissmissRequestDialog();
				ToastUtil.showShort(msg);
			}
		}, UrlMine.addMyPhotos);
	}

	private void deletePhoto(int id) {
		DialogUtil.showRequestDialog(this, null);
		httpRequest(ParamsMine.getPhotoDeleteParams(id), BaseEntry.class, new ResponseCallBack() {
			@Override
			public void onRequestSucess(BaseEntry result, String jsonData) {
				DialogUtil.dissmissRequestDialog();
				if (result.getStatus() == 0) {
					ToastUtil.showShort("照片已删除");
					getPhotos();
				} else {
					ToastUtil.showShort(result.getMessage());
				}
			}

			@Override
			public void onRequestFailed(String msg) {
				DialogUtil.dissmissRequestDialog();
				ToastUtil.showShort(msg);
			}
		}, UrlMine.deletePhoto);
	}

	/** 浏览大图 */
	private void browse(int position) {
		// Both lists are built in the same order as photos, so the tapped position indexes the
		// same photo in each. Paths are made absolute with the image host.
		ArrayList<PhotoModel> bigPhotos = new ArrayList<PhotoModel>();
		ArrayList<PhotoModel> smallPhotos = new ArrayList<PhotoModel>();
		for (PhotoWallBean photo : photos) {
			bigPhotos.add(new PhotoModel(UrlBase.IMAGE_SERVER_HOST + photo.getMaxPicPath(), false));
			smallPhotos.add(new PhotoModel(UrlBase.IMAGE_SERVER_HOST + photo.getMinPicPath(), false));
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("photos", bigPhotos);
		bundle.putSerializable("smallphotos", smallPhotos);
		bundle.putInt("position", position);
		Intent intent = new Intent(this, AaPhotoBrowseActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private class PhotoAdapter extends SuperBaseAdapter<PhotoWallBean> {
		PhotoAdapter(Context context, List<PhotoWallBean> data) {
			super(context, data, R.layout.item_mine_photo);
		}

		@Override
		public void conver(ViewHolder holder, PhotoWallBean item, int position) {
			ImageloadManager.display((ImageView) holder.getView(R.id.iv_photo), item.getMinPicPath());
		}
	}
}
