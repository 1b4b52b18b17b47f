/*
 * Offers nine built-in chat backgrounds in a grid and saves the chosen one for the chat whose id
 * came in the "id" extra. Each PhotoWallBean carries a drawable resource id in its id field, which
 * the adapter uses both to show the thumbnail and, on tap, to decode the bitmap, turn it into
 * bytes with BitmapTool and store it through MyMessageDaoFr.updateChatBg. After saving it posts
 * event 308, which also closes ChatInfoActivity, and then finishes.
 */
package com.albeza.teacher.message.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.bean.mine.PhotoWallBean;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.mydb.MyMessageDaoFr;

import framework.util.BitmapTool;

import java.util.ArrayList;
import java.util.List;

public class ChooseDefChatBgActivity extends BaseActivity {

    private GridView gv_def_photos;
    private MyAdapter myAdapter;
    private List<PhotoWallBean> pics;
    /**
     * Drawable resource ids; initView reads exactly nine of them, so the loop bound must change if
     * entries are added or removed.
     */
    private int[] defPics = new int[]{R.drawable.chat_bg_01, R.drawable.chat_bg_02, R.drawable.chat_bg_03, R.drawable.chat_bg_04, R.drawable.chat_bg_05, R.drawable.chat_bg_06, R.drawable.chat_bg_07, R.drawable.chat_bg_08, R.drawable.chat_bg_09};
    private String id;

    @Override
    protected void initView() {
        id = getIntent().getStringExtra("id");
        setContentView(R.layout.ac_message_choose_def_chatbg);
        initTitleWithLeftBack("选择背景图");

        gv_def_photos = (GridView) findViewById(R.id.gv_def_photos);
        // The adapter and pics share one list, which is filled below and then refreshed.
        gv_def_photos.setAdapter(myAdapter = new MyAdapter(this, pics = new ArrayList<PhotoWallBean>()));

        List<PhotoWallBean> defaultPics = new ArrayList<>();

        for (int i = 0; i < 9; i++) {
            PhotoWallBean bean = new PhotoWallBean();
            bean.setId(defPics[i]);
            defaultPics.add(bean);
        }
        pics.addAll(defaultPics);
        myAdapter.notifyDataSetChanged();

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
        }
    }
    class MyAdapter extends SuperBaseAdapter<PhotoWallBean> {

        public MyAdapter(Context context, List<PhotoWallBean> data) {
            super(context, data, R.layout.item_mine_myphoto);
        }

        @Override
        public void conver(ViewHolder holder, final PhotoWallBean item, int position) {
            // item.getId() holds a drawable resource id here, set in initView from defPics.
            holder.setImageResource(R.id.iv_photo, item.getId());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //将所选背景图存入数据库
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), item.getId());
                    byte[] byteArrayPic;
                    byteArrayPic = BitmapTool.bitmapToBytes(bitmap);
                    MyMessageDaoFr myMessageDaoFr = new MyMessageDaoFr(getApplicationContext());
                    myMessageDaoFr.updateChatBg(id, byteArrayPic);
                    // Event 308 makes a registered ChatInfoActivity finish, so both screens close
                    // after a choice.
                    ListenerManager.getInstance().postObserver(308, null);
                    finish();
                }
            });
        }
    }
}
