/*
 * Keeps one shared socket.io connection for the app and turns server events into work on the
 * handler's thread. getInstance hands out a singleton and records the latest Context. initSocketIO
 * builds the static socket with token and guid query parameters, and connectSocketIO registers the
 * listeners and connects. Each listener runs on the socket library's thread, hands a code or
 * payload to the handler, and answers the server through ackCallback. The handler shows toasts,
 * posts EventBus events and, for closed questions, writes a row through QuestionMessageDBManager;
 * logoutSocketIO clears the static socket so the next connect builds a fresh one.
 */
package com.privania.android.pet.talk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.db.QuestionMessageDBManager;
import com.privania.android.pet.entities.QuestionMessage;
import com.privania.android.pet.event.LogoutObject;
import com.privania.android.pet.event.QuestionClose;
import com.privania.android.pet.event.QuestionGrapNotify;
import com.privania.android.pet.event.SocketIOMessage;
import com.privania.android.pet.event.TopicMessage;
import com.privania.android.pet.globle.Constants;

import de.greenrobot.event.EventBus;

import java.net.URISyntaxException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Socket连接管理
 */
@SuppressLint("HandlerLeak")
public class SocketIOMananger
{
	private final static String TAG = SocketIOMananger.class.getSimpleName();
	/**
	 * Replaced on every getInstance call, even when the instance already exists, and used for
	 * storage, toasts and the database.
	 */
	private static Context mContext;
	public static SocketIOMananger mInstance;
	/**
	 * Shared static socket; while it is null, connectSocketIO runs initSocketIO before connecting.
	 */
	public static Socket mSocket = null;

	/**
	 * Set false when a repeated connect attempt schedules a retry and true once the delayed retry
	 * has run, so each scheduled RE_CONNECT connects at most once.
	 */
	private boolean reConnect;
	/**
	 * Counts connect() calls since the last disconnect; disconnectSocketIO resets it to 0 and the
	 * delayed retry sets it to 1.
	 */
	private int connect_count;

	private static final int ONCONNECTERROR = 0;
	private static final int ONCONNECTTIMEOUT = 1;
	private static final int ONUSRMESSAGE = 2;
	private static final int ONSYSMESSAGE = 3;
	private static final int ONEVTMESSAGE = 4;
	private static final int ONTESTMESSAGE = 5;
	/**
	 * Kept apart from the listener codes 0 to 5 so the handler's switch cannot mix them up.
	 */
	private static final int RE_CONNECT = 10000;

	public static SocketIOMananger getInstance(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new SocketIOMananger();
		}

