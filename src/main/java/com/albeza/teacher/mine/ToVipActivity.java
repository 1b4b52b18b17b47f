/*
 * Shows the VIP benefits image from the image server in a WebView, with a loading dialog that
 * closes when the page finishes. Its button opens VipPayActivity, forwarding the incoming type
 * extra, and closes this screen.
 */
package com.albeza.teacher.mine;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.UrlBase;

import framework.dialog.DialogUtil;

/**
 * Vip权益
 */
public class ToVipActivity extends BaseActivity {

    private WebView webview;
    
    @Override
    protected void initView() {
        setContentView(R.layout.ac_mine_tovip);
        initTitleWithLeftBack("vip会员尊享权益");
        
        webview = (WebView) findViewById(R.id.webview);
        DialogUtil.showRequestDialog(this, "加载中...");
        webview.loadUrl(UrlBase.IMAGE_SERVER_HOST+"file/system/user/vipequity.png");

        WebSettings ws = webview.getSettings();

        ws.setBuiltInZoomControls(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setSavePassword(true);
        ws.setSaveFormData(true);
        ws.setJavaScriptEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setGeolocationDatabasePath(getFilesDir().getPath());
        ws.setDomStorageEnabled(true);
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);

        // This client is what dismisses the dialog shown before loadUrl; without it the dialog
        // would stay open.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                DialogUtil.dissmissRequestDialog();
            }
        });
    }

    @Override
    protected void initAction() {
        findViewById(R.id.tv_kaitongVip).setOnClickListener(this);
    }

    @Override
    protected void initDataOnCreate() {
        
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_back) {
            finish();
        } else if (v.getId() == R.id.tv_kaitongVip) {
            Intent ii= new Intent(this,VipPayActivity.class);
            // Passes on the type extra this screen received, or 0 if there was none.
            ii.putExtra("type", getIntent().getIntExtra("type", 0));
            startActivity(ii);
            // Finishing here means leaving the payment screen does not return to this page.
            finish();
        }
    }
}
