/*
 * Lets the user pick a region one level at a time, province then city then district, with the
 * level taken from the type extra. Each level fetches its list from the server using the parent id
 * from the intent and groups the names by first letter through AssortPinyinList. The names are
 * shown in an ExpandableListView with every group expanded. The side letter bar jumps to a group
 * and shows the touched letter in a centred popup. Tapping a name either posts the province, city
 * and area names and ids as event 14 through ListenerManager and closes, or opens a new instance
 * of this screen for the next level and closes the current one.
 */
package com.albeza.teacher.school.classmanager;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.DiQuListEntry;
import com.albeza.teacher.manager.ListenerManager;

import framework.dialog.DialogUtil;
import framework.util.AssortPinyinList;
import framework.util.pinyin.LanguageComparator_CN;
import framework.view.AssortView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择地区
 */
public class SelectDiQuActivity extends BaseActivity {
    /**
     * The levels are consecutive numbers, so the next level is the current type plus one.
     */
    public static final int TYPE_PROVINCE = 1;// 显示省
    public static final int TYPE_CITY = 2;// 显示市
    public static final int TYPE_ARAE = 3;// 显示区、县
    private ExpandableListView elist;
    private AssortView assortView; // 右侧导航选择控件
    private PopupWindow popupWindow; // 导航选择弹出框
    private SchoolAdapter myAdapter;
    /**
     * Level shown on this screen; it defaults to TYPE_PROVINCE when the extra is absent.
     */
    private int type;
    /**
     * Parent ids for the city and area requests, each read only at the level that needs it; both
     * default to 0.
     */
    private int provinceId;
    private int cityId;

    @Override
    protected void initView() {
        type = getIntent().getIntExtra("type", 1);
        provinceId = getIntent().getIntExtra("provinceId", 0);
        cityId = getIntent().getIntExtra("cityId", 0);
        setContentView(R.layout.ac_school_select_diqu);
        getPagerTitle(type);
        elist = (ExpandableListView) findViewById(R.id.elist);
        assortView = (AssortView) findViewById(R.id.assort);
        // Stays hidden until a reply with at least one entry arrives, so the letter bar cannot be
        // touched before myAdapter exists.
        assortView.setVisibility(View.GONE);
    }

    @Override
    protected void initDataOnCreate() {
        DialogUtil.showRequestDialog(this, null);
        getData(type);
    }

