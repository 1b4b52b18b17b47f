package com.albeza.teacher.circle.xuexiquan;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsMessage;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlCircle;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.circle.AnDongtaiXiangqingEntry;
import com.albeza.teacher.httpresponse.circle.DongTaiListEntryNew;
import com.albeza.teacher.manager.ListenerManager;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 某人的学习圈帖子(listPersonal.do, type 1). extras: personalId, personalName.
 * 每页 10 条, "加载更多" 取下一页; 删帖(10)后重取, 详情页的赞和评论数(29)同步到列表.
 */
public class PersonalDongtaiListActivity extends BaseActivity implements ListenerManager.UpdateListener {

    private static final int PAGE_SIZE = 10;
    protected String personalId;
    protected String personalName;
    private int currentPage = 1;
    private final List<DongTaiListEntryNew.DataBean> dataList = new ArrayList<DongTaiListEntryNew.DataBean>();
    private DongTaiListAdapter adapter;
    private TextView tv_empty;
    private View btn_more;

    @Override
    protected void initView() {
        personalId = getIntent().getStringExtra("personalId");
        personalName = getIntent().getStringExtra("personalName");
        setContentView(R.layout.ac_circle_personal_list);
        initTitleWithLeftBack(getTitleText());
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        btn_more = findViewById(R.id.btn_more);
        ((ListView) findViewById(R.id.lv_list)).setAdapter(adapter = new DongTaiListAdapter(dataList, this));
    }

    protected String getTitleText() {
        return personalName + "的学习圈";
    }

    /** 1 帖子, 2 问题 */
    protected int getType() {
        return 1;
    }

    @Override
    protected void initAction() {
        btn_more.setOnClickListener(this);
        ListenerManager.getInstance().registObserver(this);
    }

    @Override
    protected void initDataOnCreate() {
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unregistObserver(this);
    }

    @Override
    public void onUpdate(int type, Object obj) {
        if (type == 10) {
            currentPage = 1;
            getData();
        } else if (type == 29) {
            AnDongtaiXiangqingEntry.DataBean dataBean = (AnDongtaiXiangqingEntry.DataBean) obj;
            for (DongTaiListEntryNew.DataBean item : dataList) {
                if (item.getId() == dataBean.getId()) {
                    item.setType(dataBean.getType());
                    item.setIsPraise(dataBean.getIsPraise());
                    item.setPraiseNum(dataBean.getPraiseNum());
                    item.setCommentNum(dataBean.getCommentNum());
                    item.setScanNum(dataBean.getScanNum());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void getData() {
        DialogUtil.showRequestDialog(this, null);
        httpRequest(ParamsMessage.getParams(true, "personalId", personalId, "type", getType() + "",
                "page", currentPage + "", "pageSize", PAGE_SIZE + ""), DongTaiListEntryNew.class,
                new ResponseCallBack() {
                    @Override
                    public void onRequestSucess(BaseEntry result, String jsonData) {
                        DialogUtil.dissmissRequestDialog();
                        if (result.getStatus() != 0) {
                            if (currentPage > 1) currentPage--;
                            ToastUtil.showShort("获取失败");
                            return;
                        }
                        List<DongTaiListEntryNew.DataBean> data = ((DongTaiListEntryNew) result).getData();
                        if (currentPage == 1) {
                            dataList.clear();
                        }
                        dataList.addAll(data);
                        adapter.notifyDataSetChanged();
                        btn_more.setVisibility(data.size() >= PAGE_SIZE ? View.VISIBLE : View.GONE);
                        tv_empty.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        DialogUtil.dissmissRequestDialog();
                        if (currentPage > 1) currentPage--;
                    }
                }, UrlCircle.personalDongtaiList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.btn_more:
                currentPage++;
                getData();
                break;
            default:
                break;
        }
    }
}
