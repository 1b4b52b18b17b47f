/*
 * Shows the review state of four certification documents and opens the submission screen for one
 * of them when its row is tapped. getData requests the certification list on create, and again
 * whenever ListenerManager delivers an update of type 5. On success it first paints each status
 * label through setData. It then caches, in fields, each document's status and picture, plus the
 * identity name, number and type label from the first entry. onClick copies those cached fields
 * into Intent extras, so a tap before any successful response sends the initial zero states and
 * empty strings.
 */
package com.albeza.teacher.mine;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.bean.mine.CertificatedBean;
import com.albeza.teacher.httprequest.ParamsMine;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMine;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.mine.RenZhengInfoEntry;
import com.albeza.teacher.manager.ListenerManager;

import framework.dialog.DialogUtil;

import java.util.List;

public class RenZhengInfoActivity extends BaseActivity implements ListenerManager.UpdateListener {
    
    /**
     * Picture value of each document, taken by position from entries 0 to 3 of the last successful
     * response; it stays empty until a response with status 0 arrives.
     */
    private String shenfenzhengPic = "";
    private String jiaoshizhengPic = "";
    private String xuelizhengPic = "";
    private String zhuanyezigezhengPic = "";
    
    /**
     * One label per document type: 1 identity card, 2 teacher certificate, 3 education
     * certificate, 4 professional qualification; setData writes them.
     */
    private TextView tv_shenfenzheng_status;
    private TextView tv_jiaoshizheng_status;
    private TextView tv_xuelizheng_status;
    private TextView tv_zhuanyezizhi_status;
    // 1：未验证 2：审核中 3：通过 4：未通过
    private int shenfenzhengState;  
    /**
     * Each state starts at 0, outside the 1 to 4 range listed above, until getData fills it.
     */
    private int jiaoshizhengState; 
    private int xuelizhengState;    
    private int zhuanyezigezhengState;  
    /**
     * Identity name, number and display label, read only from the first entry and forwarded only
     * when the identity-card row is tapped.
     */
    private String zhengjianMing = "";
    private String zhengjianNumber = "";
    private String zhengjianType = "";
    
    @Override
    protected void initView() {
        setContentView(R.layout.ac_mine_renzheng_info);
        initTitleWithLeftBack("认证资料");
        // These labels must be found here, before initDataOnCreate runs getData, because setData
        // writes to them directly.
        tv_shenfenzheng_status = (TextView) findViewById(R.id.tv_shenfenzheng_status);
        tv_jiaoshizheng_status = (TextView) findViewById(R.id.tv_jiaoshizheng_status);
        tv_xuelizheng_status = (TextView) findViewById(R.id.tv_xuelizheng_status);
        tv_zhuanyezizhi_status = (TextView) findViewById(R.id.tv_zhuanyezizhi_status);
    }

