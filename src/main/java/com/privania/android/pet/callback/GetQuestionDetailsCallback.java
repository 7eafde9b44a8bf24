/*
 * Fills in the symptom of one question message from a details request. On success it reads the
 * "symptom" field and stores it on the message with the updated flag set. It then saves the
 * message through QuestionMessageDBManager and posts an UpdateSymtom event with the question id
 * and symptom on the EventBus.
 */
package com.privania.android.pet.callback;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.privania.android.pet.db.QuestionMessageDBManager;
import com.privania.android.pet.entities.QuestionMessage;
import com.privania.android.pet.event.UpdateSymtom;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到的问诊消息没有症状时获取问题详情：把症状补进这条消息再保存，并通知列表更新
 */
public class GetQuestionDetailsCallback extends AsyncHttpResponseHandler{
	private Context context;
	private QuestionMessage qmessage;
	
	public GetQuestionDetailsCallback(Context context, QuestionMessage qmessage){
		// HomeActivity 在收消息的后台线程里发请求，结果交回主线程
		super(Looper.getMainLooper());
		this.context = context;
		this.qmessage = qmessage;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if(responseBody != null){
			try {
				// A reply without "symptom" still goes through, because optString does not throw.
				String symptom = new JSONObject(new String(responseBody)).optString("symptom");
				qmessage.setSymptom(symptom);
				qmessage.setSymtomUpdate(true);
				// The message is saved before the event is posted, so a listener that reloads from
				// the database already sees the new symptom.
				QuestionMessageDBManager.getInstance(context).operate(qmessage);
				UpdateSymtom updateSymtom = new UpdateSymtom();
				updateSymtom.setQid(qmessage.getQid());
				updateSymtom.setSymptom(symptom);
				EventBus.getDefault().post(updateSymtom);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		
	}
}
