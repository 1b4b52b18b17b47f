package framework.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.albeza.teacher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照 / 从相册选择. The picture comes back to the activity's onActivityResult: request 1 from
 * the camera (the file is getPhotoUri()), request 2 from the album (the picture is
 * data.getData(), see getMediaImagePath).
 */
public class GetPhotoDialog extends CommonDialog {

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;

	private Uri photoUri;

	public GetPhotoDialog(Activity activity, String title) {
		super(activity, R.layout.utils_dialog_bottom_to_up, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		if (!TextUtils.isEmpty(title)) {
			TextView tvTitle = (TextView) dlgView.findViewById(R.id.utils_tv_title);
			tvTitle.setText(title);
			tvTitle.setVisibility(View.VISIBLE);
		}
		TextView tvCamera = (TextView) dlgView.findViewById(R.id.utils_tv_a);
		tvCamera.setText("拍照");
		tvCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				fromXiangJi();
			}
		});
		TextView tvAlbum = (TextView) dlgView.findViewById(R.id.utils_tv_b);
		tvAlbum.setText("从相册选择");
		tvAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				fromXiangCe();
			}
		});
		dlgView.findViewById(R.id.utils_tv_c).setVisibility(View.GONE);
		getWindow().setGravity(android.view.Gravity.BOTTOM);
		dlgView.findViewById(R.id.utils_tv_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void initDlgView() {
	}

	/** Camera: the picture is written to a new file, getPhotoUri(). */
	public void fromXiangJi() {
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = activity.getFilesDir();
		}
		dir.mkdirs();
		photoUri = Uri.fromFile(new File(dir, "photo_" + System.currentTimeMillis() + ".jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/** Album: one picture. */
	public void fromXiangCe() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	/** File of the last camera picture (a file: Uri). */
	public Uri getPhotoUri() {
		return photoUri;
	}

	/**
	 * Local path of the picture at uri: the file itself, the media store's file, or else a copy
	 * of its content in the cache. null when it cannot be read.
	 */
	public static String getMediaImagePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		try (Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				String path = index < 0 ? null : cursor.getString(index);
				if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
					return path;
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		File out = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
		try (InputStream in = context.getContentResolver().openInputStream(uri);
				OutputStream os = new FileOutputStream(out)) {
			if (in == null) {
				return null;
			}
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				os.write(buf, 0, n);
			}
			return out.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Path of a crop result: the bitmap it returns ("data", asked for with return-data) saved in
	 * the cache, or else the picture its Uri names.
	 */
	public static String getMediaImagePathForCrop(Intent data) {
		Bitmap bitmap = data.getParcelableExtra("data");
		if (bitmap == null) {
			return getMediaImagePath(com.albeza.teacher.app.IAppclication.getInstance(), data.getData());
		}
		File out = new File(com.albeza.teacher.app.IAppclication.getInstance().getCacheDir(),
				"crop_" + System.currentTimeMillis() + ".jpg");
		try (OutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
			return out.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