    @Override
    protected void initAction() {
        findViewById(R.id.view_shenfenzheng).setOnClickListener(this);
        findViewById(R.id.view_jiaoshizheng).setOnClickListener(this);
        findViewById(R.id.view_xuelizheng).setOnClickListener(this);
        findViewById(R.id.view_zhuanyezizhi).setOnClickListener(this);
        // After this registration, onUpdate can refetch while the screen is open; the matching
        // unregister is in onDestroy.
        ListenerManager.getInstance().registObserver(this);
    }
    @Override
    public void onUpdate(int type, Object obj) {
        // 修改认证资料
        if (type == 5) {
            // Refetching rebuilds both the labels and the cached extras, so the next tap forwards
            // current values; any type other than 5 is ignored.
            getData();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer here means the manager no longer calls onUpdate on this finished
        // screen.
        ListenerManager.getInstance().unregistObserver(this);
    }
    
    @Override
    protected void initDataOnCreate() {
        getData();
    }

    private void getData() {
        // The request dialog is shown before the network call and nothing in this method dismisses
        // it.
        DialogUtil.showRequestDialog(this, null);
        httpRequest(ParamsMine.getRenZhengInfoParams(), RenZhengInfoEntry.class,new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Only status 0 updates the screen; any other status leaves the labels and cached
                // fields as they were.
                if (result.getStatus() == 0) {
                    RenZhengInfoEntry entry = (RenZhengInfoEntry) result;
                    List<CertificatedBean> renZhengInfo = entry.getData();
                    // setData matches entries by their type field, so it does not depend on list
                    // order; the lines below read by position instead, so they expect at least
                    // four entries in the order identity card, teacher certificate, education
                    // certificate, professional qualification.
                    setData(renZhengInfo);
                    shenfenzhengState = renZhengInfo.get(0).getStatus();
                    jiaoshizhengState = renZhengInfo.get(1).getStatus();
                    xuelizhengState = renZhengInfo.get(2).getStatus();
                    zhuanyezigezhengState = renZhengInfo.get(3).getStatus();
                    shenfenzhengPic = renZhengInfo.get(0).getPicture();
                    jiaoshizhengPic = renZhengInfo.get(1).getPicture();
                    xuelizhengPic = renZhengInfo.get(2).getPicture();
                    zhuanyezigezhengPic = renZhengInfo.get(3).getPicture();
                    // Name and number come only from entry 0, the identity-card entry in the
                    // positional order above.
                    zhengjianMing = renZhengInfo.get(0).getIdentityName();
                    zhengjianNumber = renZhengInfo.get(0).getIdentityNumber();
                    int identityType = renZhengInfo.get(0).getIdentityType();
                    // Maps the identity type code to a display label: 1 gives the ID-card label, 2
                    // gives the passport label, and any other code, for example 0 or 3, gives an
                    // empty string.
                    if (identityType == 1) {
                        zhengjianType = "身份证";
                    } else if (identityType == 2) {
                        zhengjianType = "护照";
                    } else {
                        zhengjianType = "";
                    }
                }
            }

            @Override
            public void onRequestFailed(String msg) {
            }
        }, UrlMine.getRenZheng);
    }

    /**
     * For each entry, the type (1 to 4) picks the label and the status picks text and colour: 1
     * and 4 show in red, and 2 and 3 show in the black_40 colour. For example, {type 2, status 4}
     * sets the teacher-certificate label to 未通过 in red. A type or status outside 1 to 4 leaves
     * that label unchanged, and if two entries share a type, the later one wins.
     */
    private void setData(List<CertificatedBean> renZhengInfo) {
        for (CertificatedBean certificatedBean : renZhengInfo) {
            if (certificatedBean.getType() == 1) {
                if (certificatedBean.getStatus() == 1) {
                    tv_shenfenzheng_status.setText("未验证");
                    tv_shenfenzheng_status.setTextColor(Color.parseColor("#ff0000"));
                } else if (certificatedBean.getStatus() == 2) {
                    tv_shenfenzheng_status.setText("审核中");
                    tv_shenfenzheng_status.setTextColor(getResources().getColor(R.color.black_40));
                } else if (certificatedBean.getStatus() == 3) {
                    tv_shenfenzheng_status.setText("通过");
                    tv_shenfenzheng_status.setTextColor(getResources().getColor(R.color.black_40));
                } else if (certificatedBean.getStatus() == 4) {
                    tv_shenfenzheng_status.setText("未通过");
                    tv_shenfenzheng_status.setTextColor(Color.parseColor("#ff0000"));
                }
            } else if (certificatedBean.getType() == 2) {
                if (certificatedBean.getStatus() == 1) {
                    tv_jiaoshizheng_status.setText("未验证");
                    tv_jiaoshizheng_status.setTextColor(Color.parseColor("#ff0000"));
                } else if (certificatedBean.getStatus() == 2) {
                    tv_jiaoshizheng_status.setText("审核中");
                    tv_jiaoshizheng_status.setTextColor(getResources().getColor(R.color.black_40));
                } else if (certificatedBean.getStatus() == 3) {
                    tv_jiaoshizheng_status.setText("通过");
                    tv_jiaoshizheng_status.setTextColor(getResources().getColor(R.color.black_40));
                } else if (certificatedBean.getStatus() == 4) {
                    tv_jiaoshizheng_status.setText("未通过");
                    tv_jiaoshizheng_status.setTextColor(Color.parseColor("#ff0000"));
                }
            } else if (certificatedBean.getType() == 3) {
                if (certificatedBean.getStatus() == 1) {
                    tv_xuelizheng_status.setText("未验证");
                    tv_xuelizheng_status.setTextColor(Color.parseColor("#ff0000"));
                } else if (certificatedBean.getStatus() == 2) {
                    tv_xuelizheng_status.setText("审核中");
                    tv_xuelizheng_status.setTextColor(getResources().getColor(R.color.black_40));
                } else if (certificatedBean.getStatus() == 3) {
                    tv_xuelizheng_status.setText("通过");
                    tv_xuelizheng_status.setTextColor(getResources().getColor(R.color.black_40));
                } else if (certificatedBean.getStatus() == 4) {
                    tv_xuelizheng_status.setText("未通过");
                    tv_xuelizheng_status.setTextColor(Color.parseColor("#ff0000"));
                }
            } else if (certificatedBean.getType() == 4) {
                if (certificatedBean.getStatus() == 1) {
                    tv_zhuanyezizhi_status.setText("未验证");
                    tv_zhuanyezizhi_status.setTextColor(Color.parseColor("#ff0000"));
                } else if (certificatedBean.getStatus() == 2) {
                    tv_zhuanyezizhi_status.setText("审核中");
                    tv_zhuanyezizhi_status.setTextColor(getResources().getColor(R.color.black_40));
                } else if (certificatedBean.getStatus() == 3) {
                    tv_zhuanyezizhi_status.setText("通过");
                    tv_zhuanyezizhi_status.setTextColor(getResources().getColor(R.color.black_40));
                } else if (certificatedBean.getStatus() == 4) {
                    tv_zhuanyezizhi_status.setText("未通过");
                    tv_zhuanyezizhi_status.setTextColor(Color.parseColor("#ff0000"));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The intent is built before the switch, so the back case creates it but never uses it.
        Intent intent = new Intent(this, CommitRenzhengActivity.class);
        switch (v.getId()) {
            case R.id.btn_left_back:
                finish();
                break;
            case R.id.view_shenfenzheng:
                // type tells the submission screen which of the four documents it handles, and
                // status and pic carry that document's cached state.
                intent.putExtra("type", 1);
                intent.putExtra("status", shenfenzhengState);
                intent.putExtra("pic", shenfenzhengPic);
                // Only the identity-card row adds the identity name, number and type label.
                intent.putExtra("zhengjianMing", zhengjianMing);
                intent.putExtra("zhengjianNumber", zhengjianNumber);
                intent.putExtra("zhengjianType", zhengjianType);
                startActivity(intent);
                break;
            case R.id.view_jiaoshizheng:
                intent.putExtra("type", 2);
                intent.putExtra("status", jiaoshizhengState);
                intent.putExtra("pic", jiaoshizhengPic);
                startActivity(intent);
                break;
            case R.id.view_xuelizheng:
                intent.putExtra("type", 3);
                intent.putExtra("status", xuelizhengState);
                intent.putExtra("pic", xuelizhengPic);
                startActivity(intent);
                break;
            case R.id.view_zhuanyezizhi:
                intent.putExtra("type", 4);
                intent.putExtra("status", zhuanyezigezhengState);
                intent.putExtra("pic", zhuanyezigezhengPic);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
