package com.privania.android.pet.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.privania.android.pet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A web page screen loads the url it is given; About us opens the company site. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void webViewLoadsItsUrl() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1/banner").putExtra("title", "活动");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1/banner", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aboutUsOpensTheCompanySiteInTheBrowser() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.tv_privania).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
        // the site is the one the pet.site setting names (this machine's, under the build)
        assertEquals(System.getProperty("pet.site"), shadowOf((WebView) browser.findViewById(R.id.infzm_browser)).getLastLoadedUrl());
    }
}
