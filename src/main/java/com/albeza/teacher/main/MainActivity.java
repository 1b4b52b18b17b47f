package com.albeza.teacher.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.Iloger;
import com.albeza.teacher.baseclass.BaseFragmentActivity;
import com.albeza.teacher.httprequest.ParamsMain;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMain;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.CheckUpdateEntry;
import com.albeza.teacher.main.tabfragment.FindFragmentNew;
import com.albeza.teacher.main.tabfragment.MessageFragment;
import com.albeza.teacher.main.tabfragment.MineFragment;
import com.albeza.teacher.main.tabfragment.SchoolFragment;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;

import framework.util.CommonUtil;
import framework.util.StreamAssetsUtils;
import framework.util.update.UpdateAppManager;

/**
 * 主页面
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, ListenerManager.UpdateListener {

    /**
     * Static, so the value is shared by every instance and outlives this activity.
     */
    public static boolean DongTaiItemIconClick = true;//动态列表头像是否可点击

    private String FR_TAG_SCHOOL = "a";//校园
    private String FR_TAG_MESSAGE = "b";//消息
    private String FR_TAG_FIND = "c";//发现
    private String FR_TAG_CIRCLE = "d";//朋友圈
    private String FR_TAG_MINE = "e";//我的
    private Fragment fr_school, fr_message, fr_find, fr_mine;
    private TextView tv_school, tv_message, tv_find, tv_circle, tv_mine, tv_new_msg_num, tv_yuwoXiangguanCount;

    public int unReadCount;//未读消息数
    /**
     * -1 means no version code has been read yet; checkUpdate skips the request while it stays -1.
     */
    private int versionCode = -1;
    private UpdateAppManager updateManager;


    @Override
    protected void initView() {
       // Runs before setContentView and before the fragments are added, so the cached page is
       // already in SP by then.
       loadLocalHtmlToSP();
        setContentView(R.layout.ac_main);
        tv_school = (TextView) findViewById(R.id.tab_school);
        tv_message = (TextView) findViewById(R.id.tab_message);
        tv_find = (TextView) findViewById(R.id.tab_find);
        tv_circle = (TextView) findViewById(R.id.tab_circle);
        tv_mine = (TextView) findViewById(R.id.tab_mine);
        tv_new_msg_num = (TextView) findViewById(R.id.tv_new_msg_num);
        tv_yuwoXiangguanCount = (TextView) findViewById(R.id.tv_yuwoXiangguanCount);
        fr_school = new SchoolFragment();
        fr_message = new MessageFragment();
        fr_find = new FindFragmentNew();
        fr_mine = new MineFragment();

        // All four fragments go into one container once; toPage only switches which tag is
        // current.
        addFragment(R.id.fragment_container, fr_school, FR_TAG_SCHOOL);
        addFragment(R.id.fragment_container, fr_message, FR_TAG_MESSAGE);
        addFragment(R.id.fragment_container, fr_find, FR_TAG_FIND);
        addFragment(R.id.fragment_container, fr_mine, FR_TAG_MINE);

        // The adds must be committed before toPage selects one of them by tag.
        commit();
        toPage(FR_TAG_SCHOOL);
        showUnReadCountView();

        // The key is per user, e.g. user id 12 gives "12#yuwoxiangguan_xuexiquan"; it defaults to
        // 0.
        int count = CacheManager.getInstance().getInt(UserManangerr.getUserId() + "#yuwoxiangguan_xuexiquan", 0);
        // INVISIBLE keeps the badge's layout space when the count is 0.
        tv_yuwoXiangguanCount.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        tv_yuwoXiangguanCount.setText(count + "");

    }

    /**
     * 满足自动更新条件时检测更新
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the update check can repeat whenever the condition holds.
        if (CommonUtil.isDoAutoUpdate()) {

            checkUpdate();
        }
    }

    @Override
    protected void initAction() {
        tv_school.setOnClickListener(this);
        tv_message.setOnClickListener(this);
        tv_find.setOnClickListener(this);
        tv_mine.setOnClickListener(this);
        ListenerManager.getInstance().registObserver(this);

    }

    @Override
    public void onUpdate(int type, Object obj) {
        // Types 305 and 300 both refresh the unread badge; type 26 rereads the per-user count
        // shown above.
        if (type == 305) {
            showUnReadCountView();

        } else if (type == 300) {
            showUnReadCountView();
        } else if (type == 26) {
            int count = CacheManager.getInstance().getInt(UserManangerr.getUserId() + "#yuwoxiangguan_xuexiquan", 0);
            tv_yuwoXiangguanCount.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
            tv_yuwoXiangguanCount.setText(count + "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
    }

    /**
     * The tab for the current page is disabled, and all others are enabled. An unmatched tag
     * leaves the button states as they were.
     */
    private void toPage(String fr_tag) {
        setCurrentFramentByTag(fr_tag);
        if (fr_tag.equals(FR_TAG_SCHOOL)) {
            tv_school.setEnabled(false);
            tv_message.setEnabled(true);
            tv_find.setEnabled(true);
            tv_circle.setEnabled(true);
            tv_mine.setEnabled(true);
        } else if (fr_tag.equals(FR_TAG_MESSAGE)) {
            tv_school.setEnabled(true);
            tv_message.setEnabled(false);
            tv_find.setEnabled(true);
            tv_circle.setEnabled(true);
            tv_mine.setEnabled(true);
        } else if (fr_tag.equals(FR_TAG_FIND)) {
            tv_school.setEnabled(true);
            tv_message.setEnabled(true);
            tv_find.setEnabled(false);
            tv_circle.setEnabled(true);
            tv_mine.setEnabled(true);
        } else if (fr_tag.equals(FR_TAG_MINE)) {
            tv_school.setEnabled(true);
            tv_message.setEnabled(true);
            tv_circle.setEnabled(true);
            tv_find.setEnabled(true);
            tv_mine.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tab_school://校园
                toPage(FR_TAG_SCHOOL);
                break;
            case R.id.tab_message://消息
                toPage(FR_TAG_MESSAGE);

                break;
            case R.id.tab_find://发现
                toPage(FR_TAG_FIND);
                break;
            case R.id.tab_circle://朋友圈
                toPage(FR_TAG_CIRCLE);
                break;
            case R.id.tab_mine://我的
                toPage(FR_TAG_MINE);
                break;

            default:
                break;
        }

    }

    public void showUnReadCountView() {
        // The key prefix is the user id followed by "unReadCountHead".
        int unReadCount = CacheManager.getInstance().getIntsByKeyHeadInSp(UserManangerr.getUserId() + "unReadCountHead");

        // GONE removes the badge's space entirely when there is nothing unread.
        tv_new_msg_num.setVisibility(unReadCount != 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 are capped for display, e.g. 150 shows "99+".
        tv_new_msg_num.setText(unReadCount > 99 ? "99+" : unReadCount + "");
        Iloger.d("主页红点更新");
    }


    /**
     * 返回键回到桌面
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back opens the launcher (ACTION_MAIN with CATEGORY_HOME). The event is still passed on
        // to super afterwards.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 版本更新
     */
    private void checkUpdate() {
        updateManager = new UpdateAppManager(this);
        versionCode = CommonUtil.getVersionCode();
        if (versionCode != -1) {
            /* 是否进行检查更新 */

            httpRequest(ParamsMain.getUpdateInfoParam(), CheckUpdateEntry.class, new ResponseCallBack() {
                @Override
                public void onRequestSucess(BaseEntry result, String jsonData) {
                    if (result != null && result.getStatus() == 0) {
                        CheckUpdateEntry entry = (CheckUpdateEntry) result;
                        // An update is offered only when the server sets need_update to 1 and its
                        // version id is higher than the installed one, e.g. 12 > 11.
                        boolean isUpdate = entry.getData().getNeed_update() == 1 ? true : false;

                        if (isUpdate && entry.getData().getVersion_id() > versionCode) {
                            updateManager.checkUpdateInfo(entry);

                        }
                    }
                }

                @Override
                public void onRequestFailed(String msg) {

                }
            }, UrlMain.getUpdateInfo);
        }
    }



    /**
     * 把assets中的demo.html存入SP
     */
    private void loadLocalHtmlToSP() {
        String localHtmlString = StreamAssetsUtils.getFromAssets("demo.html", this);
        CacheManager.getInstance().putString("getLocalHtml", localHtmlString);
    }
}
