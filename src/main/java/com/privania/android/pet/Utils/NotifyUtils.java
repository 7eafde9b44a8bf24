package com.privania.android.pet.Utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.privania.android.pet.R;

/**
 * 状态栏通知：医生回复/问题关闭（点开进入问诊聊天），话题消息（点开进入话题详情）
 */
public class NotifyUtils {

	private static final String CHANNEL_ID = "pet_message";

	public static void createQuestionNotify(Context context, String title, String message, String qid) {
		Intent intent = new Intent();
		intent.setClassName(context, "com.privania.android.pet.activity.QuestionChatActivity");
		// comeFrom 2：从通知进入，聊天页按 qid 重新获取问题
		intent.putExtra("qid", qid);
		intent.putExtra("comeFrom", 2);
		notify(context, title, message, intent, qid.hashCode());
	}

	public static void createTopicNotify(Context context, String title, String message, int key) {
		Intent intent = new Intent();
		intent.setClassName(context, "com.privania.android.pet.activity.community.TopicDetailsActivity");
		intent.putExtra("id", key);
		notify(context, title, message, intent, key);
	}

	@SuppressWarnings("deprecation")
	private static void notify(Context context, String title, String message, Intent intent, int id) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.icon_notify)
				.setContentTitle(title)
				.setContentText(message)
				.setContentIntent(pending)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL);
		manager.notify(id, builder.build());
	}
}
