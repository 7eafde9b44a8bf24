/*
 * Loads the url extra in a WebView with JavaScript enabled, under a back title bar. The back key
 * is handled the same way as in BrowserActivity.
 */
package com.privania.android.pet.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privania.android.pet.R;

/**
 * 网页：banner 和热词带的链接。extras: url, title（标题栏显示 title）
 */
public class WebViewActivity extends TitleBarActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        String title = getIntent().getStringExtra("title");
        // Uses the one-argument title bar, unlike BrowserActivity, which passes its own colours
        // and icon. A missing title shows as empty.
        setBackTitleBar(title == null ? "" : title);

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面里的链接也在这里打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the screen only when there is
        // nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