		mContext = context;
		return mInstance;
	}

	/**
	 * 初始化IO
	 */
	public Socket initSocketIO()
	{
		LogUtils.loge(TAG, "new mSocket");
		if (mSocket == null)
		{
			try
			{
				IO.Options opts = new IO.Options();
				// Websocket transport only, and forceNew makes IO.socket create a new Manager
				// rather than reuse a cached one for the same URL.
				opts.transports = new String[] { "websocket" };
				opts.forceNew = true;
				String token = "token=" + StorageUtils.getString(mContext, "session_token");
				String guid = StorageUtils.getString(mContext, "key_guid");
				if (TextUtils.isEmpty(guid))
				{
					// The generated id is stored with its "guid=" prefix, so on later runs the
					// stored value joins the query unchanged, giving for example "token=T&guid=G".
					guid = "guid=" + UUID.randomUUID().toString().replace("-", "");
					StorageUtils.save(mContext, "key_guid", guid);
				}

				String query = token + "&" + guid;
				opts.query = query;
				mSocket = IO.socket(Constants.SOCKET, opts);

			} catch (URISyntaxException e)
			{
				// On a bad URI, mSocket stays null and null is returned.
				e.printStackTrace();
			}
		}

		return mSocket;
	}

	/**
	 *尝试连接socketIO
	 */
	public void connectSocketIO()
	{
		if (mSocket == null)
		{
			initSocketIO();
			connect();
		} else
		{
			if (!mSocket.connected())
			{
				connect();
			}
		}
	}

	/**
	 * 断开连接
	 */
	public void disconnectSocketIO()
	{
		if (mSocket != null)
		{
			mSocket.disconnect();
			// off() with no arguments removes every listener, which is why connect() and the
			// RE_CONNECT case register them all again before connecting.
			mSocket.off();
			LogUtils.loge(TAG, "我断开socket了");
			connect_count = 0;
		}
	}

	public synchronized void logoutSocketIO()
	{
		disconnectSocketIO();
		// With the socket gone, the next connectSocketIO builds a new one that reads the current
		// session token.
		mSocket = null;
	}

	private void connect()
	{

		if (!mSocket.connected())
		{
			LogUtils.loge("connect", "connect----------------");
			// Trace: the first call on a fresh socket makes the count 1 and simply connects; a
			// second call while still unconnected makes it 2, connects, then disconnects at once
			// (count back to 0, listeners removed) and queues RE_CONNECT 2 seconds later.
			connect_count++;
			mSocket.on("connect_error", onConnectError);
			mSocket.on("connect_timeout", onConnectTimeOut);
			mSocket.on("sys", onSysMessage);
			mSocket.on("evt", onEvtMessage);
			mSocket.on("usr", onUsrMessage);
			mSocket.on("test", onTestMessage);
			mSocket.connect();
			if (connect_count > 1)
			{
				reConnect = false;
				disconnectSocketIO();
				handler.sendEmptyMessageDelayed(RE_CONNECT, 2000);
			}
		}
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that first calls getInstance, and
	 * the socket callbacks post here so toasts and events run on that thread.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case RE_CONNECT:
				// Skipped if logout nulled the socket or it connected during the 2 second wait, or
				// if this retry has already run.
				if (!reConnect && mSocket != null && !mSocket.connected())
				{
					LogUtils.loge("connect", "re_connect----------------");
					// Starting from 1, the next connect() call counts 2 and takes the retry path
					// again.
					connect_count = 1;
					mSocket.on("connect_error", onConnectError);
					mSocket.on("connect_timeout", onConnectTimeOut);
					mSocket.on("sys", onSysMessage);
					mSocket.on("evt", onEvtMessage);
					mSocket.on("usr", onUsrMessage);
					mSocket.on("test", onTestMessage);
					mSocket.connect();
					reConnect = true;
				}
				break;
			case ONCONNECTERROR:
				ToastUtils.showShort(mContext, R.string.tip_network_error);
				break;
			case ONCONNECTTIMEOUT:
				ToastUtils.showShort(mContext, R.string.tip_network_error);
				break;
			case ONUSRMESSAGE:

				break;
			case ONSYSMESSAGE:

				break;
			case ONEVTMESSAGE:
				try
				{
					// msg.obj holds the string form of the event's first argument, read as
					// {"data":{"type":..., "key":..., "message":...}}.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONObject dataObj = jsonObject.optJSONObject("data");
					// optString yields an empty string when type is absent, and an empty type
					// matches none of the branches.
					String type = dataObj.optString("type");
					String key = dataObj.optString("key");
					if (MSG_USER_LOGIN_OTHER_PLACE.equals(type))
					{
						EventBus.getDefault().post(new LogoutObject());
					} else if (MSG_NEW_QUESTION.equals(type))
					{

					} else if (MSG_QUESTION_GRAP_NOTIFY.equals(type))
					{
						QuestionGrapNotify questionGrapNotify = new QuestionGrapNotify();
						questionGrapNotify.setQid(key);
						EventBus.getDefault().post(questionGrapNotify);
					} else if (MSG_QUESTION_CLOSED.equals(type))
					{
						// A closed question is both posted as an event and stored as a
						// QuestionMessage with id "close", zero unread, the current time and the
						// stored user id.
						QuestionClose questionClose = new QuestionClose();
						questionClose.setQid(key);
						questionClose.setMessage(dataObj.optString("message"));
						EventBus.getDefault().post(questionClose);

						QuestionMessage qmessage = new QuestionMessage();
						qmessage.setContent(dataObj.optString("message"));
						qmessage.setCreated_at(System.currentTimeMillis());
						qmessage.setQid(key);
						qmessage.setId("close");
						qmessage.setUnreader_num(0);
						qmessage.setUserid(StorageUtils.getString(mContext, "user_id"));
						QuestionMessageDBManager.getInstance(mContext).operate(qmessage);

					} else if (MSG_QUESTION_EVALUATE.equals(type))
					{

					} else if (MSG_TOPIC_REPLY.equals(type))
					{
						// Topic replies, comment replies and topic praise all post the whole JSON
						// object as a TopicMessage.
						TopicMessage topicMessage = new TopicMessage();
						topicMessage.setResponse(jsonObject);
						EventBus.getDefault().post(topicMessage);
					} else if (MSG_COMMENT_REPLY.equals(type))
					{
						TopicMessage topicMessage = new TopicMessage();
						topicMessage.setResponse(jsonObject);
						EventBus.getDefault().post(topicMessage);
					} else if (MSG_TOPIC_PRAISE.equals(type))
					{
						TopicMessage topicMessage = new TopicMessage();
						topicMessage.setResponse(jsonObject);
						EventBus.getDefault().post(topicMessage);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
			case ONTESTMESSAGE:
				ToastUtils.showShort(mContext, "测试消息");
				break;
			}
		};
	};
	/**
	 * sokcetIO连接错误
	 */
	public Emitter.Listener onConnectError = new Emitter.Listener()
	{
		@Override
		public void call(Object... args)
		{
			LogUtils.loge(TAG, "connectError");
			handler.sendEmptyMessage(ONCONNECTERROR);

		}
	};
	/**
	 * sokcetIO连接超时
	 */
	public Emitter.Listener onConnectTimeOut = new Emitter.Listener()
	{

		@Override
		public void call(Object... args)
		{
			LogUtils.loge(TAG, "onConnectTimeOut");
			handler.sendEmptyMessage(ONCONNECTTIMEOUT);

		}
	};

	/**
	 * 获取聊天消息
	 */
	public Emitter.Listener onUsrMessage = new Emitter.Listener()
	{

		@Override
		public void call(Object... args)
		{
			LogUtils.loge(TAG, "onUsrMessage");
			handler.sendEmptyMessage(ONUSRMESSAGE);
			if (args != null)
			{
				// The first argument is cast to JSONObject and posted unchanged as a
				// SocketIOMessage through EventBus.
				JSONObject obj = (JSONObject) args[0];
				LogUtils.logi(TAG, obj.toString());
				// 发送通知，socketIO获取到新的消息
				SocketIOMessage socketIOMessage = new SocketIOMessage();
				socketIOMessage.setResponse(obj);
				EventBus.getDefault().post(socketIOMessage);
				// The server is answered only after the event has been posted.
				ackCallback(args);

			}

		}
	};

	/**
	 * 获取系统消息
	 */
	public Emitter.Listener onSysMessage = new Emitter.Listener()
	{

		@Override
		public void call(Object... args)
		{
			LogUtils.loge(TAG, "onSysMessage");
			handler.sendEmptyMessage(ONSYSMESSAGE);
			if (args != null)
			{
				ackCallback(args);

			}
		}
	};

	/**
	 * 获取事件消息（如被踢下线、问题及话题通知）
	 */
	public Emitter.Listener onEvtMessage = new Emitter.Listener()
	{
		@Override
		public void call(Object... args)
		{
			LogUtils.loge("onEvtMessage", args[0].toString());
			if (args != null)
			{
				try
				{
					// The payload becomes a string before it crosses to the handler's thread; any
					// exception here is printed and the ack is not sent.
					Message msg = new Message();
					msg.obj = args[0].toString();
					msg.what = ONEVTMESSAGE;
					handler.sendMessage(msg);
					ackCallback(args);
				} catch (Exception e)
				{
					e.printStackTrace();
					return;
				}
			}
		}
	};
	/**
	 * 测试
	 */
	public Emitter.Listener onTestMessage = new Emitter.Listener()
	{

		@Override
		public void call(Object... args)
		{
			LogUtils.loge(TAG, "test connectError");
			handler.sendEmptyMessage(ONTESTMESSAGE);
			ackCallback(args);
		}
	};

	private void ackCallback(Object... args)
	{
		// 服务端未请求确认时最后一个参数不是Ack
		Ack ack = args.length > 0 && args[args.length - 1] instanceof Ack ? (Ack) args[args.length - 1] : null;
		if (ack != null)
		{
			// Example: args [payload, ack] leads to ack.call({"err":null}), while args [payload]
			// sends no reply.
			JSONObject response = new JSONObject();
			try
			{
				response.put("err", JSONObject.NULL);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			ack.call(response);
		}
	}

	/**
	 * Compared with data.type in the ONEVTMESSAGE case of the handler.
	 */
	private String MSG_QUESTION_GRAP_NOTIFY = "question_grab_notify";// 提问被抢答
	private String MSG_NEW_QUESTION = "question";// 新的提问
	private String MSG_USER_LOGIN_OTHER_PLACE = "user_login_in_other_place";// 用户在别处登录
	private String MSG_QUESTION_CLOSED = "question_close_notify";// 问题关闭
	private String MSG_QUESTION_EVALUATE = "question_evaluate_notify";// 问题被评价
	private String MSG_TOPIC_REPLY = "forum_topic_reply_notify";// 话题被回复
	private String MSG_COMMENT_REPLY = "forum_reply_reply_notify";// 评论被回复
	private String MSG_TOPIC_PRAISE = "forum_topic_praise_notify";// 话题被赞
}
