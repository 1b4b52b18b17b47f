/*
 * Shows a horizontal strip of resource-type tabs above a ViewPager that holds one
 * ZyDocumentListFragment per type, and keeps the highlighted tab and the visible page in step.
 * findViewAndInitAction builds the tabs first because initDocumentFragments sizes and fills the
 * pager from the typeList that the tab step reads from the host ZyMainActivity. Which tab is
 * selected is held only in each ZyType's selected flag. A tab click moves the pager, and a page
 * change clears every flag, marks the page's type, redraws the tabs and scrolls the chosen one
 * into view.
 */
package com.albeza.teacher.school.ziyuan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.utils.L;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseFragment;
import com.albeza.teacher.baseclass.autolayoutadapter.AutoLayoutBaseViewHolder;
import com.albeza.teacher.baseclass.autolayoutadapter.AutoLayoutQuickAdapter;
import com.albeza.teacher.httpresponse.school.ziyuan.CuotibenListEntry;
import com.albeza.teacher.httpresponse.school.ziyuan.ZyListEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.ziyuan.ZyMainActivity;
import com.albeza.teacher.school.ziyuan.ZyMainActivity.ZyType;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源模块：按资源类型分页展示文档列表
 */
public class ZiYuanAllFragment extends BaseFragment implements ListenerManager.UpdateListener {

    private RecyclerView rv_zy_all_title;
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
     * Pages in the same order as typeList, so index i in both lists refers to the same type;
     * MyVpAdapter serves pages from this list.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<ZyType> typeList;
    /**
     * Host activity, set in findViewAndInitAction; it supplies the type list.
     */
    private ZyMainActivity zyMainActivity;

    @Override
    public void setContentView() {
        setRootView(R.layout.fr_ziyuan_all);
    }

    @Override
    public void findViewAndInitAction() {
        // getActivity() is null when the fragment is not attached, and then no views, adapters or
        // pages are set up at all.
        zyMainActivity = (ZyMainActivity) getActivity();
        if (zyMainActivity != null) {
            initTitleRecyclerView();
            initDocumentFragments();
        }
    }

    /**
     * Must run before initDocumentFragments, which reads the typeList assigned here to decide how
     * many pages to create.
     */
    private void initTitleRecyclerView() {
        rv_zy_all_title = (RecyclerView) rootView.findViewById(R.id.rv_zy_all_title);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_zy_all_title.setLayoutManager(linearLayoutManager);
        typeList = zyMainActivity.getTypeMap();
        myAdapter = new MyAdapter(R.layout.item_ziyuan_all_title, typeList);
        rv_zy_all_title.setAdapter(myAdapter);
    }

    /**
     * Creates one page per type, each given its type id under the Bundle key "type", then wires
     * page changes back to the tab strip.
     */
    private void initDocumentFragments() {
        vp_document = (ViewPager) rootView.findViewById(R.id.vp_document);
        for (int i = 0; i < typeList.size(); i++) {
            ZyDocumentListFragment zyDocumentListFragment = new ZyDocumentListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", typeList.get(i).getId());
            zyDocumentListFragment.setArguments(bundle);
            fragmentList.add(zyDocumentListFragment);
        }

        ZyMainActivity zyMainActivity = (ZyMainActivity) getActivity();

        myVpAdapter = new MyVpAdapter(getChildFragmentManager());

        // A limit of size - 1 keeps every page alive, so switching tabs does not rebuild a list.
        // For example, 4 types give a limit of 3 and all four pages stay retained; ViewPager
        // raises any value below 1 to 1.
        vp_document.setOffscreenPageLimit(fragmentList.size() - 1);
        vp_document.setAdapter(myVpAdapter);

        vp_document.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (ZyType zyType : typeList) {
                    zyType.setSelected(false);
                }
                // Clamps into 0..size-1, e.g. position 5 with 3 types becomes 2. Pages come from
                // fragmentList, which is built with one entry per type, so a normal position is
                // already in range.
                position = position < 0 ? 0 : (position > typeList.size() - 1 ? typeList.size() - 1 : position);
                typeList.get(position).setSelected(true);
                myAdapter.notifyDataSetChanged();
                // The strip scrolls horizontally, so a selected tab can be off screen until
                // scrolled to.
                rv_zy_all_title.scrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Returns the live list itself, so callers see the same fragments the pager shows.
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
        // Removes this fragment as an observer from the ListenerManager singleton once its view is
        // destroyed.
        ListenerManager.getInstance().unregistObserver(this);
    }

    /**
     * Binds each ZyType to a tab: a selected tab gets the title colour and a visible underline,
     * and other tabs are drawn in the dimmer colour with no underline.
     */
    class MyAdapter extends AutoLayoutQuickAdapter<ZyType> {
        public MyAdapter(int layoutResId, List<ZyType> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final AutoLayoutBaseViewHolder baseViewHolder, final ZyType zyType) {
            L.e("临时 zyType.getName(); = " + zyType.getName());
            // Captured at bind time, so the click listener acts on the state the tab had when it
            // was last drawn; notifyDataSetChanged rebinds to refresh it.
            final boolean isSelected = zyType.isSelected();
            final String name = zyType.getName();
            baseViewHolder.setText(R.id.tv_type_name, name);
            baseViewHolder.setTextColor(R.id.tv_type_name, getResources().getColor(isSelected ? R.color.title_color : R.color.black_50));
            baseViewHolder.getView(R.id.v_base_line).setVisibility(isSelected ? View.VISIBLE : View.GONE);
            baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tab that was not selected moves the pager, and setCurrentItem to a
                    // different page also fires onPageSelected. The flag reset below still runs,
                    // so the highlight updates even when the pager does not move.
                    if (!isSelected) {
                        currentType = zyType.getId();
                        // The tab index equals the page index because both follow typeList order.
                        // If getAdapterPosition returns -1 (no position), ViewPager treats it as
                        // page 0.
                        vp_document.setCurrentItem(baseViewHolder.getAdapterPosition());
                    }
                    for (ZyType type : typeList) {
                        type.setSelected(false);
                    }
                    zyType.setSelected(true);
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Serves the prebuilt pages through the child FragmentManager; the page count always equals
     * the number of types.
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
