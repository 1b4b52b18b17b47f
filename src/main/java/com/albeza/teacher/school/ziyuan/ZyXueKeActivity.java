/*
 * Shows a row of subject tabs above a swipeable pager that holds one ZyXueKeListFragment per
 * ZyType, and keeps the two in step. The tab list comes from ZyMainActivityNew.getTypeMap() and
 * must be loaded before the fragments are built, because each fragment's arguments are taken from
 * it. Tapping a tab moves the pager. Turning a page marks the matching ZyType as selected and
 * scrolls the tab strip to it, and the selection is kept as a flag on each ZyType. The activity
 * listens on ListenerManager from initView until onDestroy, and a settings-change event pushes the
 * new settings JSON into every fragment.
 */
package com.albeza.teacher.school.ziyuan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.utils.L;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseFragmentActivity;
import com.albeza.teacher.baseclass.autolayoutadapter.AutoLayoutBaseViewHolder;
import com.albeza.teacher.baseclass.autolayoutadapter.AutoLayoutQuickAdapter;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.ziyuan.bean.ZyType;
import com.albeza.teacher.school.ziyuan.fragment.ZyXueKeListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源-学科二级Activity
 */

public class ZyXueKeActivity extends BaseFragmentActivity implements ListenerManager.UpdateListener, View.OnClickListener {


    /**
     * Settings JSON from the launching intent, replaced whenever event 804 arrives; it is handed
     * to each fragment's arguments and to the settings screen.
     */
    private String userSettingJson;
    private RecyclerView rv_zy_all_title;
    private ViewPager vp_document;
    private XuekeTitleAdapter xuekeTitleAdapter;
    private XueKeVpAdapter xueKeVpAdapter;
    private List<ZyType> typeList;               //所有的集合
    /**
     * Pages are added in the same order as typeList, so tab position i and page i always refer to
     * the same ZyType.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Never changed here, so every fragment is created with label id 1.
     */
    private int labelId = 1;       //默认的教学资源标签id

    @Override
    public void onUpdate(int type, Object obj) {
        // Only event 804 is handled; its payload is cast to String, and each entry of fragmentList
        // is cast to ZyXueKeListFragment, which holds because initDocumentFragments adds nothing
        // else.
        switch (type) {
            case 804:  //修改设置之后，通知刷新页面  ((接口返回的json))
                userSettingJson = (String) obj;
                L.e("临时, 事件 ZY_UPDATE_USER_SETTING");
                for (Fragment fragment : fragmentList) {
                    ZyXueKeListFragment zyXueKeListFragment = (ZyXueKeListFragment) fragment;
                    zyXueKeListFragment.refreshDataAfterSettingChange(userSettingJson);
                }
                break;
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.ac_ziyuan_xueke);
        findViewById(R.id.btn_left_back).setOnClickListener(this);
        findViewById(R.id.iv_right).setOnClickListener(this);
        // Registered here and removed in onDestroy, so onUpdate is only reached while this screen
        // exists.
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    protected void initAction() {
        //顶部recyclerView标题
        userSettingJson = getIntent().getStringExtra("userSettingJson");
        // Must run before initDocumentFragments, which loops over typeList; the settings JSON is
        // read just before so it can go into each fragment's arguments.
        initTitleRecyclerView();
        //下面的viewPager里的fragments
        initDocumentFragments();
        // With no settings JSON the fragments are still built, carrying a null or empty value, and
        // the settings screen is then opened on top.
        if (TextUtils.isEmpty(userSettingJson)) {
            startActivity(ZyXuekeSettingActivity.class);
        }
    }

    /**
     * 初始化顶部的recyclerView;滚动至选中的tab
     */
    private void initTitleRecyclerView() {
        rv_zy_all_title = (RecyclerView) findViewById(R.id.rv_zy_all_title);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_zy_all_title.setLayoutManager(linearLayoutManager);
        typeList = ZyMainActivityNew.getTypeMap();
        xuekeTitleAdapter = new XuekeTitleAdapter(R.layout.item_ziyuan_all_title, typeList);
        rv_zy_all_title.setAdapter(xuekeTitleAdapter);
    }

    /**
     * 初始化下面的viewPager和fragments
     */
    private void initDocumentFragments() {
        vp_document = (ViewPager) findViewById(R.id.vp_document);
        for (int i = 0; i < typeList.size(); i++) {
            ZyXueKeListFragment fragment = new ZyXueKeListFragment();
            Bundle args = new Bundle();
            args.putInt("type", typeList.get(i).getId());
            args.putInt("labelId", labelId);
            args.putString("userSettingJson", userSettingJson);
            fragment.setArguments(args);
            fragmentList.add(fragment);
        }
        xueKeVpAdapter = new XueKeVpAdapter(getSupportFragmentManager());
        // Keeps every page alive: with 4 types the limit is 3, so from any page all other
        // fragments stay attached and can take setting updates; with one or no type the value
        // falls below 1 and ViewPager uses its default of 1.
        vp_document.setOffscreenPageLimit(fragmentList.size() - 1);  //预下载
        vp_document.setAdapter(xueKeVpAdapter);
        vp_document.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (ZyType zyType : typeList) {
                    zyType.setSelected(false);
                }
                // Clamps the index into 0..size-1 before it is used on typeList; for example 5
                // with 4 types becomes 3.
                if (position < 0) {
                    position = 0;
                }
                if (position > typeList.size() - 1) {
                    position = typeList.size() - 1;
                }
                typeList.get(position).setSelected(true);
                xuekeTitleAdapter.notifyDataSetChanged();
                rv_zy_all_title.scrollToPosition(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //顶部tab标题的adapter
    class XuekeTitleAdapter extends AutoLayoutQuickAdapter<ZyType> {

        public XuekeTitleAdapter(int layoutResId, List<ZyType> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final AutoLayoutBaseViewHolder baseViewHolder, final ZyType zyType) {
            L.e("临时 zyType.getName(); = " + zyType.getName());
            // Read at bind time and captured by the click handler; it stays current because every
            // selection change calls notifyDataSetChanged, which rebinds all rows.
            final boolean isSelected = zyType.isSelected();
            String name = zyType.getName();
            baseViewHolder.setText(R.id.tv_type_name, name);
            //选中是蓝色，否则是黑色
            baseViewHolder.setTextColor(R.id.tv_type_name, getResources().getColor(isSelected ? R.color.title_color : R.color.black_50));

            //是否选中
            baseViewHolder.getView(R.id.v_base_line).setVisibility(isSelected ? View.VISIBLE : View.GONE);
            baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() { //顶部tab的点击事件
                @Override
                public void onClick(View view) {
                    //当前不是选中状态就 setCurrentItem
                    if (!isSelected) {
                        // The row's adapter position equals the page index, since tabs and pages
                        // come from typeList in the same order; changing the page also runs
                        // onPageSelected.
                        vp_document.setCurrentItem(baseViewHolder.getAdapterPosition());
                    }


                    // Clears every flag and marks this tab even when it was already selected, then
                    // rebinds so only one row shows the underline and the blue text.
                    for (ZyType zyType : typeList) {
                        zyType.setSelected(false);
                    }
                    zyType.setSelected(true);
                    xuekeTitleAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    //fragment_adapter
    class XueKeVpAdapter extends FragmentPagerAdapter {

        public XueKeVpAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment; FragmentPagerAdapter only asks for it when its
            // FragmentManager holds no fragment for that position yet.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.iv_right:
                // Passes the current settings JSON, which is null or empty if none came with the
                // intent and no 804 event has arrived.
                ZyXuekeSettingActivity.start(this, userSettingJson);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
    }
}
