/*
 * Runs the launch screen. It goes full-screen, fades the root layout in, and after 1.5 s either
 * opens LoginActivity or, on the first launch only, shows a four-page ViewPager guide. The flag
 * "key_is_first_open_app" in CacheManager decides which path is taken, and it is cleared before
 * the guide appears. On the guide, the entry button shows on the last page or after a tap on the
 * root layout, and the button opens the login screen. An optional auto-scroll loop runs between
 * the handler and sendScrollMessage, gated by isAutoScroll.
 */
package com.albeza.teacher.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.manager.CacheManager;

import framework.util.BitmapTool;
import framework.util.ShiPeiUtils;

import java.io.IOException;
import java.io.InputStream;

public class WelcomeActivity extends Activity  implements ViewPager.OnPageChangeListener{

    /**
     * The number of drawables sets the page count, the dot count and which page counts as last
     * (index 3).
     */
    private static final int pics[] = { R.drawable.yindao_new_a, R.drawable.yindao_new_b,
            R.drawable.yindao_new_c,R.drawable.yindao_new_d};
    private ViewPagerAdapter vpAdapter;
    private boolean isAutoScroll;

    /**
     * Each message jumps to currentIndex and then, delayTime later, moves one page on and sends
     * another message while isAutoScroll is true, so it keeps looping until stopped. For example,
     * from page 1 it reaches page 2 after 3000 ms. It needs vp, which exists only after
     * initViewPager.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            vp.setCurrentItem(currentIndex);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAutoScroll) {
                        vp.setCurrentItem(currentIndex + 1, true);
                        sendScrollMessage(delayTime);
                    }
                }
            }, delayTime);
        }
    };

    private Context context;
    private ViewPager vp;
    private RadioGroup gallery_points;
    private LayoutInflater inflater;
    private LinearLayout layout;
    private RadioButton[] gallery_point;
    private int currentIndex;
    private long delayTime = 3000;
    private Button btn_welcome_experience;
    private RelativeLayout splash_main_rl;
    /**
     * Holds only the most recently decoded page, because getView overwrites it on each call.
     */
    private Bitmap bitmap;
    private ImageView imageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removed from the app's activity list again in onDestroy.
        IAppclication.getActivityList().add(this);
        // 全屏设置，隐藏窗口所有装饰
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ShiPeiUtils.setSize(this, false, 720, 1280);
        setContentView(R.layout.ac_welcome);
        this.splash_main_rl = (RelativeLayout) findViewById(R.id.splash_main_rl);
        this.btn_welcome_experience = (Button) findViewById(R.id.btn_welcome_experience);
        btn_welcome_experience.setOnClickListener(listener);
        splash_main_rl.setOnClickListener(listener);

        // Fades from 20% to full opacity over 1000 ms.
        AlphaAnimation fadeIn = new AlphaAnimation(0.2f, 1.0f);
        fadeIn.setDuration(1000);
        splash_main_rl.startAnimation(fadeIn);
        context = getApplicationContext();
        inflater = LayoutInflater.from(context);
        IAppclication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the user leaves before the delay ends, the flag is still cleared, so the
                // guide is not offered on the next launch.
                if (WelcomeActivity.this.isFinishing()) {
                    CacheManager.getInstance().putBoolean("key_is_first_open_app", false);
                    return;
                }

