/*
 * Reads the picture lists and the start index from the intent extras, then fills a ViewPager whose
 * adapter inflates one page per PhotoModel and loads it through the shared ImageLoader. The page
 * listener and the first setup both go through showIndex, so the title reads "n/total" for the
 * page on screen. The activity itself is the click listener for the back button and for every
 * page, and any such click finishes it.
 */
package framework.photobrowse;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import framework.photomoreselect.PhotoModel;

/**
 * Shows pictures full screen, one per page, starting at "position". "photos" (PhotoModel list) holds
 * the pictures by URL or file path; "smallphotos", when given, holds smaller versions in the same
 * order, shown while the full picture loads. A tap on a picture closes the screen.
 */
public class AaPhotoBrowseActivity extends Activity implements View.OnClickListener {

    private List<PhotoModel> photos;
    private List<PhotoModel> smallPhotos;
    private TextView titleText;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libs_photo_pager);
        Bundle extras = getIntent().getExtras();
        // Missing extras or a missing "photos" entry end up as an empty list, so the adapter and
        // title code never see null; smallPhotos may stay null.
        photos = extras == null ? null : (List<PhotoModel>) extras.getSerializable("photos");
        smallPhotos = extras == null ? null : (List<PhotoModel>) extras.getSerializable("smallphotos");
        if (photos == null) {
            photos = new ArrayList<PhotoModel>();
        }
        int position = extras == null ? 0 : extras.getInt("position", 0);
        // Clamps the start page into the list: 7 with 3 pictures becomes 2, a negative value
        // becomes 0, and with no pictures min gives -1, which max lifts back to 0.
        position = Math.max(0, Math.min(position, photos.size() - 1));

        findViewById(R.id.libs_title_back).setOnClickListener(this);
        findViewById(R.id.libs_title_action).setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.libs_title_text);
        ViewPager pager = (ViewPager) findViewById(R.id.libs_photo_pager);
        pager.setAdapter(new PhotoPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // false jumps to the start page without scrolling; showIndex is then called directly so
        // the title is set even if the listener does not fire for this jump.
        pager.setCurrentItem(position, false);
        showIndex(position);
    }

    private void showIndex(int position) {
        // Shows a 1-based counter, e.g. page 0 of 5 as "1/5"; an empty list gives a blank title.
        titleText.setText(photos.isEmpty() ? "" : (position + 1) + "/" + photos.size());
    }

    private static String toUri(String path) {
        return path == null || path.contains("://") ? path : "file://" + path;
    }

    @Override
    public void onClick(View v) {
        finish();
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

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = getLayoutInflater().inflate(R.layout.libs_photo_page, container, false);
            ImageView small = (ImageView) page.findViewById(R.id.libs_photo_small);
            ImageView big = (ImageView) page.findViewById(R.id.libs_photo_big);
            // The small version is loaded only when that list was given and has an entry at this
            // index; the big picture is loaded on the same page either way.
            if (smallPhotos != null && position < smallPhotos.size()) {
                ImageLoader.getInstance().displayImage(toUri(smallPhotos.get(position).getOriginalPath()), small);
            }
            ImageLoader.getInstance().displayImage(toUri(photos.get(position).getOriginalPath()), big);
            // Tapping anywhere on the page calls onClick, which closes the screen.
            page.setOnClickListener(AaPhotoBrowseActivity.this);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page is returned as its own key (see isViewFromObject), so the key object is
            // the view to remove.
            container.removeView((View) object);
        }
    }
}
