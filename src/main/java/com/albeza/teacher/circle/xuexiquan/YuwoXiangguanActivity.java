/*
 * Shows message records stored in a local cache, and the "type" extra chooses which cache: 1 reads
 * and clears one list, and every other value uses the other. initView turns each cached entry from
 * Base64 into JSON, parses it with Gson into a YuwoxiangguanBean, and gives the resulting list to
 * MyAdapter. The right-hand title text asks for confirmation, clears the matching cache, then
 * closes. Tapping a row first asks the server about that dynamic, and only opens
 * DongTaiXiangQingActivity if the reply's status is not 500.
 */
package com.albeza.teacher.circle.xuexiquan;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.albeza.teacher.R;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.bean.circle.YuwoxiangguanBean;
import com.albeza.teacher.httprequest.ParamsCircle;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlCircle;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.ImageloadManager;
import com.albeza.teacher.message.expression.ExpressionUtil;
import com.zhy.autolayout.utils.AutoUtils;

import framework.dialog.DialogUtil;
import framework.util.Base64Util;
import framework.util.IDateUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 与我相关
 */

public class YuwoXiangguanActivity extends BaseActivity {
    private ListView lv_yuwoxiangguan;
    private MyAdapter myAdapter;
    private List<YuwoxiangguanBean> datas;
    /**
     * The same value picks the cache that initView reads and the one clear() empties, so the two
     * always act on the same list.
     */
    private int type = 1;
    private TextView right_txt;

