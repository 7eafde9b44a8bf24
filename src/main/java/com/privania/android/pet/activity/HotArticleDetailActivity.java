/*
 * Shows one article in a WebView with a bar of favorite, praise and comment counts plus share
 * actions. onCreate reads intent extras, binds the views, paints the counters through init, sets
 * up sharing, loads the page, then asks the server for the article; GetArticleDetailsTask
 * overwrites the same fields and repaints. Praise and favorite clicks need the stored "logined"
 * flag, otherwise they open login and set gotoLogin so onResume fetches again. Favorite and praise
 * responses update the fields in place and post EventBus events, and comment events from the bus
 * raise the comment count.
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
import android.widget.TextView;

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
import com.privania.android.pet.event.ArticleCommentEvent;
import com.privania.android.pet.event.ArticlePraise;
import com.privania.android.pet.event.FavMaintain;
import com.privania.android.pet.views.CustomProgressDialog;
import com.privania.android.pet.views.SelectShareWindow;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HotArticleDetailActivity extends Activity implements View.OnClickListener{
    /**
     * Page name reported to analytics in onResume and onPause.
     */
    private static final String TAG = "MaintenenceDetailActivity";
    private String url;
    private int id;
    private boolean isFav;
    private boolean isPraised;
    private int commentCount;
    private int praiseCount;
    private int favCount;
    /**
     * Server id of the user's favorite record for this article; 0 means not favorited. init
     * derives isFav from it and deleteFav needs it.
     */
    private int favorite_id;
    private String shareTitle;
    private String imgUrl;
    /**
     * Set when a click sent the user to login, so onResume knows to refetch once the flag
     * "logined" is true.
     */
    private boolean gotoLogin;

    @Bind(R.id.iv_fav)
    ImageView ivFav;
    @Bind(R.id.iv_praise)
    ImageView ivPraise;
    @Bind(R.id.tv_comment)
    TextView tvComment;
    @Bind(R.id.tv_fav)
    TextView tvFav;
    @Bind(R.id.tv_praise)
    TextView tvPraise;
    @Bind(R.id.webview)
    WebView webView;
    @Bind(R.id.bar)
    ProgressBar bar;

    CustomProgressDialog customProgressDialog;

    private SelectShareWindow shareWindow;
    private ShareDomain shareDomain;

    @OnClick(R.id.iv_back)
    public void clickBack(){
        this.finish();
    }

    @OnClick(R.id.layout_share)
    public void clickShare(){
        MobclickAgent.onEvent(this,"click_share");
        // The window is built once and reused; this activity is passed as its click listener, so
        // its share options arrive in onClick.
        if (shareWindow == null){
            shareWindow = new SelectShareWindow(this,this);
        }
        shareWindow.showAtLocation(findViewById(R.id.layout_root),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
    }

    @OnClick(R.id.layout_praise)
    public void clickPraise(){
        if (!StorageUtils.getBoolean(this,"logined")){
            Intent intent = new Intent(this,LoginSelectActivity.class);
            startActivity(intent);
            gotoLogin = true;
        }else {
            showProgressDialog();
            // The same request is sent whether the article is praised or not; PostPraiseTask flips
            // the local state from its current value.
            HttpRequestHelper.getInstance().postArticlePraise(this,id,new PostPraiseTask());
        }
    }

    @OnClick(R.id.layout_fav)
    public void clickFav(){
        if (!StorageUtils.getBoolean(this,"logined")){
            Intent intent = new Intent(this,LoginSelectActivity.class);
            startActivity(intent);
            gotoLogin = true;
        }else {
            showProgressDialog();
            // isFav picks the call: delete by favorite_id when favorited, otherwise create a
            // favorite by article id.
            if (isFav){
                MobclickAgent.onEvent(this,"click_cancle_save");
                HttpRequestHelper.getInstance().deleteFav(this, favorite_id, new DeleteFavTask());
            }else {
                MobclickAgent.onEvent(this,"click_save");
                HttpRequestHelper.getInstance().postFav(this,id,new PostFavTask());
            }
        }
    }

    @OnClick(R.id.layout_comment)
    public void clickComment(){
        Intent intent = new Intent(this,ArticleCommentActivity.class);
        intent.putExtra("articleId",id);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logi("onActivityresult","code == " + requestCode);
        // Forwards results of a share platform's single sign-on screen to its handler; other
        // request codes get no handler and are ignored.
        UMSsoHandler ssoHandler = ShareUtils.mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate, so the bus stops calling this activity once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_article_details);
        // Registration lets onEventMainThread receive comment events while this screen is alive.
        EventBus.getDefault().register(this);
        // Views must be bound before init, which writes to them straight away.
        ButterKnife.bind(this);
        initData();
        init();
        initShare();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // With no url in the intent nothing loads until the server response supplies one.
        if (!TextUtils.isEmpty(url)){
            webView.loadUrl(url+"?isapp=true");
        }
        // Links are loaded in this same WebView; returning true tells the view the load was
        // already handled.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The bar hides once progress passes 60, e.g. 60 keeps it shown and 61 hides it.
                if (newProgress > 60) {
                    bar.setVisibility(View.GONE);
                } else {
                    bar.setVisibility(View.VISIBLE);
                }
            }
        });
        // Fetched on every create, so server values replace the intent extras once the response
        // arrives.
        HttpRequestHelper.getInstance().getArticleById(this,id,new GetArticleDetailsTask());
    }

    private void initData(){
        url = getIntent().getStringExtra("url");
        // Missing extras fall back to 0 or false; an id of 0 is still used for the requests below.
        id = getIntent().getIntExtra("id",0);
        favorite_id = getIntent().getIntExtra("favorite_id",0);
        shareTitle = getIntent().getStringExtra("title");
        imgUrl = getIntent().getStringExtra("cover");
        commentCount = getIntent().getIntExtra("comment_count",0);
        praiseCount = getIntent().getIntExtra("praise_count",0);
        favCount = getIntent().getIntExtra("fav_count",0);
        // isFav is not read from the intent; init derives it from favorite_id.
        isPraised = getIntent().getBooleanExtra("isPraised",false);

    }

    private void initShare(){
        shareDomain = new ShareDomain();
        shareDomain.setShareTitle(shareTitle);
        shareDomain.setImgUrl(imgUrl);
        shareDomain.setTargetUrl(url);
        ShareUtils.configPlatforms(this);
        ShareUtils.setShareContent(this,shareDomain);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetch only if the user actually logged in; backing out of login leaves gotoLogin set,
        // so a later resume checks again.
        if (gotoLogin && StorageUtils.getBoolean(this,"logined")){
            HttpRequestHelper.getInstance().getArticleById(this,id,new GetArticleDetailsTask());
            gotoLogin = false;
        }
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    class GetArticleDetailsTask extends AsyncHttpResponseHandler{

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // A null body is ignored, and a parse failure only prints the trace, so the earlier
            // values stay on screen.
            if (bytes != null){
                String response = new String(bytes);
                try {
                    JSONObject obj = new JSONObject(response);
                    // optInt and optBoolean return 0 and false for missing keys, so a response
                    // without favorite_id shows the article as not favorited.
                    favorite_id = obj.optInt("favorite_id");
                    url = obj.optString("url");
                    shareTitle = obj.optString("title");
                    imgUrl = obj.optString("cover");
                    favCount = obj.optInt("favorite_count");
                    commentCount = obj.optInt("comment_count");
                    praiseCount = obj.optInt("praise_count");
                    isPraised = obj.optBoolean("is_praised");
                    // Sharing is rebuilt with the server's title, cover and url, then init
                    // repaints the icons and counts.
                    initShare();
                    init();
                    webView.loadUrl(url+"?isapp=true");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    }

    class PostFavTask extends AsyncHttpResponseHandler{
        public static final String TAG = "PostFavTask";
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            dismissProgressDialog();
            // Counts change locally instead of refetching, e.g. favCount 4 becomes 5 and is shown
            // as text.
            isFav = true;
            ivFav.setImageResource(R.mipmap.ic_collect_small_on);
            favCount++;
            tvFav.setText(""+favCount);
            ToastUtils.showShort(getApplicationContext(),"收藏成功");
            String response = new String(bytes);
            try {
                JSONObject obj = new JSONObject(response);
                // The new favorite's id comes from the response key "id" and is kept for a later
                // delete, written to the local database for this article, and announced with a
                // FavMaintain event.
                favorite_id = obj.optInt("id");

                MaintainArticleDBManager maintainArticleDBManager = new MaintainArticleDBManager(getApplicationContext());
                maintainArticleDBManager.updateArticleFavId(id,favorite_id);
                FavMaintain favMaintain = new FavMaintain();
                EventBus.getDefault().post(favMaintain);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            dismissProgressDialog();
            // A 401 status is passed to Utils.handle401; every failure shows the toast.
            if (i == 401){
                Utils.handle401(getApplicationContext());
            }
            ToastUtils.showShort(getApplicationContext(),"收藏失败");
        }
    }

    class DeleteFavTask extends AsyncHttpResponseHandler{

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            dismissProgressDialog();
            ivFav.setImageResource(R.mipmap.ic_collect_small_normal);
            isFav = false;
            // Resetting to 0 keeps init consistent with isFav, and the same 0 is written to the
            // local database.
            favorite_id = 0;
            favCount--;
            tvFav.setText(""+favCount);
            MaintainArticleDBManager maintainArticleDBManager = new MaintainArticleDBManager(getApplicationContext());
            maintainArticleDBManager.updateArticleFavId(id,favorite_id);
            FavMaintain favMaintain = new FavMaintain();
            EventBus.getDefault().post(favMaintain);
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            dismissProgressDialog();
            if (i ==401){
                Utils.handle401(getApplicationContext());
            }
        }
    }

    /**
     * Repaints from the fields only. Because isFav is recomputed from favorite_id, any code that
     * changes isFav must also set favorite_id or the next init will undo it.
     */
    private void init(){
        if (favorite_id==0){
            isFav = false;
        }else {
            isFav = true;
        }
        if (isFav){
            ivFav.setImageResource(R.mipmap.ic_collect_small_on);
        }else {
            ivFav.setImageResource(R.mipmap.ic_collect_small_normal);
        }
        if (isPraised){
            ivPraise.setImageResource(R.mipmap.ic_like_on);
        }else {
            ivPraise.setImageResource(R.mipmap.ic_like_normal);
        }
        // Prefixing with an empty string turns the int into text, so setText takes a string rather
        // than a resource id.
        tvComment.setText(""+commentCount);
        tvFav.setText(""+favCount);
        tvPraise.setText(""+praiseCount);
    }

    public void showProgressDialog(){
        // One dialog is created on first use and reused for every request.
        if (customProgressDialog == null){
            customProgressDialog = new CustomProgressDialog(this);
        }
        customProgressDialog.show();
    }

    public void dismissProgressDialog(){
        if (customProgressDialog != null)
            customProgressDialog.dismiss();
    }

    class PostPraiseTask extends AsyncHttpResponseHandler{

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            dismissProgressDialog();
            // Toggles from the current state, e.g. praised with a count of 10 becomes not praised
            // with 9, and the new state is posted with the article id in an ArticlePraise event.
            if (isPraised){
                isPraised = false;
                praiseCount--;
                ivPraise.setImageResource(R.mipmap.ic_like_normal);
                tvPraise.setText(""+praiseCount);
            }else {
                isPraised = true;
                praiseCount++;
                ivPraise.setImageResource(R.mipmap.ic_like_on);
                tvPraise.setText(""+praiseCount);
            }
            ArticlePraise articlePraise = new ArticlePraise();
            articlePraise.setId(id);
            articlePraise.setPraised(isPraised);
            EventBus.getDefault().post(articlePraise);
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            dismissProgressDialog();
            if (i ==401){
                Utils.handle401(getApplicationContext());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Receives taps from the share window; each case closes the window first. The two WeChat
        // targets and QQ zone check that the client app is installed and show a toast if not; Sina
        // shares without a check.
        switch (v.getId()){
            case R.id.layout_r_chat:
                shareWindow.dismiss();
                if (!Utils.isWeixinAvilible(this)){
                    ToastUtils.showShort(getApplicationContext(),"微信未安装");
                }else {
                    ShareUtils.shareWechat(this);
                }
                break;
            case R.id.layout_r_circle:
                shareWindow.dismiss();
                if (!Utils.isWeixinAvilible(this)){
                    ToastUtils.showShort(getApplicationContext(),"微信未安装");
                }else {
                    ShareUtils.shareWCircle(this);
                }
                break;
            case R.id.layout_r_sina:
                shareWindow.dismiss();
                ShareUtils.shareSina(this);
                break;
            case R.id.layout_r_qzone:
                shareWindow.dismiss();
                if (!Utils.isQQClientAvailable(this)){
                    ToastUtils.showShort(getApplicationContext(),"QQ未安装");
                }else {
                    ShareUtils.shareQzone(this);
                }
                break;
        }
    }

    /**
     * EventBus calls this on the main thread, so the view can be updated directly; each event adds
     * exactly one comment.
     */
    public void onEventMainThread(ArticleCommentEvent articleCommentEvent) {
        commentCount++;
        tvComment.setText(""+commentCount);
    }
}
