/*
 * Shows the school-based courses: a three-column grid of fixed course-type tabs above a ViewPager
 * of ZyCoutseListFragment pages, one per tab. Unlike the other resource tabs, the types here are
 * created locally with ids 0, 1 and 2, and the first one starts selected. findViewAndInitAction
 * fills typeList in the tab step before the page step reads it to build pages. A tab click moves
 * the pager; a page change clears every ZyType flag, marks the shown type, redraws the grid and
 * scrolls to that tab, keeping one highlighted tab.
 */
package com.albeza.teacher.school.ziyuan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseFragment;
import com.albeza.teacher.httpresponse.school.ziyuan.CuotibenListEntry;
import com.albeza.teacher.httpresponse.school.ziyuan.ZyListEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.ziyuan.ZyMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源模块-校本：按课程类型（全部/优课/微课）分页展示课程列表
 */
public class ZiYuanXiaoBenFragment extends BaseFragment implements ListenerManager.UpdateListener {

    private RecyclerView rv_zy_xiaoben_title;
    private RecyclerView rv_zy_all_content;
    private ImageView iv_nodata;
    private MyAdapter myAdapter;
    private MyVpAdapter myVpAdapter;
    private List<CuotibenListEntry.CuotiInfoBean.QuestionsBean> dataList;
    private List<ZyListEntry.DataBean> contentList = new ArrayList<>();
    private int currentType;
    private int page = 1;
    private int pageSize = 10;
    private String userSettingJson;
    private ViewPager vp_document;
    /**
     * Holds the three course pages in tab order, so the page for tab i is fragmentList.get(i).
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Starts empty and is filled with the three fixed course types in initTitleRecyclerView.
     */
    private List<ZyMainActivity.ZyType> typeList = new ArrayList<>();
    private ZyMainActivity zyMainActivity;

    @Override
    public void setContentView() {
        setRootView(R.layout.fr_ziyuan_xiaoben);
    }

    @Override
    public void findViewAndInitAction() {
        // With no attached activity getActivity() returns null and neither the grid nor the pager
        // is built.
        zyMainActivity = (ZyMainActivity) getActivity();
        if (zyMainActivity != null) {
            initTitleRecyclerView();
            initCourseFragments();
        }
    }

    /**
     * Appends three types to typeList, so it expects the list to be empty; a second call on the
     * same instance would show six tabs. The grid has three columns, so the three tabs fit in one
     * row.
     */
    private void initTitleRecyclerView() {
        rv_zy_xiaoben_title = (RecyclerView) rootView.findViewById(R.id.rv_zy_xiaoben_title);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 3);
        rv_zy_xiaoben_title.setLayoutManager(linearLayoutManager);
        // Id 0 is created selected so the first tab is highlighted before any page-change event
        // arrives, matching the pager's initial page 0.
        typeList.add(new ZyMainActivity.ZyType(0, "全部", true));
        typeList.add(new ZyMainActivity.ZyType(1, "优课"));
        typeList.add(new ZyMainActivity.ZyType(2, "微课"));
        myAdapter = new MyAdapter(R.layout.item_ziyuan_xiaoben_title, typeList);
        rv_zy_xiaoben_title.setAdapter(myAdapter);
    }

    /**
     * Each course page receives its type id (0, 1 or 2) under the Bundle key "type".
     */
    private void initCourseFragments() {
        vp_document = (ViewPager) rootView.findViewById(R.id.vp_document);
        for (int i = 0; i < typeList.size(); i++) {
            ZyCoutseListFragment zyCoutseListFragment = new ZyCoutseListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", typeList.get(i).getId());
            zyCoutseListFragment.setArguments(bundle);
            fragmentList.add(zyCoutseListFragment);
        }

        ZyMainActivity zyMainActivity = (ZyMainActivity) getActivity();

        myVpAdapter = new MyVpAdapter(getChildFragmentManager());

        // Three pages give a limit of 2, so all course lists stay alive while switching between
        // tabs.
        vp_document.setOffscreenPageLimit(fragmentList.size() - 1);
        vp_document.setAdapter(myVpAdapter);

        vp_document.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (ZyMainActivity.ZyType zyType : typeList) {
                    zyType.setSelected(false);
                }
                // Keeps the index within 0..2 for the three tabs, e.g. 4 becomes 2, before
                // indexing typeList.
                position = position < 0 ? 0 : (position > typeList.size() - 1 ? typeList.size() - 1 : position);
                typeList.get(position).setSelected(true);
                myAdapter.notifyDataSetChanged();
                // Scrolls the grid so the selected tab is shown; with one row of three tabs this
                // is usually already visible.
                rv_zy_xiaoben_title.scrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Returns the list the pager adapter itself reads.
     */
    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    @Override
    public void onUpdate(int protocol, Object object) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters this fragment from the ListenerManager singleton when its view is torn down.
        ListenerManager.getInstance().unregistObserver(this);
    }

    /**
     * Uses the plain BaseQuickAdapter with the xiaoben tab layout; a selected tab gets the title
     * colour and an underline, other tabs get neither.
     */
    class MyAdapter extends BaseQuickAdapter<ZyMainActivity.ZyType> {
        public MyAdapter(int layoutResId, List<ZyMainActivity.ZyType> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder baseViewHolder, final ZyMainActivity.ZyType zyType) {
            // Snapshot taken at bind time; the click handler uses it, and notifyDataSetChanged
            // rebinds rows so the next click sees current state.
            final boolean isSelected = zyType.isSelected();
            final String name = zyType.getName();
            baseViewHolder.setText(R.id.tv_type_name, name);
            baseViewHolder.setTextColor(R.id.tv_type_name, getResources().getColor(isSelected ? R.color.title_color : R.color.black_50));
            baseViewHolder.getView(R.id.v_base_line).setVisibility(isSelected ? View.VISIBLE : View.GONE);
            baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moving to a different page fires onPageSelected, which also resets the
                    // flags. Clicking the already selected tab leaves the pager alone.
                    if (!isSelected) {
                        currentType = zyType.getId();
                        // Grid position matches page position because both come from typeList; a
                        // -1 position is treated by ViewPager as page 0.
                        vp_document.setCurrentItem(baseViewHolder.getAdapterPosition());
                    }
                    for (ZyMainActivity.ZyType type : typeList) {
                        type.setSelected(false);
                    }
                    zyType.setSelected(true);
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Supplies the prebuilt course pages by index, with a count equal to the three types.
     */
    class MyVpAdapter extends FragmentPagerAdapter {
        public MyVpAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
