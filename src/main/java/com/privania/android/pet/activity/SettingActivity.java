/*
 * Settings screen that shows the app's cache size and offers rows to clear the cache, open the
 * terms and site pages in BrowserActivity, open the about page, and log out. The cache size is
 * computed on a worker thread into cacheSizeFormat, and a Handler message brings it back to the
 * main thread to be written into cacheTv. Logout takes two steps: clickExit shows a confirmation
 * popup that uses this activity as its click listener, and onClick reacts to the confirm or cancel
 * button. Analytics page tracking is started in onResume and ended in onPause.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.ActivityUtils;
import com.privania.android.pet.Utils.DataCleanManager;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.globle.Constants;
import com.privania.android.pet.views.SelectCommitCanclePupwindow;

public class SettingActivity extends TitleBarActivity implements View.OnClickListener {
    private static final String TAG = "SettingActivity";
    private SelectCommitCanclePupwindow selectCommitCanclePupwindow;
    /**
     * The worker thread in setCacheSize writes this and the handler reads it on the main thread;
     * the message is sent only after the assignment.
     */
    private String cacheSizeFormat;
    @Bind(R.id.tv_cache)
    TextView cacheTv;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding has to come after setContentView and before setCacheSize, because the handler
        // writes into cacheTv once the size is ready.
        ButterKnife.bind(this);
        initTitleBar();
        setCacheSize();
    }

    @OnClick(R.id.layout_clean_cache)
    public void cleanCache() {
        DataCleanManager.cleanApplicationData(SettingActivity.this, Constants.IMAGELOADER_CACHE_ABOLUTE_PATH, Constants.COMPRESS_IMAGE_ABOLUTE_PATH);
        ToastUtils.showShort(this, "清除缓存成功");
        // Starts another background size computation so the label reflects the cleaned folders.
        setCacheSize();
    }

    private void setCacheSize() {
        // The size of the files, cache and two image directories is read off the main thread; if
        // it throws, no message is sent and the label keeps its previous text.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    cacheSizeFormat = DataCleanManager.getFolderSize(getFilesDir().getPath(), getCacheDir().getPath(), Constants.IMAGELOADER_CACHE_ABOLUTE_PATH, Constants.COMPRESS_IMAGE_ABOLUTE_PATH);
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Constructed with no Looper argument during activity construction, so it is tied to the main
     * thread and may touch cacheTv; the message's what value (0) is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            cacheTv.setText(cacheSizeFormat);
        }
    };

    private void initTitleBar() {
        setBackTitleBar("设置", getResources().getColor(R.color.title), R.mipmap.ic_nav_back, getResources().getColor(R.color.cc_1));
    }

    @OnClick(R.id.layout_user_rule)
    public void clickUserRule() {
        MobclickAgent.onEvent(this, "click_user's_agreement");
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("url", Constants.COMPANY_API + "/app/terms");
        intent.putExtra("title", "用户协议");
        startActivity(intent);
    }

    @OnClick(R.id.layout_about_us)
    public void clickAbountUs() {
        MobclickAgent.onEvent(this, "click_about_us");
        ActivityUtils.enterActivity(this, AboutUsActivity.class);
    }

    @OnClick(R.id.layout_privania)
    public void clickPrivania() {
        MobclickAgent.onEvent(this, "click_jump");
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("url", Constants.SITE);
        intent.putExtra("title", "一只");
        startActivity(intent);
    }

    @OnClick(R.id.layout_exit)
    public void clickExit() {
        // The popup is created once and reused on later clicks; passing this activity as its
        // listener routes its buttons to onClick.
        if (selectCommitCanclePupwindow == null) {
            selectCommitCanclePupwindow = new SelectCommitCanclePupwindow(this, this,
                    "是否确认退出?", "退出");
        }
        // Shown anchored to the root layout at the bottom center with no offset.
        selectCommitCanclePupwindow.showAtLocation(findViewById(R.id.layout_root),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Only the confirm and cancel button ids are acted on, and any other id is ignored. Confirm
     * dismisses the popup, calls Utils.logout, opens HomeActivity and finishes this screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            selectCommitCanclePupwindow.dismiss();
            //清空数据
            Utils.logout(this);
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.btn_cancel) {
            selectCommitCanclePupwindow.dismiss();
        }
    }
}
