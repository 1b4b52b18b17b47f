/*
 * Shows region resources as swipeable pages, one list fragment per resource type, with a tab row
 * kept in step with the pager. initAction first fetches the user's resource settings as raw json
 * and only then builds the pages, so each fragment starts with the settings and the current
 * resource kind in its arguments. Later changes reach existing pages through refreshPages: either
 * a kind chosen in the settings dialog or an update of type 804 that carries new settings json.
 * Subclasses can swap the layout, title, label id, fragment class, refresh call and dialog through
 * the protected hooks.
 */
package com.albeza.teacher.school.ziyuan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseFragmentActivity;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.ziyuan.bean.ZyType;
import com.albeza.teacher.school.ziyuan.fragment.ZyQuyuListFragment;

import framework.dialog.CommonDialog;
import framework.dialog.ZyQuyuSettingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域资源:按分类(全部、课件、教案...)分页显示,每页一个 ZyQuyuListFragment。
 * 右上角设置选择资源方式(按教材同步 resourceKindId=1 / 按知识点 2);资源设置保存后(804)各页重新加载
 */
public class ZyQuYuActivity extends BaseFragmentActivity implements ListenerManager.UpdateListener, View.OnClickListener {

    private static final String[] KIND_NAMES = {"按教材同步", "按知识点"};

    /**
     * Stays null until the settings request returns status 0; fragments receive it as it is, null
     * included.
     */
    protected String userSettingJson;
    /**
     * 1 is the textbook-sync kind and 2 the knowledge-point kind, matching KIND_NAMES by position
     * plus one.
     */
    protected int resourceKindId = 1;
    private List<ZyType> typeList;
    private final List<Fragment> fragmentList = new ArrayList<>();
    private LinearLayout ll_type_title;
    private ViewPager vp_document;

    @Override
    protected void initView() {
        setContentView(layoutId());
        ((TextView) findViewById(R.id.title_txt)).setText(title());
        findViewById(R.id.btn_left_back).setOnClickListener(this);
        findViewById(R.id.iv_right).setOnClickListener(this);
        ll_type_title = (LinearLayout) findViewById(R.id.ll_type_title);
        vp_document = (ViewPager) findViewById(R.id.vp_document);
        // Registered here and removed in onDestroy, so onUpdate only reaches a screen that is
        // still alive.
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    protected void initAction() {
        HttpRequest.getInstance().requestNoParse(ParamsSchool.justTokenParams(), new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Only a parsable body with status 0 is kept; a bad body or a non-zero status
                // leaves the settings null.
                if (!TextUtils.isEmpty(jsonData)) {
                    try {
                        if (new JSONObject(jsonData).getInt("status") == 0) {
                            userSettingJson = jsonData;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Pages are built on success and on failure alike; until this callback runs, the
                // pager and tab row are empty.
                initPages();
            }

            @Override
            public void onRequestFailed(String msg) {
                initPages();
            }
        }, UrlSchool.ziYuanGetUserData);
    }

    private void initPages() {
        typeList = ZyMainActivityNew.getTypeMap();
        for (int i = 0; i < typeList.size(); i++) {
            final int index = i;
            // Each tab is added to the title row in the same order as its fragment, so child i of
            // ll_type_title, typeList entry i and page i always refer to the same type.
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_zy_type_tab, ll_type_title, false);
            tab.setText(typeList.get(i).getName());
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vp_document.setCurrentItem(index);
                }
            });
            ll_type_title.addView(tab);

            Fragment fragment = newListFragment();
            Bundle args = new Bundle();
            args.putInt("type", typeList.get(i).getId());
            args.putInt("labelId", labelId());
            args.putInt("resourceKindId", resourceKindId);
            // These arguments are a snapshot taken now; later settings changes reach the fragment
            // through refresh instead.
            args.putString("userSettingJson", userSettingJson);
            fragment.setArguments(args);
            fragmentList.add(fragment);
        }
        // A limit of one less than the page count keeps every page alive once created, so swiping
        // between tabs never rebuilds a list.
        vp_document.setOffscreenPageLimit(fragmentList.size() - 1);
        vp_document.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        vp_document.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The first tab is marked by hand because onPageSelected does not fire for the initial
        // page.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < typeList.size(); i++) {
            // Both the type entry and its tab view are flagged, so exactly one of each ends up
            // selected.
            typeList.get(i).setSelected(i == position);
            ll_type_title.getChildAt(i).setSelected(i == position);
        }
    }

    private void refreshPages() {
        for (Fragment fragment : fragmentList) {
            refresh(fragment);
        }
    }

    protected int layoutId() {
        return R.layout.ac_ziyuan_quyu;
    }

    protected String title() {
        return "区域资源";
    }

    /** 区域资源的资源标签(下载记录的 zYKind、详情页的 labelId) */
    protected int labelId() {
        return 2;
    }

    protected Fragment newListFragment() {
        return new ZyQuyuListFragment();
    }

    protected void refresh(Fragment fragment) {
        ((ZyQuyuListFragment) fragment).refreshDataAfterSettingChange(resourceKindId, userSettingJson);
    }

    protected void showSettingDialog() {
        ZyQuyuSettingDialog dialog = new ZyQuyuSettingDialog(this);
        showKinds(dialog, dialog.getTopListView());
    }

    /** The settings dialog offers the kinds; a choice reloads every page with it. */
    protected void showKinds(final CommonDialog dialog, ListView kinds) {
        kinds.setAdapter(new ArrayAdapter<>(this, R.layout.item_zy_setting_kind, KIND_NAMES));
        kinds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Row 0 gives kind 1 and row 1 gives kind 2; every page is then refreshed with the
                // new kind and the current settings json.
                resourceKindId = position + 1;
                refreshPages();
            }
        });
        dialog.showAtBottom();
    }

    @Override
    public void onUpdate(int type, Object obj) {
        if (type == 804) {// 资源设置已保存
            // The payload is taken as the saved settings json and replaces the stored one before
            // the pages reload.
            userSettingJson = (String) obj;
            refreshPages();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.iv_right:
                showSettingDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
    }
}
