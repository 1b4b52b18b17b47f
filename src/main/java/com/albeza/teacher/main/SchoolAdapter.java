/*
 * Shows one level of a place picker (province, city, area or school, chosen by type) as an
 * expandable list built on AssortPinyinList, whose groups and children are ordered with the
 * Chinese comparator. The constructor runs sort() once, filling both the pinyin list, which holds
 * only display names, and a map from each name to the beans carrying it. When a child is bound,
 * its bean is found through that map. Tapping a child either caches the chosen code and opens
 * another ChooseSchoolActivity one level deeper, or, at school level, posts the school's name and
 * id to listener 2. In both cases the current chooser then finishes.
 */
package com.albeza.teacher.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.bean.main.SchoolBean;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.ListenerManager;

import framework.util.AssortPinyinList;
import framework.util.pinyin.LanguageComparator_CN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SchoolAdapter extends BaseExpandableListAdapter {

    private Activity mActivity;
    private LayoutInflater inflater;
    private AssortPinyinList assort = new AssortPinyinList();
    private LanguageComparator_CN cnSort = new LanguageComparator_CN();
    private List<SchoolBean> SchoolBeans;
    /**
     * Filled only in sort(), which runs only from the constructor, so beans added to the list
     * after construction never appear.
     */
    private HashMap<String, List<SchoolBean>> getContactFromGroupAndChildId = new HashMap<String, List<SchoolBean>>();
    // 1省2市3区4学校
    private int type;
    /**
     * Not used for display; it is only passed on in the intent so the next level keeps the same
     * value.
     */
    private int period = 1;

    /**
     * sort() has to run here because every list callback reads from assort, which is empty until
     * then.
     */
    public SchoolAdapter(Activity context, List<SchoolBean> SchoolBeans, int type, int period) {
        this.mActivity = context;
        this.inflater = LayoutInflater.from(context);
        this.SchoolBeans = SchoolBeans;
        this.type = type;
        this.period = period;
        sort();
    }

    private void sort() {
        // Declared outside the loop, so with a type outside the four cases every bean reuses the
        // previous name, starting from the empty string.
        String itemName = "";
        for (SchoolBean cb : SchoolBeans) {
            switch (type) {
                case ChooseSchoolActivity.TYPE_PROVINCE:
                    itemName = cb.getProvinceName();
                    break;

                case ChooseSchoolActivity.TYPE_CITY:
                    itemName = cb.getCityName();
                    break;

                case ChooseSchoolActivity.TYPE_ARAE:
                    itemName = cb.getAreaName();
                    break;
                case ChooseSchoolActivity.TYPE_SCHOOL:
                    itemName = cb.getSchoolName();
                    break;

                default:
                    break;
            }
            // Names are added even when repeated, so two beans with the same name become two
            // separate children.
            assort.getHashList().add(itemName);
            // The map is keyed by display name; beans sharing a name are kept in the order they
            // were added.
            if (!getContactFromGroupAndChildId.containsKey(itemName)) {
                getContactFromGroupAndChildId.put(itemName, new ArrayList<SchoolBean>());
            }
            getContactFromGroupAndChildId.get(itemName).add(cb);

        }
        // Group keys are ordered first, and then the loop below orders the names within each group
        // with the same comparator.
        assort.getHashList().sortKeyComparator(cnSort);
        int length = assort.getHashList().size();
        for (int i = 0; i < length; i++) {
            Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
        }

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the stored display name, not the bean.
        return assort.getHashList().getValueIndex(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_school,
                    null);
            holder = new ViewHolder();
            holder.tv_namename = (TextView) convertView
                    .findViewById(R.id.tv_namename);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This is the same name getChild returns, and it is the key into the name-to-bean map.
        String name = (String) assort.getHashList().getValueIndex(groupPosition, childPosition);
        // Children are stored as plain names, so the bean is looked up by name, and among beans
        // sharing that name by its place among the same-named children.
        final SchoolBean schoolBean = getContactFromGroupAndChildId.get(name).get(assort.getHashList().sameBefore(groupPosition, childPosition));
        String item_name = "";
        // The label is taken again from the bean with the same switch sort() uses, so it matches
        // the name it was grouped under.
        switch (type) {
            case ChooseSchoolActivity.TYPE_PROVINCE:
                item_name = schoolBean.getProvinceName();
                break;

            case ChooseSchoolActivity.TYPE_CITY:
                item_name = schoolBean.getCityName();
                break;

            case ChooseSchoolActivity.TYPE_ARAE:
                item_name = schoolBean.getAreaName();
                break;
            case ChooseSchoolActivity.TYPE_SCHOOL:
                item_name = schoolBean.getSchoolName();
                break;

            default:
                break;
        }
        holder.tv_namename.setText(item_name);
        // The listener is set again on every bind, because a recycled row must capture the bean it
        // now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mActivity,
                        ChooseSchoolActivity.class);
                // The chosen code is left under "KEY_CODE" for the next chooser to read, and at
                // school level it is set to an empty string.
                if (type == ChooseSchoolActivity.TYPE_PROVINCE) {
                    CacheManager.getInstance().putString("KEY_CODE", schoolBean.getProvinceCode());
                } else if (type == ChooseSchoolActivity.TYPE_CITY) {
                    CacheManager.getInstance().putString("KEY_CODE", schoolBean.getCityCode());
                } else if (type == ChooseSchoolActivity.TYPE_ARAE) {
                    CacheManager.getInstance().putString("KEY_CODE", schoolBean.getAreaCode());
                } else if (type == ChooseSchoolActivity.TYPE_SCHOOL) {
                    CacheManager.getInstance().putString("KEY_CODE", "");
                }
                String provinceCode = schoolBean.getProvinceCode();

                if (type != ChooseSchoolActivity.TYPE_SCHOOL) {
                    if (type == ChooseSchoolActivity.TYPE_PROVINCE && !TextUtils.isEmpty(provinceCode)) {

                        // Province codes "1" to "4" skip the city level and go straight to area
                        // (type 3). Any other province goes to type + 1, for example province 1 →
                        // city 2.
                        if (provinceCode.equals("1") || provinceCode.equals("2")
                                || provinceCode.equals("3") || provinceCode.equals("4")) {
                            i.putExtra("type", ChooseSchoolActivity.TYPE_ARAE);
                        } else {
                            i.putExtra("type", ++type);
                        }
                    } else {
                        // For city and area the next level is type + 1, for example city 2 → area
                        // 3.
                        i.putExtra("type", ++type);
                    }
                    i.putExtra("period", period);
                    mActivity.startActivity(i);
                } else {
                    // Slot 0 holds the school name and slot 1 holds its id. Whatever is registered
                    // for key 2 receives both.
                    Object[] datas = new Object[2];
                    datas[0] = schoolBean.getSchoolName();
                    datas[1] = schoolBean.getId();
                    ListenerManager.getInstance().postObserver(2, datas);
                }

                ((ChooseSchoolActivity) mActivity).finish();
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
            convertView = inflater.inflate(R.layout.list_group_item,
                    null);
            // A clickable header takes taps itself instead of passing them on to the list.
            convertView.setClickable(true);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.name);
        // The header is derived from the group's first child name through getFirstChar with
        // argument 1, not from a stored key.
        textView.setText(assort.getFirstChar((String) assort.getHashList().getValueIndex(groupPosition, 0), 1));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolder {
        TextView tv_namename;
    }

    /**
     * Returns the adapter's own instance, so callers read and can change the very data the list
     * callbacks use.
     */
    public AssortPinyinList getAssort() {
        return assort;
    }
}
