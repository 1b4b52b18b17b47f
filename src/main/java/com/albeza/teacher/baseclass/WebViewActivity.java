/*
 * Shows a web page whose URL and title come from the starting intent's url and title extras.
 * DialogUtil's request dialog covers the page while it loads and is dismissed when the
 * WebViewClient reports the page finished; the back button simply finishes the activity.
 */
package com.albeza.teacher.baseclass;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albeza.teacher.R;
import com.albeza.teacher.app.Iloger;

import framework.dialog.DialogUtil;

public class WebViewActivity extends BaseActivity {
    private WebView webview;
    private String loadurl;
    private String title;
    @Override
    protected void initView() {
        setContentView(R.layout.ac_webview);
        loadurl= getIntent().getStringExtra("url");
        title =getIntent().getStringExtra("title");
        Iloger.d("webView加载的URL====" + loadurl);
        initTitleWithLeftBack(title);
        webview = (WebView) findViewById(R.id.webview);
        DialogUtil.showRequestDialog(this,"加载中...");
        webview.loadUrl(loadurl);
        webview.setWebViewClient (new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url) {
                DialogUtil.dissmissRequestDialog();
            }
        });

    }

    @Override
    protected void initAction() {
        // Replaces the listener that initTitleWithLeftBack set in initView, so a back click
        // finishes the activity and never reaches the empty onClick below.
        findViewById(R.id.btn_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initDataOnCreate() {

    }

    @Override
    public void onClick(View v) {

    }
}
