/*
 * Sets up process-wide state when the app starts and shares it through the static instance. It
 * creates the shared location service, configures the image loader, starts the push service and
 * requests base data and hot search keywords. A lifecycle tracker keeps a count of started
 * activities and records the resumed one in currentActivity. It posts AppGoBackground when the
 * count falls to zero and AppGoForeground when it rises again. setSMSCodeVerificationHandler
 * routes SMS SDK results to one context at a time.
 */
package com.privania.android.pet.globle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.VerificationCodeHandler;
import com.privania.android.pet.callback.GetAppDataVersionCallback;
import com.privania.android.pet.event.AppGoBackground;
import com.privania.android.pet.event.AppGoForeground;
import com.privania.android.pet.service.LocationService;
import com.privania.android.pet.service.PushService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

public class PetApplication extends Application {

	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	private static PetApplication instance;

	private Activity currentActivity;
	public LocationService locationService;

	/** 处于 started 状态的页面数，为 0 时应用在后台 */
	private int startedCount;
	private boolean inBackground;

	public static PetApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the services and requests below are started, so anything they trigger
		// can already reach the application through getInstance.
		instance = this;
		locationService = new LocationService(getApplicationContext());
		initImageLoader();
		// Callbacks reach the tracker only for activity starts and stops that happen after this
		// registration.
		registerActivityLifecycleCallbacks(new AppLifecycleTracker());
		startService(new Intent(this, PushService.class));
		// 同步疾病、药品、症状、品种、文章分类等基础数据
		HttpRequestHelper.getInstance().getAppDataVersion(this, new GetAppDataVersionCallback(this));
		// 热门搜索词，搜索页从 "hotsearchlist" 读取
		HttpRequestHelper.getInstance().getHotSearchKeyworkd(this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A null body leaves the previously saved "hotsearchlist" value untouched.
				if (responseBody != null) {
					// The bytes are decoded with the platform default charset.
					StorageUtils.save(PetApplication.this, "hotsearchlist", new String(responseBody));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(new File(Constants.IMAGELOADER_CACHE_ABOLUTE_PATH)))
				.imageDownloader(new PetImageDownloader(this))
				.build();
		ImageLoader.getInstance().init(config);
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * onActivityResumed also writes this field, so whichever write comes last wins.
	 */
	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	/**
	 * 短信验证码的结果交给 context 的 VerificationCodeHandler（一次只有前台的这一个页面接收）
	 */
	public void setSMSCodeVerificationHandler(Context context) {
		final VerificationCodeHandler handler = new VerificationCodeHandler(context);
		// Clearing every handler first means only the newest context receives results, and earlier
		// screens stop getting them.
		SMSSDK.unregisterAllEventHandler();
		SMSSDK.registerEventHandler(new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// The SMS event, result code and payload travel in arg1, arg2 and obj, and reach
				// the context's handler through its message queue.
				Message msg = handler.obtainMessage();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 图片经 Constants.imageUrl 换成实际的下载地址
	 */
	static class PetImageDownloader extends BaseImageDownloader {

		PetImageDownloader(Context context) {
			super(context);
		}

		@Override
		protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
			// Only the fetched address changes; Constants.imageUrl maps the URI the image was
			// requested with to the one actually downloaded.
			return super.getStreamFromNetwork(Constants.imageUrl(imageUri), extra);
		}
	}

	/**
	 * 记住前台页面；应用切到后台、回到前台时发出 AppGoBackground / AppGoForeground
	 */
	class AppLifecycleTracker implements ActivityLifecycleCallbacks {

		@Override
		public void onActivityStarted(Activity activity) {
			startedCount++;
			// Fires only when the count goes from 0 to 1 after a real backgrounding; the very
			// first start finds inBackground false and posts nothing.
			if (startedCount == 1 && inBackground) {
				inBackground = false;
				EventBus.getDefault().post(new AppGoForeground());
			}
		}

		@Override
		public void onActivityResumed(Activity activity) {
			// Stores the resumed activity, so getCurrentActivity returns the one most recently
			// resumed.
			currentActivity = activity;
		}

		@Override
		public void onActivityStopped(Activity activity) {
			startedCount--;
			// When A opens B, B starts (count 2) before A stops (count 1), so no event fires. A
			// rotation briefly drops the count to 0, but isChangingConfigurations skips it,
			// leaving inBackground false so the restart posts no foreground event either.
			if (startedCount == 0 && !activity.isChangingConfigurations()) {
				inBackground = true;
				EventBus.getDefault().post(new AppGoBackground());
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
