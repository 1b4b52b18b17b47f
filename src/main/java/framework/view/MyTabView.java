/*
 * createView builds a vertical layout of a white tab row, a thin divider and a ViewPager whose
 * adapter returns the given fragments by position. Tab i and page i share an index: a tap moves
 * the pager to page i, and the pager's page change listener calls selectTab to recolour the tabs.
 * tabViews holds the tabs in that order so selectTab can reach them by position.
 */
package framework.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.teacher.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A row of tabs over a pager of fragments. Tapping a tab shows its page; swiping the pager selects
 * the matching tab.
 */
public class MyTabView extends LinearLayout {
    private final List<TextView> tabViews = new ArrayList<>();
    private LinearLayout tabBar;
    private ViewPager viewPager;

    public MyTabView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Builds one tab per entry of titles, paired by index with fragments. Each map holds the tab's
     * title as its key and, as its value, a drawable id shown above the title, or null for none.
     */
    public void createView(List<Map<String, Integer>> titles, final List<Fragment> fragments, FragmentManager fm) {
        // Clears earlier content, so calling createView again rebuilds the whole view rather than
        // adding a second set.
        removeAllViews();
        tabViews.clear();
        float density = getResources().getDisplayMetrics().density;

        tabBar = new LinearLayout(getContext());
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(getResources().getColor(android.R.color.white));
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * density)));

        View line = new View(getContext());
        line.setBackgroundColor(getResources().getColor(R.color.views_divider));
        // The divider is half a density-independent pixel and never below 1 pixel: density 3 gives
        // 1 and density 4 gives 2.
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) (density / 2))));

        for (int i = 0; i < titles.size(); i++) {
            Map<String, Integer> title = titles.get(i);
            String text = "";
            Integer icon = null;
            // Keeps the last entry the map iterates, so each map is meant to hold one entry; an
            // empty map gives a blank tab without an icon.
            for (Map.Entry<String, Integer> entry : title.entrySet()) {
                text = entry.getKey();
                icon = entry.getValue();
            }
            TextView tab = new TextView(getContext());
            tab.setText(text);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            if (icon != null) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            }
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // viewPager is read at tap time, by which point it has been set below; false
                    // jumps without the slide animation.
                    viewPager.setCurrentItem(index, false);
                }
            });
            // Zero width with weight 1 splits the row evenly between the tabs.
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabViews.add(tab);
        }

        viewPager = new ViewPager(getContext());
        // FragmentPagerAdapter puts the fragments into the container with this id.
        viewPager.setId(View.generateViewId());
        // With n fragments, a limit of n - 1 keeps every page alive; 4 pages keep 3 off screen.
        // ViewPager accepts no limit below 1.
        viewPager.setOffscreenPageLimit(Math.max(1, fragments.size() - 1));
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        viewPager.setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The first page appears without a page change event, so tab 0 is highlighted directly.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tab = tabViews.get(i);
            boolean selected = i == position;
            tab.setTextColor(getResources().getColor(selected ? R.color.views_tab_text_selected : R.color.views_tab_text));
            tab.setSelected(selected);
        }
    }
}
