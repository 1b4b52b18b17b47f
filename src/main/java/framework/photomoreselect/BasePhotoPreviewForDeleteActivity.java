/*
 * Loads the list and start page from the extras into a ViewPager and labels the title's action
 * button for deletion. deleteCurrent removes the picture on screen from photos, broadcasts its
 * index to this app only, then either closes the screen or rebuilds the pages. Because
 * getItemPosition returns POSITION_NONE, the rebuild redraws every page from the shortened list.
 * The title counter is refreshed after each page change and each deletion.
 */
package framework.photomoreselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Previews the chosen pictures ("photos", PhotoModel list of paths or URLs) from "position" and lets
 * the user delete them. Each deletion is broadcast as ACTION_DELETED with the deleted picture's
 * index in the caller's list under "Current"; the screen closes when none are left.
 */
public class BasePhotoPreviewForDeleteActivity extends Activity implements View.OnClickListener {

    /** The action the publishing screens listen for. */
    private static final String ACTION_DELETED = "com.yidian.main.WriteDynamicActivityModify";

    private List<PhotoModel> photos;
    private ViewPager pager;
    private TextView titleText;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libs_photo_pager);
        Bundle extras = getIntent().getExtras();
        photos = extras == null ? null : (List<PhotoModel>) extras.getSerializable("photos");
        if (photos == null) {
            photos = new ArrayList<PhotoModel>();
        }
        int position = extras == null ? 0 : extras.getInt("position", 0);
        // Clamps the start page into the list; with no pictures min gives -1 and the result is 0.
        position = Math.max(0, Math.min(position, photos.size() - 1));

        findViewById(R.id.libs_title_back).setOnClickListener(this);
        Button deleteBtn = (Button) findViewById(R.id.libs_title_action);
        deleteBtn.setText("删除");
        deleteBtn.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.libs_title_text);
        pager = (ViewPager) findViewById(R.id.libs_photo_pager);
        pager.setAdapter(new PhotoPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        pager.setCurrentItem(position, false);
        showIndex(position);
    }

    private void showIndex(int position) {
        titleText.setText(photos.isEmpty() ? "" : (position + 1) + "/" + photos.size());
    }

    private void deleteCurrent() {
        if (photos.isEmpty()) {
            finish();
            return;
        }
        // The index is read before removal, so the broadcast carries the position the picture had,
        // e.g. deleting the second of three sends 1.
        int current = pager.getCurrentItem();
        photos.remove(current);
        Intent intent = new Intent(ACTION_DELETED);
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(getPackageName());
        intent.putExtra("Current", current);
        sendBroadcast(intent);
        // Deleting the last picture closes the screen right after the broadcast, so no empty pager
        // is shown.
        if (photos.isEmpty()) {
            finish();
            return;
        }
        pager.getAdapter().notifyDataSetChanged();
        // ViewPager keeps the current index within the new count, so deleting the last of three
        // pages moves to index 1 and the title reads "2/2".
        showIndex(pager.getCurrentItem());
    }

    private static String toUri(String path) {
        return path == null || path.contains("://") ? path : "file://" + path;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.libs_title_action) {
            deleteCurrent();
        } else {
            // Any other click, here the back button, closes without setting a result.
            finish();
        }
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /** Pages are rebuilt after a deletion, so each shows the picture now at its index. */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = getLayoutInflater().inflate(R.layout.libs_photo_page, container, false);
            ImageView big = (ImageView) page.findViewById(R.id.libs_photo_big);
            // Each page is built from the list as it is now, so after a deletion the rebuilt pages
            // show the shifted pictures at their new index.
            ImageLoader.getInstance().displayImage(toUri(photos.get(position).getOriginalPath()), big);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