                // The default of true makes a launch with no stored value count as the first one.
                if (!CacheManager.getInstance().getBoolean("key_is_first_open_app", true)) {// 不是第一次打开就直接到登录页面
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    WelcomeActivity.this.finish();
                    System.gc();
                } else {// 第一次打开就初始化引导页面
                    // Cleared before the guide is built, so the guide shows only once even if the
                    // user quits partway through.
                    CacheManager.getInstance().putBoolean("key_is_first_open_app", false);
                    initViewPager();
                }
            }
        }, 1500);


    }

    /**
     * Decodes the page image from its raw resource stream. A failure to close the stream is
     * ignored.
     */
    private View getView(int postion) {
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setLayoutParams(mParams);
        InputStream is = this.getResources().openRawResource(pics[postion]);
        bitmap = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
        }
        iv.setImageBitmap(bitmap);
        return iv;
    }

    private void initViewPager() {
        gallery_points = (RadioGroup) findViewById(R.id.galleryRaidoGroup);
        // The dot group stays hidden even though initDots fills it and onPageSelected keeps
        // updating it.
        gallery_points.setVisibility(View.GONE);
        vp = (ViewPager) findViewById(R.id.vp_wellcome);
        vpAdapter = new ViewPagerAdapter();
        vp.setAdapter(vpAdapter);
        // Registers this activity so that onPageSelected drives the button and the dots.
        vp.setOnPageChangeListener(this);
        initDots();
    }

    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int postion, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            // pics is a fixed non-null array, so this always returns 4.
            return pics != null ? pics.length : 0;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            imageView = (ImageView) getView(position);
            ((ViewPager) container).addView(imageView, 0);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }
    }

    private void initDots() {
        // One dot per page. Each dot's id is set to its page index so that check(id) can select it
        // by position.
        gallery_point = new RadioButton[pics.length];
        for (int i = 0; i < gallery_point.length; i++) {
            layout = (LinearLayout) inflater.inflate(R.layout.gallery_icon,
                    null);
            gallery_point[i] = (RadioButton) layout
                    .findViewById(R.id.gallery_radiobutton);
            if (i == 0) {
                gallery_point[i].setChecked(true);
            }
            gallery_point[i].setId(i);
            int wh = BitmapTool.dp2px(context, 10);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(wh, wh);
            gallery_point[i].setLayoutParams(layoutParams);
            layoutParams.setMargins(4, 0, 4, 0);
            gallery_point[i].setClickable(false);
            // The dot is taken out of its inflated wrapper first, because a view can have only one
            // parent when addView is called.
            layout.removeView(gallery_point[i]);
            gallery_points.addView(gallery_point[i]);
        }
        // The tracked page is reset to the first one, matching the first dot being checked.
        currentIndex = 0;
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // A tap on the root only reveals the entry button. Leaving the screen happens
                // through the button.
                case R.id.splash_main_rl:
                    init();
                    break;
                case R.id.btn_welcome_experience:
                    Intent intent = new Intent(WelcomeActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    WelcomeActivity.this.finish();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // On the last page (index 3) the button shows. Any other page hides it again, even if a
        // root tap had shown it.
        if (position == pics.length - 1) {
            btn_welcome_experience.setVisibility(View.VISIBLE);
            btn_welcome_experience.setClickable(true);
        } else {
            btn_welcome_experience.setVisibility(View.GONE);
        }

        // This is recorded so the auto-scroll handler continues from the page the user is on.
        this.currentIndex = position;
        // Positions past the last dot are clamped to it, so position 3 and anything above select
        // dot 3.
        if (position >= gallery_point.length - 1) {
            gallery_points.check(gallery_point[gallery_point.length - 1]
                    .getId());
        } else {
            gallery_points.check(gallery_point[position].getId());
        }
    }

    private void init() {
        btn_welcome_experience.setVisibility(View.VISIBLE);
        btn_welcome_experience.setClickable(true);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IAppclication.getActivityList().remove(this);
        // Only the last decoded page bitmap is recycled here.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void startAutoScroll() {
        Iloger.d("WelcomeActivity", "startAutoScroll : currentIndex = " + currentIndex);
        isAutoScroll = true;
        // The first jump happens as soon as the message is handled, and later steps wait delayTime
        // each.
        sendScrollMessage(2000);
    }

    public void stopAutoScroll() {
        Iloger.d("WelcomeActivity", "stopAutoScroll : currentIndex = " + currentIndex);
        isAutoScroll = false;
        // Removes both the pending message and any pending scroll runnable, so the loop stops even
        // in the middle of a wait.
        handler.removeCallbacksAndMessages(null);
    }

    private void sendScrollMessage(long delayTimeInMills) {
        // Sends an empty message at once. The handler itself supplies the delay through
        // postDelayed.
        handler.obtainMessage().sendToTarget();
    }


}
