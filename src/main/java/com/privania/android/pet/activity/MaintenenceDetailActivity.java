/*
 * Shows one maintenance article in a web view and lets the user share it or mark it as a
 * favourite. Intent extras supply the first URL, article id, favourite id, title and cover. A
 * request by article id then replaces these values, rebuilds the share content and the favourite
 * icon, and reloads the page. clickFav posts or deletes a favourite on the server. The response
 * handlers then keep isFav and favorite_id in step, update the local article database and post a
 * FavMaintain event.
 */
package com.privania.android.pet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.ShareUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.db.MaintainArticleDBManager;
import com.privania.android.pet.domain.ShareDomain;
import com.privania.android.pet.event.FavMaintain;
import com.privania.android.pet.views.CustomProgressDialog;
import com.privania.android.pet.views.SelectShareWindow;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the share window's buttons, which onClick below dispatches.
 */
public class MaintenenceDetailActivity extends Activity implements View.OnClickListener {

    private final static String TAG = "MaintenenceDetailActivity";

    @Bind(R.id.webview)
    WebView webView;

    //加载url的进度条
    @Bind(R.id.bar)
    ProgressBar bar;
    @Bind(R.id.iv_fav)
    ImageView ivFav;

    /**
     * Starts as the "url" extra and is replaced by the article response; "?isapp=true" is appended
     * each time it is loaded.
     */
    private String url;

    private SelectShareWindow shareWindow;

    private ShareDomain shareDomain;

    //传过来的养护文章id
    private int id;
    /**
     * init derives this from favorite_id, with zero meaning not a favourite; the favourite
     * handlers set both values together.
     */
    private boolean isFav;

    CustomProgressDialog customProgressDialog;

    private String imgUrl;
    private String shareTitle;
    /**
     * Server id of the favourite record for this article, needed to delete it; 0 means none.
     */
    private int favorite_id;

    /**
     * Set when clickFav sends a logged-out user to log in, so onResume can refetch the article on
     * return.
     */
    private boolean gotoLogin;

    @OnClick(R.id.iv_back)
    public void clickBack() {
        finish();
    }

    @OnClick(R.id.layout_share)
    public void clickShare() {
        //统计点击分享按钮
        MobclickAgent.onEvent(this, "click_share");
        if (shareWindow == null) {
            shareWindow = new SelectShareWindow(this, this);
        }
        shareWindow.showAtLocation(findViewById(R.id.layout_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @OnClick(R.id.layout_fav)
    public void clickFav() {
        // Without the login flag, the tap opens the login screen instead of sending a request.
        if (StorageUtils.getBoolean(this, "logined") == false) {
            Intent intent = new Intent(this, LoginSelectActivity.class);
            startActivity(intent);
            gotoLogin = true;
        } else {
            // Each request's handler dismisses this dialog on both success and failure.
            showProgressDialog();
            if (isFav) {
                MobclickAgent.onEvent(this, "click_cancle_save");
                // Deleting uses favorite_id, not the article id, so that id must be known from the
                // extras or an earlier response.
                HttpRequestHelper.getInstance().deleteFav(this, favorite_id, new DeleteFavTask());
            } else {
                MobclickAgent.onEvent(this, "click_save");
                HttpRequestHelper.getInstance().postFav(this, id, new PostFavTask());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logi("onActivityresult", "code == " + requestCode);
        // Forwards activity results to the sharing library's single sign-on handler for that
        // request code, if one is registered, so a share login can complete.
        UMSsoHandler handler = ShareUtils.mController.getConfig().getSsoHandler(requestCode);
        if (handler != null) {
            handler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maintenence_detail);
        ButterKnife.bind(this);
        // initData must run before init, which reads favorite_id, and before initShare, which uses
        // the title, cover and URL.
        initData();
        init();

        initShare();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url + "?isapp=true");
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The bar hides once progress passes 60 of 100, not at completion, and shows again
                // if a new load reports less.
                if (newProgress > 60) {
                    bar.setVisibility(View.GONE);
                } else {
                    bar.setVisibility(View.VISIBLE);
                }
            }
        });

        // Fetched even when the extras were complete, because the response carries the current
        // favorite_id and URL.
        HttpRequestHelper.getInstance().getArticleById(this, id, new GetArticleDetailsTask());
    }

    private void initData() {
        url = getIntent().getStringExtra("url");
        // Missing int extras default to 0; for favorite_id, 0 means not a favourite.
        id = getIntent().getIntExtra("id", 0);
        favorite_id = getIntent().getIntExtra("favorite_id", 0);
        shareTitle = getIntent().getStringExtra("title");
        imgUrl = getIntent().getStringExtra("cover");
    }

    private void initShare() {
        shareDomain = new ShareDomain();
        shareDomain.setShareTitle(shareTitle);
        shareDomain.setImgUrl(imgUrl);
        shareDomain.setTargetUrl(url);

        // Configures the platforms and sets the share content before the share window can open;
        // the article response calls this again with fresh values.
        ShareUtils.configPlatforms(this);
        ShareUtils.setShareContent(this, shareDomain);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches only if the user is now logged in. Otherwise the flag stays set and the next
        // resume checks again.
        if (gotoLogin && StorageUtils.getBoolean(this, "logined")) {
            HttpRequestHelper.getInstance().getArticleById(this, id, new GetArticleDetailsTask());
            gotoLogin = false;
        }
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MaintenenceDetailActivity");
        MobclickAgent.onPause(this);
    }

    private void init() {

        if (favorite_id == 0) {
            isFav = false;
        } else {
            isFav = true;
        }
        if (isFav) {
            ivFav.setImageResource(R.mipmap.ic_collect_big_on);
        } else {
            ivFav.setImageResource(R.mipmap.ic_collect_big_normal);
        }
    }

    public void showProgressDialog() {
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(this);
        }
        customProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (customProgressDialog != null) {
            customProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.layout_r_qzone:
                // Each choice first closes the window, then either shares or, if the needed app is
                // missing, shows a toast; Sina has no install check.
                shareWindow.dismiss();
                if (!Utils.isQQClientAvailable(this)) {
                    ToastUtils.showShort(getApplicationContext(), "QQ未安装");
                } else {
                    ShareUtils.shareQzone(this);
                }
                break;
            case R.id.layout_r_chat:
                shareWindow.dismiss();
                if (!Utils.isWeixinAvilible(this)) {
                    ToastUtils.showShort(getApplicationContext(), "微信未安装");
                } else {
                    ShareUtils.shareWechat(this);
                }

                break;
            case R.id.layout_r_circle:
                shareWindow.dismiss();
                if (!Utils.isWeixinAvilible(this)) {
                    ToastUtils.showShort(getApplicationContext(), "微信未安装");
                } else {
                    ShareUtils.shareWCircle(this);
                }
                break;
            case R.id.layout_r_sina:
                shareWindow.dismiss();
                ShareUtils.shareSina(this);
                break;
            default:
                break;
        }
    }

