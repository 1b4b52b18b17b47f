/*
 * Builds a discovery tab with a horizontal scroller of ten generated entries and five menu rows.
 * setContentView inflates the layout and sets the title. findViewAndInitAction fills the scroller
 * through the inner adapter and wires the row clicks. Every row click and every entry click only
 * shows a toast with its label.
 */
package com.albeza.teacher.main.tabfragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseFragment;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;

import framework.dialog.ToastUtil;
import framework.view.ViewPagerHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 */
public class FindFragment extends BaseFragment implements View.OnClickListener {
    private ViewPagerHorizontalScrollView horizontal_scrollview;

    @Override
    public void setContentView() {
        setRootView(R.layout.fr_maintab_find);

        ((TextView) rootView.findViewById(R.id.title_txt)).setText("发现");
    }

    @Override
    public void findViewAndInitAction() {
        horizontal_scrollview = (ViewPagerHorizontalScrollView) rootView.findViewById(R.id.horizontal_scrollview);

        // Ten labels, each the fixed prefix followed by the index 0 to 9; index 3, for example,
        // gives the prefix followed by "3".
        List<String> data = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            data.add("成龙" + i);
        }
        // The scroller receives the adapter through initDatas and takes its items from it.
        horizontal_scrollview.initDatas(new MyAdapter(getActivity(), data));

        rootView.findViewById(R.id.tv_kechengbiao).setOnClickListener(this);
        rootView.findViewById(R.id.tv_wodeketang).setOnClickListener(this);
        rootView.findViewById(R.id.tv_gerenziliao).setOnClickListener(this);
        rootView.findViewById(R.id.tv_renzhengziliao).setOnClickListener(this);
        rootView.findViewById(R.id.tv_shezhi).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_kechengbiao:
                ToastUtil.showShort("课程表");
                break;
            case R.id.tv_wodeketang:
                ToastUtil.showShort("我的课堂");
                break;
            case R.id.tv_gerenziliao:
                ToastUtil.showShort("个人资料");
                break;
            case R.id.tv_renzhengziliao:
                ToastUtil.showShort("认证资料");
                break;
            case R.id.tv_shezhi:
                ToastUtil.showShort("设置");
                break;
        }
    }

    /**
     * Binds each String to the item_find_teacherinfo layout; SuperBaseAdapter calls conver with a
     * ViewHolder for each position.
     */
    class MyAdapter extends SuperBaseAdapter<String> {

        public MyAdapter(Context context, List<String> data) {
            super(context, data, R.layout.item_find_teacherinfo);
        }

        @Override
        public void conver(ViewHolder holder, String item, int position) {
            // Every entry shows the same drawable; only the name text differs.
            holder.setImageResource(R.id.iv_headicon, R.drawable.test1);
            holder.setText(R.id.tv_name, item);

            // The listener captures this final copy and is set again on each bind, so a reused row
            // shows a toast with its current label rather than an earlier one.
            final String name = item;
            holder.getView(R.id.item_teacher).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showShort(name);
                }
            });
        }

    }
}