    private void getData(final int type) {
        String url = "";
        Map<String, String> params = new HashMap<>();

        if (type == TYPE_PROVINCE) {
            url = UrlSchool.getProvince;
            params = ParamsSchool.getProvinceParams();
        } else if (type == TYPE_CITY) {
            url = UrlSchool.getCity;
            params = ParamsSchool.getCityParams(provinceId);
        } else if (type == TYPE_ARAE) {
            url = UrlSchool.getArea;
            params = ParamsSchool.getAreaParams(cityId);
        }

        // The final type parameter is captured so the adapter built from the reply matches the
        // level that was requested.
        httpRequest(params, DiQuListEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                if (result.getStatus() == 0) {
                    DiQuListEntry diQuListEntry = (DiQuListEntry) result;
                    List<DiQuListEntry.DiQuBean> datas = diQuListEntry.getData();
                    assortView.setVisibility(datas.size() > 0 ? View.VISIBLE : View.GONE);
                    // A new adapter is built for each reply and its constructor sorts the data.
                    // Every group is then expanded, so the screen reads as one alphabetical list
                    // under letter headers.
                    elist.setAdapter(myAdapter = new SchoolAdapter(SelectDiQuActivity.this, datas, type));
                    int length = myAdapter.getGroupCount();
                    for (int i = 0; i < length; i++) {
                        elist.expandGroup(i);
                    }
                }
            }

            @Override
            public void onRequestFailed(String msg) {
            }
        }, url);
    }

    @Override
    protected void initAction() {
        assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            // Inflated once together with the listener and reused for every popup, so touchAssort
            // always finds the same text view.
            View layoutView = LayoutInflater.from(SelectDiQuActivity.this).inflate(R.layout.alert_dialog_menu_layout, null);

            @Override
            public void onTouchAssortListener(String str) {
                touchAssort(layoutView, str);
            }

            @Override
            public void onTouchAssortUP() {
                // Dismissing and clearing the popup makes the next touch build a new one in
                // touchAssort.
                if (popupWindow != null)
                    popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }

    /**
     * Called for each letter the finger passes over: it jumps to that letter's group if there is
     * one, then creates the popup or updates its text.
     */
    private void touchAssort(View layoutView, String str) {
        TextView text = (TextView) layoutView.findViewById(R.id.content_text);
        // indexOfKey gives -1 for a letter with no entries; the list then stays where it is, but
        // the letter is still shown.
        int index = myAdapter.getAssort().getHashList().indexOfKey(str);
        if (index != -1) {
            elist.setSelectedGroup(index);
        }
        if (popupWindow != null) {
            text.setText(str);
        } else {
            layoutView.setBackgroundColor(IAppclication.getInstance().getResources().getColor(R.color.black_5));
            // First touch of a gesture: creates a non-focusable 280 by 280 pixel popup and shows
            // it at the window centre, offset by 20 pixels on each axis.
            popupWindow = new PopupWindow(layoutView, 280, 280, false);
            // 显示PopupWindow
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 20, 20);
        }
        text.setText(str);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_back) {
            finish();
        }
    }

    private void getPagerTitle(int type) {
        switch (type) {
            case TYPE_PROVINCE:
                initTitleWithLeftBack("选择省份");
                break;
            case TYPE_CITY:
                initTitleWithLeftBack("选择城市");
                break;
            case TYPE_ARAE:
                initTitleWithLeftBack("选择区/县");
                break;
        }
    }

    /**
     * Groups region names by first letter. Each group is one letter bucket of the hash list, and
     * each child is a name string that is mapped back to its bean through a map keyed by name.
     */
    public class SchoolAdapter extends BaseExpandableListAdapter {
        private Activity mActivity;
        private LayoutInflater inflater;
        private List<DiQuListEntry.DiQuBean> DiQuBeans;
        private AssortPinyinList assort = new AssortPinyinList(); // 数据源处理
        private LanguageComparator_CN cnSort = new LanguageComparator_CN(); // 中文排序器
        /**
         * Maps a display name back to its bean; if two entries share a name, only the later one is
         * kept.
         */
        private HashMap<String, DiQuListEntry.DiQuBean> getContactFromGroupAndChildId = new HashMap<>(); // 组与子的坐标定位
        /**
         * Level of the data, raised by one when the user goes down a level from a child row.
         */
        private int type;

        public SchoolAdapter(Activity activity, List<DiQuListEntry.DiQuBean> DiQuBeans, int type) {
            this.mActivity = activity;
            this.inflater = LayoutInflater.from(activity);
            this.DiQuBeans = DiQuBeans;
            this.type = type;
            sort();
        }


        /**
         * 排序并获取坐标
         */
        private void sort() {
            String itemName = "";
            // The name used as the key and as the sort text depends on the level: province name,
            // city name or area name.
            for (DiQuListEntry.DiQuBean diQuBean : DiQuBeans) {
                switch (type) {
                    case TYPE_PROVINCE:
                        itemName = diQuBean.getProvincename();
                        break;
                    case TYPE_CITY:
                        itemName = diQuBean.getCityname();
                        break;
                    case TYPE_ARAE:
                        itemName = diQuBean.getAreaname();
                        break;
                }

                assort.getHashList().add(itemName);
                getContactFromGroupAndChildId.put(itemName, diQuBean);
            }
            // Groups are ordered first with the Chinese comparator, then the names inside each
            // group are sorted with the same comparator.
            assort.getHashList().sortKeyComparator(cnSort); // 对group列表进行排序
            int length = assort.getHashList().size();
            for (int i = 0; i < length; i++) {
                Collections.sort(assort.getHashList().getValueListIndex(i), cnSort); // 对child列表进行排序
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return assort.getHashList().getValueIndex(groupPosition, childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_school, null);
                holder = new ViewHolder();
                holder.tv_namename = (TextView) convertView.findViewById(R.id.tv_namename);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The child is the display name itself, and the bean is looked up by that name.
            final String name = (String) assort.getHashList().getValueIndex(groupPosition, childPosition);

            final DiQuListEntry.DiQuBean diQuBean = getContactFromGroupAndChildId.get(name);
            String item_name = "";

            switch (type) {
                case TYPE_PROVINCE:
                    item_name = diQuBean.getProvincename();
                    break;
                case TYPE_CITY:
                    item_name = diQuBean.getCityname();
                    break;
                case TYPE_ARAE:
                    item_name = diQuBean.getAreaname();
                    break;
            }

            holder.tv_namename.setText(item_name);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 通知刷新地区
                    int provinceid = diQuBean.getProvinceid();
                    // 省id为1至4且处于城市层时,直接回调该地区
                    if ((provinceid == 1 || provinceid == 2 || provinceid == 3 || provinceid == 4) && type == TYPE_CITY) {
                        // The payload holds province name, city name and area name, then province,
                        // city and area ids, all read from the tapped bean; the branch below sends
                        // the same payload.
                        Object[] params = {diQuBean.getProvincename(), diQuBean.getCityname(), diQuBean.getAreaname(), diQuBean.getProvinceid(), diQuBean.getCityid(), diQuBean.getAreaid()};
                        ListenerManager.getInstance().postObserver(14, params);
                        finish();
                    } else if (type == TYPE_ARAE) {// 表示 已经是第三层了 选择完毕 回调该地区
                        Object[] params = {diQuBean.getProvincename(), diQuBean.getCityname(), diQuBean.getAreaname(), diQuBean.getProvinceid(), diQuBean.getCityid(), diQuBean.getAreaid()};
                        ListenerManager.getInstance().postObserver(14, params);
                        finish();
                    } else {
                        // 进入下一页面,进行下一层的选择
                        type++;
                        Intent intent = new Intent(SelectDiQuActivity.this, SelectDiQuActivity.class);
                        // The raised type opens the next level. Both parent ids come from the
                        // tapped bean, and the new screen uses only the one its level needs.
                        // Calling finish removes this level, so back from the next screen does not
                        // return here.
                        intent.putExtra("type", type);
                        intent.putExtra("provinceId", diQuBean.getProvinceid());
                        intent.putExtra("cityId", diQuBean.getCityid());
                        startActivity(intent);
                        finish();
                    }
                }
            });
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return assort.getHashList().getValueListIndex(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return assort.getHashList().getValueListIndex(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return assort.getHashList().size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_group_item, null);
                // A clickable header takes the tap itself, so tapping a letter header does not
                // collapse its group.
                convertView.setClickable(true);
            }
            TextView letter = (TextView) convertView.findViewById(R.id.name);
            // The header text is worked out from the group's first name through getFirstChar, not
            // read from the group key.
            letter.setText(assort.getFirstChar((String) assort.getHashList().getValueIndex(groupPosition, 0), 5));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions. They stay valid because the adapter's data is built once in
            // the constructor and never changed after that.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Exposed so touchAssort can turn a letter into its group index.
         */
        public AssortPinyinList getAssort() {
            return assort;
        }

        class ViewHolder {
            TextView tv_namename;
        }

    }

}