    class PostFavTask extends AsyncHttpResponseHandler {

        public final static String TAG = "PostFavTask";

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            dismissProgressDialog();
            isFav = true;
            ivFav.setImageResource(R.mipmap.ic_collect_big_on);
            ToastUtils.showShort(getApplicationContext(), "收藏成功");
            String response = new String(bytes);
            JSONObject obj;
            try {
                obj = new JSONObject(response);
                // Keeps the new favourite's id so a later tap can delete it, writes it to the
                // local article row, and posts a FavMaintain event for other listeners.
                favorite_id = obj.optInt("id");

                MaintainArticleDBManager maintainArticleDBManager = new MaintainArticleDBManager(getApplicationContext());
                maintainArticleDBManager.updateArticleFavId(id, favorite_id);

                FavMaintain favMaintain = new FavMaintain();
                EventBus.getDefault().post(favMaintain);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            dismissProgressDialog();
            ToastUtils.showShort(getApplicationContext(), "收藏失败");
            // The failure body may be null, so it is logged only when present.
            if (bytes != null) {
                String string = new String(bytes);
                LogUtils.logi(TAG, string);
            }
        }
    }

    class DeleteFavTask extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {

            dismissProgressDialog();

            ivFav.setImageResource(R.mipmap.ic_collect_big_normal);
            isFav = false;
            // Resetting to 0 marks the article as not a favourite both in memory and in the local
            // database.
            favorite_id = 0;

            MaintainArticleDBManager maintainArticleDBManager = new MaintainArticleDBManager(getApplicationContext());
            maintainArticleDBManager.updateArticleFavId(id, favorite_id);

            FavMaintain favMaintain = new FavMaintain();
            EventBus.getDefault().post(favMaintain);
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            // A failed delete only closes the dialog; the icon and the state stay as they were.
            dismissProgressDialog();
        }
    }


    /**
     * get article's details
     */
    class GetArticleDetailsTask extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {

            // A null body leaves the page and state from the extras unchanged.
            if (bytes != null) {
                String response = new String(bytes);

                JSONObject obj;
                try {
                    obj = new JSONObject(response);
                    favorite_id = obj.optInt("favorite_id");

                    url = obj.optString("url");
                    shareTitle = obj.optString("title");
                    imgUrl = obj.optString("cover");

                    //配置分享的内容
                    initShare();

                    // Re-derives isFav and the icon from the server's favorite_id, after initShare
                    // has rebuilt the share content.
                    init();

                    webView.loadUrl(url + "?isapp=true");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    }


}
