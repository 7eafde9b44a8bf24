package com.privania.android.pet.talk;

import android.content.Context;

import com.privania.android.pet.Utils.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息格式化类
 */
public class TalkUtils
{

	/**
	 * 根据文本获取消息本体
	 * 
	 * @param sid 用户id
	 * @param rid 接受者id
	 * @param qid 问题id
	 * @param text 文本数据
	 * @param context
	 * @return{@code JSONObject}
	 */
	public static JSONObject getMessageByText(String sid, String rid, String qid, String text, Context context)
	{
		JSONObject jsObj = new JSONObject();
		JSONObject jsData = new JSONObject();
		JSONObject jsdt1 = new JSONObject();
		try
		{
			jsObj.put("sid", sid);
			jsObj.put("rid", rid);
			jsObj.put("qid", qid);
			jsObj.put("ts", TimeUtil.getCurrentTime(context));
			jsObj.put("data", jsData);
			jsData.put("type", "msg");
			jsData.put("data", jsdt1);
			jsdt1.put("type", "text");
			jsdt1.put("body", text);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsObj;
	}

	/**
	 * 根据图片获取消息本体
	 * 
	 * @param sid 用户id
	 * @param rid 接受者id
	 * @param qid 问题id
	 * @param url 图片地址
	 * @param width 图片宽度
	 * @param height 图片高度
	 * @param context
	 * @return{@code JSONObject}
	 */
	public static JSONObject getMessageByUrl(String sid, String rid, String qid, String url, int width, int height, Context context)
	{
		JSONObject jsObj = new JSONObject();
		JSONObject jsData = new JSONObject();
		JSONObject jsdt1 = new JSONObject();
		try
		{
			jsObj.put("sid", sid);
			jsObj.put("rid", rid);
			jsObj.put("qid", qid);
			jsObj.put("ts", TimeUtil.getCurrentTime(context));
			jsObj.put("data", jsData);
			jsData.put("type", "msg");
			jsData.put("data", jsdt1);
			jsdt1.put("type", "pic");
			jsdt1.put("body", url);
			jsdt1.put("height", height);
			jsdt1.put("width", width);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsObj;
	}

}
