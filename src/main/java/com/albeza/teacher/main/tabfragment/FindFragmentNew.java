/*
 * Builds a discovery tab with four entries: the post feed, the Q&A list, notifications and the QR
 * scanner. It shows a badge count read from CacheManager under the user id followed by
 * "#yuwoxiangguan_xuexiquan". It reads the count at setup and again when ListenerManager sends
 * code 27, so code that writes that key must send code 27 for the badge to refresh. It registers
 * as an observer in findViewAndInitAction and unregisters in onDestroy.
 */
package com.albeza.teacher.main.tabfragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseFragment;
import com.albeza.teacher.circle.xuexiquan.DayiListActivity;
import com.albeza.teacher.circle.xuexiquan.DongTaiListActivity;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.school.PushNotifiActivity;

import framework.util.zxing.activity.CaptureActivity;

public class FindFragmentNew extends BaseFragment implements View.OnClickListener, ListenerManager.UpdateListener {
    /**
     * tv_yuwoXiangguanXuexiquanCount is bound to the view id tv_yuwoXiangguanCount, and the Q&A
     * field to tv_yuwoXiangguanDayiCount.
     */
    private TextView tv_title, tv_yuwoXiangguanXuexiquanCount, tv_yuwoXiangguanDayiCount;

    @Override
    public void setContentView() {
        setRootView(R.layout.fr_maintab_findnew);
    }

    @Override
    public void findViewAndInitAction() {
        tv_title = (TextView) rootView.findViewById(R.id.title_txt);
        tv_title.setText("发现");
        tv_yuwoXiangguanXuexiquanCount = (TextView) rootView.findViewById(R.id.tv_yuwoXiangguanCount);
        tv_yuwoXiangguanDayiCount = (TextView) rootView.findViewById(R.id.tv_yuwoXiangguanDayiCount);

        rootView.findViewById(R.id.layout_xuexiyuan).setOnClickListener(this);
        rootView.findViewById(R.id.layout_dayi).setOnClickListener(this);
        rootView.findViewById(R.id.layout_tongzhi).setOnClickListener(this);
        rootView.findViewById(R.id.layout_saoyisao).setOnClickListener(this);
        ListenerManager.getInstance().registObserver(this);

        // The key carries the user id as a prefix, so each user keeps a separate count; for user
        // 42 it reads "42#yuwoxiangguan_xuexiquan", and a missing key gives 0.
        int count_xuexiquan = CacheManager.getInstance().getInt(UserManangerr.getUserId() + "#yuwoxiangguan_xuexiquan", 0);
        // The badge is hidden when the count is 0 or less, but its text is still set.
        tv_yuwoXiangguanXuexiquanCount.setVisibility(count_xuexiquan > 0 ? View.VISIBLE : View.GONE);
        tv_yuwoXiangguanXuexiquanCount.setText(count_xuexiquan + "");
    }

    @Override
    public void onUpdate(int what, Object object) {
        // The key and the visibility rule repeat the setup code, so a change to one must be made
        // in both places.
        if (what == 27) {

            int count_xuexiquan = CacheManager.getInstance().getInt(UserManangerr.getUserId() + "#yuwoxiangguan_xuexiquan", 0);
            tv_yuwoXiangguanXuexiquanCount.setVisibility(count_xuexiquan > 0 ? View.VISIBLE : View.GONE);
            tv_yuwoXiangguanXuexiquanCount.setText(count_xuexiquan + "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_xuexiyuan://学习圈
                // pageIntent is declared in this case and reused by later cases, which assign it
                // before use. Moving or removing this case breaks the declaration for them.
                Intent pageIntent = new Intent(getActivity(), DongTaiListActivity.class);
                // Only the feed screen receives an extra, the integer "type" set to 1; the Q&A and
                // notification screens get none.
                pageIntent.putExtra("type", 1);
                startActivity(pageIntent);
                break;
            case R.id.layout_dayi://答疑
                pageIntent = new Intent(getActivity(), DayiListActivity.class);
                startActivity(pageIntent);
                break;
            case R.id.layout_tongzhi://通知
                pageIntent = new Intent(getActivity(), PushNotifiActivity.class);
                startActivity(pageIntent);
                break;
            case R.id.layout_saoyisao://扫一扫
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // The scanner gets its own intent carrying the "from" extra with the value
                // "GroupInfoActivity".
                intent.putExtra("from", "GroupInfoActivity");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

}
