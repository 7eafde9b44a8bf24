/*
 * Shows the page from the url extra in a WebView with JavaScript enabled, under a back title bar
 * that shows the title extra.
 */
package com.privania.android.pet.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privania.android.pet.R;

/**
 * 浏览器：用户协议、公司官网。extras: url, title（标题栏显示 title）
 */
public class BrowserActivity extends TitleBarActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        String title = getIntent().getStringExtra("title");
        // A missing title extra shows an empty title instead of passing null to the title bar.
        setBackTitleBar(title == null ? "" : title, getResources().getColor(R.color.title),
                R.mipmap.ic_nav_back, getResources().getColor(R.color.cc_1));

        webView = (WebView) findViewById(R.id.infzm_browser);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first and closes the screen only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
