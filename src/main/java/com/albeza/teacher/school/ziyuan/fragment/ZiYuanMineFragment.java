/*
 * Shows the user's own resources as tab-selected pages: a horizontal strip of type tabs drawn from
 * the host ZyMainActivity above a ViewPager of ZyMineDocumentListFragment pages, one page per
 * type. findViewAndInitAction sets up the tabs before the pages because page creation loops over
 * the typeList loaded in the tab step. Selection lives in each ZyType's selected flag. Tapping a
 * tab switches the page, and switching the page clears all flags, marks the new one, redraws the
 * strip and scrolls to it, so both routes end with exactly one highlighted tab.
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

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseFragment;
import com.albeza.teacher.baseclass.autolayoutadapter.AutoLayoutBaseViewHolder;
import com.albeza.teacher.baseclass.autolayoutadapter.AutoLayoutQuickAdapter;
import com.albeza.teacher.httpresponse.school.ziyuan.CuotibenListEntry;
import com.albeza.teacher.httpresponse.school.ziyuan.ZyListEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.ziyuan.ZyMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源模块-我的资源：按资源类型分页展示文档列表
 */
public class ZiYuanMineFragment extends BaseFragment implements ListenerManager.UpdateListener {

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
     * Ordered like typeList, so tab position i and page position i stand for the same type id.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<ZyMainActivity.ZyType> typeList;
    /**
     * Cast from getActivity() in findViewAndInitAction; it provides getTypeMap.
     */
    private ZyMainActivity zyMainActivity;

    @Override
    public void setContentView() {
        setRootView(R.layout.fr_ziyuan_all);
    }

    @Override
    public void findViewAndInitAction() {
        // A null activity means the fragment is detached; setup is then skipped entirely and all
        // view fields stay null.
        zyMainActivity = (ZyMainActivity) getActivity();
        if (zyMainActivity != null) {
            initTitleRecyclerView();
            initDocumentFragments();
        }
    }

    /**
     * Lays tabs out left to right and loads typeList from the activity, which
     * initDocumentFragments then depends on.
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
     * Builds each page with its type id in a Bundle under "type", in typeList order, then links
     * pager moves to the tab highlight.
     */
    private void initDocumentFragments() {
        vp_document = (ViewPager) rootView.findViewById(R.id.vp_document);
        for (int i = 0; i < typeList.size(); i++) {
            ZyMineDocumentListFragment zyDocumentListFragment = new ZyMineDocumentListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", typeList.get(i).getId());
            zyDocumentListFragment.setArguments(bundle);
            fragmentList.add(zyDocumentListFragment);
        }

        ZyMainActivity zyMainActivity = (ZyMainActivity) getActivity();

        myVpAdapter = new MyVpAdapter(getChildFragmentManager());

        // Retains all pages off screen: with 5 types the limit is 4, so none is destroyed while
        // swiping. With a single type the value 0 is raised by ViewPager to 1.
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
                // Keeps the index inside typeList bounds, e.g. -1 becomes 0 and 7 with 4 types
                // becomes 3, before it is used to index the list.
                position = position < 0 ? 0 : (position > typeList.size() - 1 ? typeList.size() - 1 : position);
                typeList.get(position).setSelected(true);
                myAdapter.notifyDataSetChanged();
                // Needed because the selected tab may sit outside the visible part of the
                // horizontal strip.
                rv_zy_all_title.scrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Exposes the same list instance the pager adapter reads, not a copy.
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
        // Detaches this fragment from the ListenerManager singleton when the view goes away.
        ListenerManager.getInstance().unregistObserver(this);
    }

    /**
     * Draws each type tab: title colour plus underline when selected, the dimmer colour without an
     * underline otherwise, and a click handler that changes the selection.
     */
    class MyAdapter extends AutoLayoutQuickAdapter<ZyMainActivity.ZyType> {
        public MyAdapter(int layoutResId, List<ZyMainActivity.ZyType> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final AutoLayoutBaseViewHolder baseViewHolder, final ZyMainActivity.ZyType zyType) {
            // This value is frozen when the row is bound; clicks rely on the rebind from
            // notifyDataSetChanged to see fresh state.
            final boolean isSelected = zyType.isSelected();
            final String name = zyType.getName();
            baseViewHolder.setText(R.id.tv_type_name, name);
            baseViewHolder.setTextColor(R.id.tv_type_name, getResources().getColor(isSelected ? R.color.title_color : R.color.black_50));
            baseViewHolder.getView(R.id.v_base_line).setVisibility(isSelected ? View.VISIBLE : View.GONE);
            baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an unselected tab changes the page, and changing to another page also
                    // triggers onPageSelected. Tapping the current tab skips this and just
                    // reapplies the same highlight below.
                    if (!isSelected) {
                        currentType = zyType.getId();
                        // Relies on tab index matching page index; a -1 adapter position is
                        // treated by ViewPager as the first page.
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
     * Hands ViewPager the fragments already in fragmentList rather than creating them on demand.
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
