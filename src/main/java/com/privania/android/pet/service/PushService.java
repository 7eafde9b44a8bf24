/*
 * Keeps a started service alive that, when the user is logged in, connects the socket manager and
 * turns EventBus events into system notifications while the app is not in the foreground.
 * onStartCommand registers the service with the bus once and connects. Each onEventMainThread
 * handler first checks Utils.isAppOnForeground and does nothing while the app is visible.
 * onDestroy unregisters and immediately starts the service again.
 */
package com.privania.android.pet.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.NotifyUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.event.QuestionClose;
import com.privania.android.pet.event.QuestionGrapNotify;
import com.privania.android.pet.event.SocketIOMessage;
import com.privania.android.pet.event.TopicMessage;
import com.privania.android.pet.talk.SocketIOMananger;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息通知
 * 
 */
public class PushService extends Service {

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
		LogUtils.logd("启动service", "启动service");
		// Guards against a second registration, since onStartCommand runs on every start request.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		if (StorageUtils.getBoolean(this, "logined")) {
			SocketIOMananger.getInstance(PushService.this).connectSocketIO();
		}
		// Sticky, so the system recreates the service after its process is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// 服务被销毁后重新启动
		Intent localIntent = new Intent(
				getApplicationContext(),
				PushService.class);
		// Starts a fresh instance after unregistering; that instance registers again in its own
		// onStartCommand.
		startService(localIntent);
	}

	public void onEventMainThread(final TopicMessage topicMessage) {
		boolean isRun = Utils.isAppOnForeground(this);
		if (!isRun) {
			LogUtils.logd("收到话题消息", "收到话题消息----Main");
			// 开启服务推送
			JSONObject json;
			try {
				json = topicMessage.getResponse();
				// Message and key are read from the "data" object; a missing "data" throws
				// JSONException, which is only printed, so no notification appears.
				String message = json.getJSONObject("data").optString("message");
				int key = json.getJSONObject("data").optInt("key");
				NotifyUtils.createTopicNotify(getApplicationContext(), "一只—用对的方式去爱它", message, key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void onEventMainThread(final SocketIOMessage socketIOMessage) {
		boolean isRun = Utils.isAppOnForeground(this);
		if (!isRun) {
			LogUtils.logd("收到问诊消息", "收到问诊消息----Main");
			// 开启服务推送
			JSONObject json;
			try {
				json = socketIOMessage.getResponse();
				// Body and type sit two "data" levels deep, while qid is read from the top level;
				// type "pic" replaces the body with a fixed image label.
				String message = json.getJSONObject("data").getJSONObject("data").optString("body");
				String type = json.getJSONObject("data").getJSONObject("data").optString("type");
				String qid = json.optString("qid");
				if (type.equals("pic")) {
					NotifyUtils.createQuestionNotify(getApplicationContext(), "一只—用对的方式去爱它", "医生回复：[图片]", qid);
				} else {
					NotifyUtils.createQuestionNotify(getApplicationContext(), "一只—用对的方式去爱它", "医生回复：" + message, qid);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void onEventMainThread(final QuestionClose questionClose) {
		boolean isRun = Utils.isAppOnForeground(this);
		if (!isRun) {
			LogUtils.logd("收到关闭消息", "收到关闭消息----Main");
			String qid = questionClose.getQid();
			String message = questionClose.getMessage();
			NotifyUtils.createQuestionNotify(getApplicationContext(), "一只—用对的方式去爱它", message, qid);
		}
	}
	
	public void onEventMainThread(final QuestionGrapNotify questionGrapNotify) {
		boolean isRun = Utils.isAppOnForeground(this);
		// Nothing is posted for this event, whether or not the app is in the foreground.
		if (!isRun) {
		}
	}
	
	
}
