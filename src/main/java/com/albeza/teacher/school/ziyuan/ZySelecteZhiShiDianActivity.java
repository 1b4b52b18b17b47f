/*
 * Turns a nested JSON tree from the launching intent into a flat, parent-linked list and shows it
 * in a ListView through MyTreeListViewAdapter. initDataOnCreate parses the "json" extra with Gson,
 * and getData walks the children recursively into mDatas. Only then is the adapter built over
 * mDatas. The activity registers with ListenerManager in initAction, unregisters in onDestroy, and
 * closes when event 803 arrives.
 */
package com.albeza.teacher.school.ziyuan;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httpresponse.school.ZhiShiDianEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.ziyuan.customtreeviewdemo.MyTreeListViewAdapter;
import com.albeza.teacher.school.ziyuan.customtreeviewdemo.bean.MyNodeBean;
import com.albeza.teacher.school.ziyuan.customtreeviewdemo.tree.Node;
import com.albeza.teacher.school.ziyuan.customtreeviewdemo.tree.TreeListViewAdapter;

import framework.dialog.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ZySelecteZhiShiDianActivity extends BaseActivity implements ListenerManager.UpdateListener {
    private ListView treeLv;
    private List<MyNodeBean> mDatas = new ArrayList<MyNodeBean>();
    private MyTreeListViewAdapter adapter;
    private String dataString;


    public static void start(Activity activity, String json) {
        Intent intent = new Intent(activity, ZySelecteZhiShiDianActivity.class);
        intent.putExtra("json", json);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.ac_zhishidian_list);
        String title = "章节点";
        initTitleWithLeftBack(title);
        treeLv = (ListView) findViewById(R.id.tree_lv);
    }

    @Override
    protected void initAction() {
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    protected void initDataOnCreate() {
        dataString = getIntent().getStringExtra("json");
        // String.valueOf makes a missing extra log as the text "null".
        Log.e("zf", String.valueOf(dataString));
        try {
            if (!TextUtils.isEmpty(dataString)) {
                ZhiShiDianEntry zhiShiDianEntry = new Gson().fromJson(dataString, ZhiShiDianEntry.class);
                List<ZhiShiDianEntry.DataBean> data = zhiShiDianEntry.getData();
                getData(data);
            } else {
                // Unlike the list screens, an empty or missing string only shows a toast; the
                // activity stays open and the adapter is built over an empty mDatas.
                ToastUtil.showShort("知识点json数据异常");
            }
        } catch (Exception e) {
            // A parse failure is printed and skipped, leaving mDatas with whatever nodes were
            // added before the error.
            e.printStackTrace();
        }
        // If the constructor throws either caught exception, adapter stays null and
        // setAdapter(null) leaves the list without rows.
        try {
            adapter = new MyTreeListViewAdapter(treeLv, this, mDatas, 0, true);
            adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // Only leaf nodes react to a tap, by showing their name.
                    if (node.isLeaf()) {
                        Toast.makeText(getApplicationContext(), node.getName(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCheckChange(Node node, int position, List<Node> checkedNodes) {
                    StringBuffer sb = new StringBuffer();
                    for (Node n : checkedNodes) {
                        // Subtracting one and adding it back yields the node's own id, so a
                        // checked node with id 5 named A adds "A---5;".
                        int pos = n.getId() - 1;
                        sb.append(n.getName()).append("---").append(pos + 1).append(";");
                    }
                    Toast.makeText(getApplicationContext(), sb.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        treeLv.setAdapter(adapter);
    }

    // Flattens the tree depth-first into mDatas
    private void getData(List<ZhiShiDianEntry.DataBean> firstLevelData) {
        try {
            for (int i = 0; i < firstLevelData.size(); i++) {
                ZhiShiDianEntry.DataBean dataBean = firstLevelData.get(i);
                int id = dataBean.getId();
                List<Integer> parentIds = dataBean.getParentIds();
                // Top-level items have an empty parentIds list and get parent id 0; otherwise the
                // last element is the nearest parent, so [3, 7] gives pId 7.
                Integer pId = 0;
                if (parentIds.size() > 0) {
                    pId = parentIds.get(parentIds.size() - 1);
                }
                String name = dataBean.getName();
                List<ZhiShiDianEntry.DataBean> childrens = dataBean.getChildrens();
                String pids = initParentIdsToString(parentIds);
                // Each node is added before its children are visited, so every parent precedes its
                // descendants in mDatas. The id goes in as both the first and fourth argument.
                mDatas.add(new MyNodeBean(id, pId, name, id, pids));
                if (childrens != null && childrens.size() > 0) {
                    getData(childrens);
                }
            }

        } catch (Exception e) {
            // An exception ends the loop for this level only; the loop one level up carries on
            // with its next sibling.
            e.printStackTrace();
        }
    }

    /**
     * Joins the ids with commas, so [3, 7] becomes "3,7"; a null or empty list gives an empty
     * string.
     */
    private String initParentIdsToString(List<Integer> parentIds) {
        String result = "";
        if (parentIds == null || parentIds.size() == 0) {
            result = "";
        } else {
            for (int i = 0; i < parentIds.size(); i++) {
                if (i == 0) {
                    result = String.valueOf(parentIds.get(i));
                } else {
                    result = result + "," + String.valueOf(parentIds.get(i));
                }
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registObserver in initAction, removing this activity from ListenerManager's
        // observers.
        ListenerManager.getInstance().unregistObserver(this);
    }


    @Override
    public void onUpdate(int id, Object obj) {
        // Only event 803 closes this screen; other ids are ignored.
        switch (id) {
            case 803:
                finish();
                break;
            default:
                break;
        }
    }
}
