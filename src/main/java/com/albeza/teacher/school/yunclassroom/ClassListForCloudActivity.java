/*
 * Lists the teacher's cloud classes, fetched with only the login token, and opens
 * CloudListActivity for the tapped class, passing its id, demo flag and name. The adapter draws
 * from classList, which the response callback refills in place. An empty text shows when the list
 * comes back empty.
 */
package com.albeza.teacher.school.yunclassroom;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.school.CloudClassListEntry;

import framework.dialog.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 云课堂:老师的云班级列表,点一个班级进入该班的课表与课堂(CloudListActivity)
 */
public class ClassListForCloudActivity extends BaseActivity {

    private ListView lv_cloud_class;
    private TextView tv_empty;
    private final List<CloudClassListEntry.DataBean> classList = new ArrayList<>();
    private ArrayAdapter<CloudClassListEntry.DataBean> adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_class_list_for_cloud);
        initTitleWithLeftBack("云课堂");
        lv_cloud_class = (ListView) findViewById(R.id.lv_cloud_class);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        // ArrayAdapter first fills tv_class_name from toString, then getView overwrites it with
        // grade name plus class name; a null grade name becomes empty and a demo class (isDemo 1)
        // gets the 演示 suffix, e.g. grade null, class "2班", isDemo 1 gives "2班(演示)".
        adapter = new ArrayAdapter<CloudClassListEntry.DataBean>(this, R.layout.item_cloud_class, R.id.tv_class_name, classList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                CloudClassListEntry.DataBean bean = getItem(position);
                String name = (bean.getGradeName() == null ? "" : bean.getGradeName()) + bean.getClassName();
                ((TextView) view.findViewById(R.id.tv_class_name)).setText(bean.getIsDemo() == 1 ? name + "(演示)" : name);
                return view;
            }
        };
        lv_cloud_class.setAdapter(adapter);
    }

    @Override
    protected void initAction() {
        lv_cloud_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes classList directly, which matches the rows because the
                // adapter shows this same list.
                CloudClassListEntry.DataBean bean = classList.get(position);
                Intent intent = new Intent(ClassListForCloudActivity.this, CloudListActivity.class);
                // CloudListActivity reads these back: className for its title, classId and isDemo
                // as arguments for its fragment.
                intent.putExtra("classId", bean.getClassId());
                intent.putExtra("isDemo", bean.getIsDemo());
                intent.putExtra("className", bean.getClassName());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initDataOnCreate() {
        httpRequest(ParamsSchool.justTokenParams(), CloudClassListEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // A non-zero status shows a toast and returns before clearing, so the previous
                // list stays on screen.
                if (result.getStatus() != 0) {
                    ToastUtil.showShort("获取云课堂班级失败");
                    return;
                }
                // Null data is treated as an empty list, which then shows tv_empty.
                classList.clear();
                List<CloudClassListEntry.DataBean> data = ((CloudClassListEntry) result).getData();
                if (data != null) {
                    classList.addAll(data);
                }
                adapter.notifyDataSetChanged();
                tv_empty.setVisibility(classList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRequestFailed(String msg) {
                // A network failure shows the same toast as a bad status and leaves the list
                // untouched.
                ToastUtil.showShort("获取云课堂班级失败");
            }
        }, UrlSchool.listCloudClass);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_back) {
            finish();
        }
    }
}
