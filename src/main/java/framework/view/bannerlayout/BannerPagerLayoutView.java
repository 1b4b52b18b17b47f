/*
 * Shows a ViewPager with a row of dots over its bottom centre. initBanner resets everything: it
 * stops any running turn, installs a fresh adapter that builds one ImageView per page, rebuilds
 * the dots and, if asked, posts scrollTask on the main-looper handler. scrollTask reposts itself
 * each interval while autoScroll is set and there is more than one page. Page changes, whether
 * from a swipe or from scrollTask, reach selectDot through the page-change listener. Attaching to
 * and detaching from the window remove the pending task and may post it again, which keeps at most
 * one task pending.
 */
package framework.view.bannerlayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albeza.teacher.R;
import com.albeza.teacher.httpresponse.BannerEntry;
import com.albeza.teacher.manager.ImageloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of pictures paged sideways, with a row of dots marking the current one. Each picture is
 * a local drawable when the bean names one, else the picture at the bean's path. It can turn to
 * the next picture by itself every few seconds until stopScroll.
 */
public class BannerPagerLayoutView extends FrameLayout {
    /**
     * Milliseconds before the first automatic turn and between later ones.
     */
    private static final long SCROLL_INTERVAL = 3000;

    /**
     * Bound to the main looper, so scrollTask always runs on the UI thread whichever thread posts
     * it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds one dot per page, but only when there are at least two pages; otherwise it is empty
     * and selectDot does nothing.
     */
    private final List<ImageView> dots = new ArrayList<>();
    private ViewPager viewPager;
    private LinearLayout dotBar;
    /**
     * Page count recorded by initBanner; scrollTask and onAttachedToWindow check it before turning
     * pages.
     */
    private int count;
    /**
     * Cleared by stopScroll; onAttachedToWindow reads it to decide whether to resume turning.
     */
    private boolean autoScroll;
    /**
     * Zero means no height was set, so onMeasure works the height out itself.
     */
    private int viewHeight;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (autoScroll && count > 1) {
                // Wraps back to the first page: with count 3, page 2 goes to (2 + 1) % 3 = 0, with
                // the smooth animation.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                // The task reposts itself, so one post keeps it running until removeCallbacks or
                // until the condition above fails.
                handler.postDelayed(this, SCROLL_INTERVAL);
            }
        }
    };

    public BannerPagerLayoutView(Context context) {
        super(context);
        init(context);
    }

    public BannerPagerLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        viewPager = new ViewPager(context);
        // Added before dotBar, so the dots draw on top of the pictures.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotBar = new LinearLayout(context);
        dotBar.setOrientation(LinearLayout.HORIZONTAL);
        int margin = dp(8);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = margin;
        addView(dotBar, lp);
        // Both swipes and scrollTask end up here, so the dots follow every page change.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /**
     * Shows the given pictures from the first one; with autoScroll they turn by themselves.
     */
    public void initBanner(final Activity activity, final List<BannerEntry.BannerBean> data, boolean autoScroll) {
        // Removes any task still pending from an earlier call; without it a second call would
        // leave two copies turning pages twice as fast.
        stopScroll();
        count = data.size();
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                BannerEntry.BannerBean bean = data.get(position);
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A resource id of 0 means there is no local picture, so the picture is loaded
                // from the bean's path instead.
                if (bean.getLocalPicResouseId() != 0) {
                    imageView.setImageResource(bean.getLocalPicResouseId());
                } else {
                    ImageloadManager.display(imageView, bean.getPicPath());
                }
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // The ImageView itself is the page key: isViewFromObject compares by identity and
                // destroyItem removes that same view.
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        // Old dots are dropped before new ones are built, so a repeated call never adds to the
        // previous set.
        dotBar.removeAllViews();
        dots.clear();
        // A single picture gets no dots, which leaves the bar empty.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                ImageView dot = new ImageView(activity);
                LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(dp(7), dp(7));
                dlp.leftMargin = dp(3);
                dlp.rightMargin = dp(3);
                dotBar.addView(dot, dlp);
                dots.add(dot);
            }
        }
        selectDot(0);

        this.autoScroll = autoScroll;
        // The flag is stored first because scrollTask checks it each time it runs.
        if (autoScroll && count > 1) {
            handler.postDelayed(scrollTask, SCROLL_INTERVAL);
        }
    }

    /**
     * Fixes the banner's height in pixels.
     */
    public void setViewHeight(int height) {
        viewHeight = height;
        // Triggers onMeasure again so the new height takes effect.
        requestLayout();
    }

    /**
     * Stops the pictures turning by themselves.
     */
    public void stopScroll() {
        autoScroll = false;
        // removeCallbacks drops the pending run; clearing the flag also stops onAttachedToWindow
        // from starting it again.
        handler.removeCallbacks(scrollTask);
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.size(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // Each call gives every dot a new oval: the selected colour for the current position
            // and the plain colour for all the others.
            circle.setColor(getResources().getColor(i == position
                    ? R.color.views_banner_dot_selected : R.color.views_banner_dot));
            dots.get(i).setImageDrawable(circle);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A height set by setViewHeight wins; without it and without a fixed height in the layout,
        // the banner takes two fifths of its width.
        if (viewHeight > 0) {
            // The set height applies as an exact size, whatever the parent's spec allows.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
        } else if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Example: a width of 1000 gives 400; under an AT_MOST limit of 300 the height becomes
            // 300.
            int height = MeasureSpec.getSize(widthMeasureSpec) * 2 / 5;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting keeps at most one task pending when the view is attached again.
        handler.removeCallbacks(scrollTask);
        if (autoScroll && count > 1) {
            handler.postDelayed(scrollTask, SCROLL_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending task is dropped; autoScroll stays set, so reattaching resumes turning.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: at density 2.75, 7 dp gives 19.25 + 0.5 = 19.75, which
        // becomes 19.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
