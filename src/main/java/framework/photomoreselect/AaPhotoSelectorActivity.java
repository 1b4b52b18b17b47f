/*
 * Computes a selection limit from the extras, asks for the image-read permission when needed, then
 * loads image paths from MediaStore into photos, which backs the grid. Taps toggle a PhotoModel's
 * checked flag and add or remove it in selected, which keeps tap order and is what the done button
 * returns. The flag on each PhotoModel drives the check box and mask in its cell, and the done
 * button's label is refreshed from selected after each change.
 */
package framework.photomoreselect;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.teacher.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Picks pictures from the device's images (MediaStore), newest first, and returns the chosen ones
 * with RESULT_OK as an ArrayList of PhotoModel under "photos" (their file paths in
 * getOriginalPath()).
 * <p>
 * Extras: "photonum" and "forAppraise". With forAppraise, photonum is how many may be picked; without
 * it, photonum is how many pictures the caller already holds, out of MAX_PHOTOS.
 */
public class AaPhotoSelectorActivity extends Activity implements View.OnClickListener {

    /**
     * Total number of pictures the caller may end up with when forAppraise is not passed.
     */
    private static final int MAX_PHOTOS = 9;
    private static final int REQUEST_READ_IMAGES = 1;

    private final ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
    /**
     * Only the chosen entries, in the order they were tapped, each with checked set.
     */
    private final ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
    private int maxNum;
    private PhotoAdapter adapter;
    private Button doneBtn;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libs_photo_selector);
        int photonum = getIntent().getIntExtra("photonum", 0);
        // Limit for this pick: with forAppraise, photonum itself; otherwise what is left of
        // MAX_PHOTOS, e.g. photonum 3 gives 6. A negative result, such as photonum 12 without
        // forAppraise, is raised to 0, which blocks every pick.
        maxNum = Math.max(0, getIntent().getBooleanExtra("forAppraise", false) ? photonum : MAX_PHOTOS - photonum);

        ((TextView) findViewById(R.id.libs_title_text)).setText("选择图片");
        findViewById(R.id.libs_title_back).setOnClickListener(this);
        doneBtn = (Button) findViewById(R.id.libs_title_action);
        doneBtn.setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.libs_photo_empty);
        GridView grid = (GridView) findViewById(R.id.libs_photo_grid);
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(photos.get(position));
            }
        });
        // Sets the label to "完成(0/maxNum)" before any pictures load.
        updateDone();

        // From API 33 image access is asked for as READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : "android.permission.READ_EXTERNAL_STORAGE";
        // Runtime checks exist only from API 23; below that the permission is granted at install,
        // so loading starts at once. Otherwise loading waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, REQUEST_READ_IMAGES);
        } else {
            loadPhotos();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_READ_IMAGES) {
            // An empty grantResults, as from an interrupted request, counts as a denial, leaving
            // the grid empty with the empty view shown.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadPhotos();
            } else {
                Toast.makeText(this, "没有读取图片的权限", Toast.LENGTH_SHORT).show();
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadPhotos() {
        // Clearing first keeps a second load from listing each picture twice.
        photos.clear();
        // Only the DATA column (the file path) is asked for, so it is column 0 below; DATE_ADDED
        // DESC puts the newest pictures first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null) {
                        photos.add(new PhotoModel(path, false));
                    }
                }
            } finally {
                // Closing in finally releases the cursor even if reading a row throws.
                cursor.close();
            }
        }
        emptyView.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void toggle(PhotoModel photo) {
        if (photo.isChecked()) {
            photo.setChecked(false);
            selected.remove(photo);
        } else if (selected.size() >= maxNum) {
            Toast.makeText(this, "最多只能选择" + maxNum + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            photo.setChecked(true);
            selected.add(photo);
        }
        // Redraws the cells so each check box and mask match the new flag.
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        doneBtn.setText("完成(" + selected.size() + "/" + maxNum + ")");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.libs_title_action) {
            Bundle bundle = new Bundle();
            // A copy of selected goes into the result under "photos", in tap order; the PhotoModel
            // objects inside still have checked set.
            bundle.putSerializable("photos", new ArrayList<PhotoModel>(selected));
            Intent data = new Intent();
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
            finish();
        } else if (v.getId() == R.id.libs_title_back) {
            // Back returns RESULT_CANCELED with no data.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.libs_photo_selector_item, parent, false);
            }
            PhotoModel photo = photos.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.libs_photo_image);
            // MediaStore paths are file paths, so the prefix alone makes the URI the image loader
            // needs.
            String uri = "file://" + photo.getOriginalPath();
            // Cells are recycled; the tag holds the URI the ImageView last loaded, so the picture
            // is reloaded only when the cell now shows a different one, and the old drawable is
            // cleared first so it does not stay while the new one loads.
            if (!uri.equals(image.getTag())) {
                image.setTag(uri);
                image.setImageDrawable(null);
                ImageLoader.getInstance().displayImage(uri, image);
            }
            ((CheckBox) convertView.findViewById(R.id.libs_photo_check)).setChecked(photo.isChecked());
            // Check box and mask are set on every call, since a recycled cell still carries the
            // previous picture's state.
            convertView.findViewById(R.id.libs_photo_mask).setVisibility(photo.isChecked() ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
