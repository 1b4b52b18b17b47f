/*
 * Builds a knowledge-point tree from the JSON string in the "intent_key_zhishidian" extra and
 * shows it in treeLv. Gson parses the string into ZhiShiDianEntry, and getData then flattens the
 * nested DataBean items, depth first, into mDatas as MyNodeBean rows. Each row carries an id, its
 * last parent id and a comma-joined parent path. initView must find treeLv before initDataOnCreate
 * builds MyTreeListViewAdapter over mDatas and attaches it. Leaving through the title back button
 * or the hardware back key asks for confirmation and then clears the selected questions held by
 * LayoutTaskActivity.
 */
package com.albeza.teacher.school.livecourses;

import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;
import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httpresponse.school.ZhiShiDianEntry;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.school.layouttask.LayoutTaskActivity;
import com.albeza.teacher.school.livecourses.customtreeviewdemo.MyTreeListViewAdapter;
import com.albeza.teacher.school.livecourses.customtreeviewdemo.bean.MyNodeBean;
import com.albeza.teacher.school.livecourses.customtreeviewdemo.tree.Node;
import com.albeza.teacher.school.livecourses.customtreeviewdemo.tree.TreeListViewAdapter;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识点列表
 *
 */
public class ZhishidianListActivity extends BaseActivity implements ListenerManager.UpdateListener {
    /**
     * 展示树的ListView
     */
    private ListView treeLv;

    /**
     * 树的数据
     */
    private List<MyNodeBean> mDatas = new ArrayList<MyNodeBean>();
    /**
     * 树的适配器
     */
    private MyTreeListViewAdapter adapter;
    /**
     * Holds the raw JSON from the intent; it can be null when the extra is absent.
     */
    private String dataString;

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_left_back:
                DialogUtil.showOkCancleDialog(this, "确定退出此次作业布置!", new DialogUtil.DialogBtnClickCallBack() {
                    @Override
                    public void canleClick() {

                    }
                    @Override
                    public void okClick() {
                        // Clears the selection by setting an empty list; the back-key path passes
                        // null instead.
                        LayoutTaskActivity.setSelectedTiMus(new ArrayList<>());
                        finish();
                    }
                });
                break;
        }

    }

    @Override
    public void onUpdate(int what, Object obj) {
        switch (what) {
            // Event 12 closes this screen, as it does the preview screen.
            case 12:
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * 重写此方法使得，按下返回键，数据清空。
         */
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            L.e("临时 退出知识点页面1");
            DialogUtil.showOkCancleDialog(this, "确定退出此次作业布置!", new DialogUtil.DialogBtnClickCallBack() {
                @Override
                public void canleClick() {

                }

                @Override
                public void okClick() {
                    LayoutTaskActivity.setSelectedTiMus(null);
                    finish();
                }
            });

            // Returning true consumes the key, so the screen only closes if okClick calls
            // finish().
            return true;
        } else {
            L.e("临时 退出知识点页面2");
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void initDataOnCreate() {
        dataString = this.getIntent().getStringExtra("intent_key_zhishidian");
        Log.e("zf", String.valueOf(dataString));
        try {
            // A null or empty string only shows a toast, so mDatas stays empty and the adapter
            // below is built over an empty tree.
            if (!TextUtils.isEmpty(dataString)) {
                ZhiShiDianEntry zhiShiDianEntry = new Gson().fromJson(dataString, ZhiShiDianEntry.class);
                List<ZhiShiDianEntry.DataBean> firstLevelData = zhiShiDianEntry.getData();
                getData(firstLevelData);
            } else {
                ToastUtil.showShort("知识点json数据异常");
            }

        } catch (Exception e) {
            // A parse failure is only printed, and any nodes added before the failure remain in
            // mDatas.
            e.printStackTrace();
        }

        try {
            /**
             * 0指展开层级。
             */
            adapter = new MyTreeListViewAdapter(treeLv, this, mDatas, 0, true);
            adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    if (node.isLeaf())
                        Toast.makeText(getApplicationContext(), node.getName(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCheckChange(Node node, int position, List<Node> checkedNodes) {
                    // Builds "name---id;" for each checked node; nodes A with id 3 and B with id 7
                    // give "A---3;B---7;".
                    StringBuffer sb = new StringBuffer();
                    for (Node n : checkedNodes) {
                        // Takes the name from the node itself; pos + 1 is the node id. For
                        // example, id 3 gives pos 2 and shows 3.
                        int pos = n.getId() - 1;
                        sb.append(n.getName()).append("---").append(pos + 1).append(";");
                    }
                    Toast.makeText(getApplicationContext(),
                            sb.toString(), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        treeLv.setAdapter(adapter);

    }

    @Override
    protected void initView() {
        setContentView(R.layout.ac_zhishidian_list);
        String title="章节点";
        initTitleWithLeftBack(title);
        treeLv = (ListView) findViewById(R.id.tree_lv);
    }

    @Override
    protected void initAction() {
        // Registration here is paired with the unregister in onDestroy.
        ListenerManager.getInstance().registObserver(this);
    }


    /**
     * @param firstLevelData 当前层级的数据
     */
    private void getData(List<ZhiShiDianEntry.DataBean> firstLevelData) {
        /**
         * 逐个添加节点，有子节点时递归添加。
         */
        try {
            // A failure inside this loop, such as a null parentIds list, stops only the current
            // level; the caller's loop at the level above goes on.
            for (int i = 0; i < firstLevelData.size(); i++) {
                ZhiShiDianEntry.DataBean dataBean = firstLevelData.get(i);
                int id = dataBean.getId();
                List<Integer> parentIds = dataBean.getParentIds();
                // A node with no parent ids gets pId 0 and becomes a root; parentIds [1, 4] gives
                // pId 4.
                Integer pId = 0;
                if (parentIds.size() > 0) {
                    pId = parentIds.get(parentIds.size() - 1);
                }
                String name = dataBean.getName();
                List<ZhiShiDianEntry.DataBean> childrens = dataBean.getChildrens();
                String pids = initParentIdsToString(parentIds);
                // Each parent is added before its children, so mDatas is in pre-order depth-first
                // sequence.
                mDatas.add(new MyNodeBean(id, pId, name, id, pids));

                if (childrens != null && childrens.size() > 0) {
                    getData(childrens);  //递归
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the ids with commas and no trailing comma: [1, 4, 9] gives "1,4,9", and a null or
     * empty list gives "".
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
}