    @Override
    protected void initView() {
        // The extra is read before loading because it decides the cache; if the extra is missing,
        // the default is 1.
        type = getIntent().getIntExtra("type", 1);
        setContentView(R.layout.ac_circle_yuwoxiangguan);
        initTitleWithLeftBack("消息列表");
        lv_yuwoxiangguan = (ListView) findViewById(R.id.lv_yuwoxiangguan);
        right_txt = (TextView) findViewById(R.id.right_txt);
        right_txt.setVisibility(View.VISIBLE);
        right_txt.setText("清空");
        right_txt.setOnClickListener(this);

        datas = new ArrayList<YuwoxiangguanBean>();

        if (type == 1) {
            List<String> base64Strs = CacheManager.getYuwoXiangguanXuexiquan(this);
            // A null or empty cache leaves datas empty, and the list then shows no rows.
            if (base64Strs != null && base64Strs.size() > 0) {
                for (int i = 0; i < base64Strs.size(); i++) {
                    String base64Str = base64Strs.get(i);
                    String jsonData = Base64Util.decoderBASE64(base64Str);
                    Iloger.d(jsonData);
                    // Entries are parsed in stored order, so row i shows cache entry i.
                    YuwoxiangguanBean yuwoxiangguanBean = new Gson().fromJson(jsonData, YuwoxiangguanBean.class);
                    datas.add(yuwoxiangguanBean);
                }
            }
        } else {
            List<String> base64Strs = CacheManager.getYuwoXiangguanDayi(this);
            if (base64Strs != null && base64Strs.size() > 0) {
                for (int i = 0; i < base64Strs.size(); i++) {
                    String base64Str = base64Strs.get(i);
                    String jsonData = Base64Util.decoderBASE64(base64Str);
                    YuwoxiangguanBean yuwoxiangguanBean = new Gson().fromJson(jsonData, YuwoxiangguanBean.class);
                    datas.add(yuwoxiangguanBean);
                }
            }
        }
        lv_yuwoxiangguan.setAdapter(myAdapter = new MyAdapter(this, datas));
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_back) {
            finish();
        } else if (v.getId() == R.id.right_txt) {
            clear();
        }
    }

    private void clear() {
        // Choosing cancel does nothing; the cache and the list stay as they are.
        DialogUtil.showOkCancleDialog(this, "是否确认清空所有记录?", new DialogUtil.DialogBtnClickCallBack() {
            @Override
            public void canleClick() {

            }

            @Override
            public void okClick() {
                if (type == 1)
                    CacheManager.clearYuwoXiangguanXuexiquan(YuwoXiangguanActivity.this);
                else
                    CacheManager.clearYuwoXiangguanDayi(YuwoXiangguanActivity.this);
                // The activity closes instead of emptying datas, so the rows still on screen are
                // never updated.
                finish();
            }
        });
    }


    /**
     * Asks the server for the dynamic before opening it, so a dynamic that has been deleted shows
     * a hint instead of a detail screen.
     */
    private void check(final int dynamicId) {
        httpRequest(ParamsCircle.getAnDongtaiXiangqingParams(dynamicId), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // A status of 500 is taken to mean the dynamic was deleted; any other status, such
                // as 200, opens the detail screen with the same dynamicId.
                if (result.getStatus() == 500) {
                    DialogUtil.showHintDialog(YuwoXiangguanActivity.this, false, "该条学习圈已经删除,无法查看!", null);
                } else {
                    Intent intent = new Intent(YuwoXiangguanActivity.this, DongTaiXiangQingActivity.class);
                    intent.putExtra("dynamicId", dynamicId);
                    startActivity(intent);
                }

            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlCircle.getAnDongtaiXiangqing);


    }


    class MyAdapter extends SuperBaseAdapter<YuwoxiangguanBean> {


        public MyAdapter(Context context, List<YuwoxiangguanBean> data) {
            super(context, data, R.layout.item_circle_yuwoxiangguan);
        }

        @Override
        public void conver(ViewHolder holder, final YuwoxiangguanBean item, int position) {
            AutoUtils.autoSize(holder.getConvertView());
            // The message is URL-encoded, and its apostrophes are stored as "&apos;". Both are
            // undone before expression parsing.
            String txt = URLDecoder.decode(item.getMsg());
            // The pattern matches a run of characters with no brackets between "[" and "]", so in
            // "hi[abc]" it matches "[abc]", and in "[[a]" it matches only "[a]".
            String zhengze = "\\[([^\\[\\]]+)\\]";
            String text = txt.replace("&apos;", "\'");
            SpannableString spannableString = ExpressionUtil.getExpressionString(YuwoXiangguanActivity.this, text, zhengze);
            holder.setImageByUrl(R.id.iv_head, item.getUserLogo());
            holder.setText(R.id.tv_name, item.getUserName());
            holder.setText(R.id.tv_time, IDateUtil.formatDateToString(item.getCreateTime()));

            ImageView iv_image = (ImageView) holder.getView(R.id.iv_image);
            // Content type 2 loads imgUrl and type 3 loads videoImgUrl into the same ImageView;
            // every other type hides it.
            if (item.getContentType() == 2 || item.getContentType() == 3) {
                iv_image.setVisibility(View.VISIBLE);
                if (item.getContentType() == 2) {
                    ImageloadManager.display(iv_image, item.getImgUrl());
                } else if (item.getContentType() == 3) {
                    ImageloadManager.display(iv_image, item.getVideoImgUrl());
                }
            } else {
                iv_image.setVisibility(View.GONE);
            }
            TextView tv_msg_aaaa = (TextView) holder.getView(R.id.tv_msg_aaaa);
            // Visibility is set on every bind, so a view reused for a new item does not keep the
            // previous item's state; only type 1 shows the decoded content text.
            tv_msg_aaaa.setVisibility(item.getContentType() == 1 ? View.VISIBLE : View.GONE);
            if (item.getContentType() == 1) {
                // URLDecoder throws on a malformed escape such as a lone "%"; the exception is
                // caught, so the text is simply left unset and the row still binds.
                try {
                    tv_msg_aaaa.setText(URLDecoder.decode(item.getContent()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            TextView tv_msg_content = (TextView) holder.getView(R.id.tv_msg_content);
            tv_msg_content.setText(spannableString);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dynamicId is captured per row through the final item, so each row checks
                    // its own dynamic.
                    check(item.getDynamicId());
                }
            });
        }
    }

}
