package com.privania.android.pet;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.github.nkzawa.socketio.client.Socket;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.event.LogoutObject;
import com.privania.android.pet.pull.PullToRefreshListView;
import com.privania.android.pet.talk.SocketIOMananger;
import com.privania.android.pet.views.CustomProgressDialog;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;

import org.apache.http.Header;

/**
 * 所有页面的基类：onCreate 依次调用 setActivityContentView、initViews、initData；
 * 网络请求的结果由 BaseResponseCallback 按 tag 交给 handleOn*ResponseData。
 */
public abstract class BaseActivity extends FragmentActivity {

	protected PullToRefreshListView mPullToRefreshListView;
	protected View headerView;
	protected View footerView;
	protected View emptyView;
	/** 弹窗时用来变暗的遮罩层，盖在内容之上 */
	protected View screenView;
	protected boolean isLoading;
	protected boolean isLoadMore;
	protected boolean isloadDone;
	protected ImageLoader mImageLoader;
	protected DisplayImageOptions options;
	protected Socket mSocket;

	private CustomProgressDialog customProgressDialog;
	private LogoutReceiver logoutReceiver = new LogoutReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageLoader = ImageLoader.getInstance();
		if (StorageUtils.getBoolean(this, "logined")) {
			mSocket = SocketIOMananger.getInstance(this).initSocketIO();
		}
		setActivityContentView();
		initViews();
		initData();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		screenView = getLayoutInflater().inflate(R.layout.activity_base_layout, null);
		addContentView(screenView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 有 onEvent… 方法的页面创建后注册到 EventBus（自己已注册的除外），销毁时注销
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		for (Method m : getClass().getMethods()) {
			if (m.getName().startsWith("onEvent") && !EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getDefault().register(logoutReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(logoutReceiver);
	}

	protected abstract void setActivityContentView();

	protected abstract void initViews();

	protected abstract void initData();

	protected abstract void handleOnSuccessResponseData(String response, String tag);

	protected abstract void handleOnFailureResponseData(int statusCode, String response, String tag);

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

	public void initSocketIO() {
		if (StorageUtils.getBoolean(this, "logined")) {
			mSocket = SocketIOMananger.getInstance(this).initSocketIO();
			SocketIOMananger.getInstance(this).connectSocketIO();
		}
	}

	/**
	 * 账号在别处登录：前台的页面退出登录并提示用户
	 */
	public class LogoutReceiver {
		public void onEventMainThread(LogoutObject logoutObject) {
			Utils.logout(BaseActivity.this);
			new AlertDialog.Builder(BaseActivity.this)
					.setView(getLayoutInflater().inflate(R.layout.dialog_offline, null))
					.setPositiveButton(R.string.dialog_offline_ok, null)
					.show();
		}
	}

	/**
	 * 按 tag 把请求结果交给 handleOnSuccessResponseData / handleOnFailureResponseData；
	 * 请求结束时先关掉页面的加载框（多数页面只负责 showProgressDialog）
	 */
	public class BaseResponseCallback extends AsyncHttpResponseHandler {
		private String tag;

		public BaseResponseCallback(String tag) {
			this.tag = tag;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			dismissProgressDialog();
			handleOnSuccessResponseData(responseBody == null ? "" : new String(responseBody), tag);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			dismissProgressDialog();
			handleOnFailureResponseData(statusCode, responseBody == null ? null : new String(responseBody), tag);
		}

		/** 请求结束后关闭 showProgressDialog 打开的等待框（多数页面自己不关） */
		@Override
		public void onFinish() {
			dismissProgressDialog();
		}
	}
}
