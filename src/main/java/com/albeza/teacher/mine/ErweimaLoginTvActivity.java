package com.albeza.teacher.mine;

import android.view.View;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsMain;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMain;
import com.albeza.teacher.httpresponse.BaseEntry;

import framework.dialog.ToastUtil;

public class ErweimaLoginTvActivity extends BaseActivity{
    /**
     * These three values come from intent extras in initView and are sent as they are in the login
     * request. Any of them is null if the starter left it out.
     */
    private String uuid;
    private String skey;
    private String loginUserType;


    @Override
    protected void initView() {
        uuid=getIntent().getStringExtra("uuid");
        skey=getIntent().getStringExtra("skey");
        loginUserType=getIntent().getStringExtra("loginUserType");
        setContentView(R.layout.ac_mine_erweima_logintv);
        initTitleWithLeftBack("二维码");
    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    protected void initAction() {
        // Only the login and cancel buttons are registered here; the back button's click reaches
        // onClick through BaseActivity's title setup.
        findViewById(R.id.btLoginTv).setOnClickListener(this);
        findViewById(R.id.btCanle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left_back://返回
                finish();
                break;
            case R.id.btCanle://取消
                finish();
                break;
            case R.id.btLoginTv:
                toLoginTv();
                break;

        }
    }

    private void toLoginTv() {
        // Uses the HttpRequest singleton directly instead of the httpRequest helper used on other
        // screens.
        HttpRequest.getInstance().request(ParamsMain.getSaomaLoginTvParams(uuid,skey,loginUserType), BaseEntry.class, new ResponseCallBack() {
            @Override
            public void onRequestSucess(BaseEntry result, String jsonData) {
                // Only status 0 shows the success toast and closes the screen. Any other status,
                // or a failed request, leaves the screen open with no message.
                if(result.getStatus()==0){
                    ToastUtil.showShort("登录成功");
                    finish();
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        }, UrlMain.SaomaLoginTv);

    }
}
