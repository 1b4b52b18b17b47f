/*
 * Shows the current user's cached notices and lets the user clear them. getData reads the user's
 * list of Base64 strings from CacheManager, decodes each to JSON, parses it as NoticesData and
 * binds the list through MyAdapter. The activity registers as a ListenerManager observer in
 * initAction, reloads on update type 30 and unregisters in onDestroy. The title bar's right text
 * clears the cache after confirmation and then closes the screen.
 */
package com.albeza.teacher.main;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.albeza.teacher.R;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.DialogUtil;
import framework.util.Base64Util;
import framework.util.IDateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * only 通知
 */

public class NoticeActivity extends BaseActivity implements ListenerManager.UpdateListener {


    private ListView lv_notices;
    /**
     * getData clears and refills this same list instance and hands it to each new adapter.
     */
    private List<NoticesData> datas;
    private MyAdapter myAdapter;
    private TextView right_txt;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_notice);

        initTitleWithLeftBack("通知");
        lv_notices = (ListView) findViewById(R.id.lv_notices);
        right_txt = (TextView) findViewById(R.id.right_txt);
        // The title bar's right text becomes the clear action, handled in onClick.
        right_txt.setVisibility(View.VISIBLE);
        right_txt.setText("清空");
        right_txt.setOnClickListener(this);
        datas = new ArrayList<>();

        getData();


    }

    private void getData() {
        // Clearing first makes a reload triggered by onUpdate replace the rows rather than append
        // to them.
        datas.clear();
        List<String> base64Strs = CacheManager.getNotice(this, UserManangerr.getUserId());
        // A null or empty cache leaves datas empty; the list still gets an adapter and simply
        // shows no rows.
        if (base64Strs != null && base64Strs.size() > 0) {
            for (int i = 0; i < base64Strs.size(); i++) {
                String base64Str = base64Strs.get(i);
                // Each cached entry is one notice stored as Base64-encoded JSON; entries are
                // decoded and parsed in cache order.
                String jsonData = Base64Util.decoderBASE64(base64Str);
                Iloger.d(jsonData);
                NoticesData noticesData = new Gson().fromJson(jsonData, NoticesData.class);
                datas.add(noticesData);
            }
        }
        // A fresh adapter is built on every load instead of notifying the old one, so the list is
        // redrawn from the top.
        lv_notices.setAdapter((myAdapter = new MyAdapter(this, datas)));
    }

    @Override
    protected void initAction() {
        // Registered here and removed in onDestroy, so the observer stays active for as long as
        // the activity exists.
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    public void onUpdate(int type, Object obj) {
        // Only type 30 triggers a reload; all other ListenerManager broadcasts are ignored.
        if (type == 30) {
            getData();//get  data
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    public void onClick(View v) {
        // The back arrow closes the screen; the clear text opens the confirmation dialog.
        if (v.getId() == R.id.btn_left_back) {
            finish();
        } else if (v.getId() == R.id.right_txt) {
            clear();
        }
    }

    private void clear() {
        DialogUtil.showOkCancleDialog(this, "确定要清空吗?", new DialogUtil.DialogBtnClickCallBack() {
            @Override
            public void canleClick() {

            }

            @Override
            public void okClick() {
                // Clearing removes only this user's cached notices, then finishes the screen
                // instead of reloading the list.
                CacheManager.clearNotice(NoticeActivity.this, UserManangerr.getUserId());
                finish();
            }
        });
    }

    /**
     * only 通知
     */
    class NoticesData {
        /**
         * Gson fills these fields by name from the decoded JSON; time is the value the adapter
         * formats for display.
         */
        private DataBean data;
        private String msg;
        private long time;
        private int type;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Nested payload of a notice; the adapter shown here reads none of its fields.
         */
        public class DataBean {
            /**
             * dTime : 0
             * id : 0
             * name :
             */

            private long dTime = 0;
            private int id = 0;
            private String name = "";
            private String tName = "";

            public String gettName() {
                return tName;
            }

            public void settName(String tName) {
                this.tName = tName;
            }

            public long getDTime() {
                return dTime;
            }

            public void setDTime(long dTime) {
                this.dTime = dTime;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }

    class MyAdapter extends SuperBaseAdapter<NoticesData> {

        public MyAdapter(Context context, List<NoticesData> data) {
            super(context, data, R.layout.item_main_notice);
        }

        @Override
        public void conver(ViewHolder holder, NoticesData item, int position) {
            AutoUtils.autoSize(holder.getConvertView());
            // Each row shows the notice time formatted by IDateUtil and its msg text.
            holder.setText(R.id.tv_msgTime, IDateUtil.formatDateToString(item.getTime()));
            holder.setText(R.id.tv_msga, item.getMsg());
            // A row click only writes a log line.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Iloger.d("不知跳哪里");
                }
            });
        }
    }
}
