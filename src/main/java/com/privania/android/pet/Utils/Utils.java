package com.privania.android.pet.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.google.gson.JsonObject;
import com.privania.android.pet.adapters.domain.DiseaseCategory;
import com.privania.android.pet.adapters.domain.MedicineCategory;
import com.privania.android.pet.db.MessageDBManager;
import com.privania.android.pet.db.QuestionMessageDBManager;
import com.privania.android.pet.domain.Disease;
import com.privania.android.pet.domain.HotSearchKeyword;
import com.privania.android.pet.domain.Medicine;
import com.privania.android.pet.domain.Symptom;
import com.privania.android.pet.entities.ForumMessage;
import com.privania.android.pet.entities.QuestionMessage;
import com.privania.android.pet.event.ShowMessageDot;
import com.privania.android.pet.talk.SocketIOMananger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存的基础数据（StorageUtils 中的 JSON）：
 * diseaselist  [{title（分类）, diseases:[{id, title, category, tag, intro, pathology, features, diagnosis, treatment, prevention}]}]
 * medicinelist [{title（分类）, medicines:[{id, title, category, indications, usage, properties, contraindications, adverse_reactions, precautions}]}]
 * symptomlist  [{title（部位）, symptoms:[{id, title}]}]
 * 分类、部位按顺序
 * categorylist [{id, name, ...}]（宠物品种）
 * hotsearchlist [{word, url}]
 */
public class Utils {

	private static final int MAX_SEARCH_HISTORY = 10;
	private static long lastClickTime;

	/** 文件的 MD5（32 位小写十六进制），用作上传的 key */
	public static String getFileMD5(File file) {
		if (file == null || !file.isFile())
			return null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					digest.update(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			return String.format("%032x", new BigInteger(1, digest.digest()));
		} catch (Exception e) {
			return null;
		}
	}

	public static float dp2px(Resources resources, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static void enterActivity(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static void hidSoftInput(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** 两次点击相隔不到 500 毫秒 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < 500;
		lastClickTime = now;
		return fast;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())
						&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isWeixinAvilible(Context context) {
		return isInstalled(context, "com.tencent.mm");
	}

	public static boolean isQQClientAvailable(Context context) {
		return isInstalled(context, "com.tencent.mobileqq");
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 当前版本名，如 "1.0"，用来检查升级 */
	public static String getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isLogin(Context context) {
		return StorageUtils.getBoolean(context, "logined");
	}

	/** 退出登录：通知服务器结束会话，清除登录信息，断开 socket */
	public static void logout(Activity activity) {
		HttpRequestHelper.getInstance().logout(activity, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
		clearLogin(activity);
	}

	/** 登录已失效（401）：清除登录信息，打开登录页 */
	public static void handle401(Context context) {
		clearLogin(context);
		Intent intent = new Intent();
		intent.setClassName(context, "com.privania.android.pet.activity.LoginSelectActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static void clearLogin(Context context) {
		StorageUtils.save(context, "logined", false);
		StorageUtils.save(context, "user_id", "");
		StorageUtils.save(context, "nickname", "");
		StorageUtils.save(context, "phone", "");
		StorageUtils.save(context, "password", "");
		StorageUtils.save(context, "sex", 0);
		StorageUtils.save(context, "avatar", "");
		StorageUtils.save(context, "session_token", "");
		SocketIOMananger.getInstance(context).logoutSocketIO();
	}

	/** 有未读的问诊或论坛消息时显示消息红点 */
	public static void judgeMessageDot(Activity activity) {
		String userid = StorageUtils.getString(activity, "user_id");
		boolean show = false;
		for (QuestionMessage qmessage : QuestionMessageDBManager.getInstance(activity).queryAll(userid)) {
			show |= qmessage.getUnreader_num() > 0;
		}
		for (ForumMessage forumMessage : MessageDBManager.getInstance(activity).queryForAll(userid)) {
			show |= forumMessage.getStatue() == 0;
		}
		ShowMessageDot showMessageDot = new ShowMessageDot();
		showMessageDot.setShow(show);
		EventBus.getDefault().post(showMessageDot);
	}

	/** 把搜索词放到 "#" 分隔的搜索历史的最前面 */
	public static void saveSearchKeyword(Context context, String keyword) {
		Set<String> history = new LinkedHashSet<String>();
		history.add(keyword);
		for (String word : StorageUtils.getString(context, "search_keyword").split("#")) {
			if (!isEmpty(word) && history.size() < MAX_SEARCH_HISTORY) {
				history.add(word);
			}
		}
		StorageUtils.save(context, "search_keyword", TextUtils.join("#", history));
	}

	public static List<HotSearchKeyword> getHotSearchKeywords(Context context) {
		return parseList(StorageUtils.getString(context, "hotsearchlist"), HotSearchKeyword.class);
	}

	/** 两个经纬度之间的距离（米） */
	public static double getShortDistance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = Math.sin((radLat1 - radLat2) / 2);
		double b = Math.sin(Math.toRadians(lon1 - lon2) / 2);
		double s = 2 * Math.asin(Math.sqrt(a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b));
		return s * 6378137.0;
	}

	public static String getCategoryNameById(Context context, int id) {
		JSONArray array = toArray(StorageUtils.getString(context, "categorylist"));
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null && item.optInt("id") == id) {
				return item.optString("name");
			}
		}
		return "";
	}

	// ---------------- 疾病 ----------------

	public static List<DiseaseCategory> getDiseaseList(Context context) {
		return getCategories(StorageUtils.getString(context, "diseaselist"), DiseaseCategory.class);
	}

	public static ArrayList<Disease> getDiseaseList(Context context, String category) {
		return getItems(StorageUtils.getString(context, "diseaselist"), "diseases", category, Disease.class);
	}

	public static ArrayList<Disease> getDiseaseListContainsName(Context context, String name) {
		ArrayList<Disease> list = new ArrayList<Disease>();
		for (Disease disease : getItems(StorageUtils.getString(context, "diseaselist"), "diseases", null, Disease.class)) {
			if (disease.getTitle() != null && disease.getTitle().contains(name)) {
				list.add(disease);
			}
		}
		return list;
	}

	public static Disease getDiseaseById(Context context, String id) {
		for (Disease disease : getItems(StorageUtils.getString(context, "diseaselist"), "diseases", null, Disease.class)) {
			if (String.valueOf(disease.getId()).equals(id)) {
				return disease;
			}
		}
		return null;
	}

	public static String getDiseaseNameById(Context context, String id) {
		Disease disease = getDiseaseById(context, id);
		return disease == null ? "" : disease.getTitle();
	}

	public static String getDiseaseTagsById(Context context, String id) {
		Disease disease = getDiseaseById(context, id);
		return disease == null ? "" : disease.getTag();
	}

	// ---------------- 药品 ----------------

	public static List<MedicineCategory> getMedicineList(Context context) {
		return getCategories(StorageUtils.getString(context, "medicinelist"), MedicineCategory.class);
	}

	public static ArrayList<Medicine> getMedicineList(Context context, String category) {
		return getItems(StorageUtils.getString(context, "medicinelist"), "medicines", category, Medicine.class);
	}

	public static ArrayList<Medicine> getMedicineListContainsName(Context context, String name) {
		ArrayList<Medicine> list = new ArrayList<Medicine>();
		for (Medicine medicine : getItems(StorageUtils.getString(context, "medicinelist"), "medicines", null, Medicine.class)) {
			if (medicine.getTitle() != null && medicine.getTitle().contains(name)) {
				list.add(medicine);
			}
		}
		return list;
	}

	public static Medicine getMedicineById(Context context, int id) {
		for (Medicine medicine : getItems(StorageUtils.getString(context, "medicinelist"), "medicines", null, Medicine.class)) {
			if (medicine.getId() == id) {
				return medicine;
			}
		}
		return null;
	}

	// ---------------- 症状 ----------------

	/** 各部位的名称，按顺序 */
	public static ArrayList<String> getSymptomNames(Context context) {
		ArrayList<String> names = new ArrayList<String>();
		JSONArray parts = toArray(StorageUtils.getString(context, "symptomlist"));
		for (int i = 0; i < parts.length(); i++) {
			JSONObject part = parts.optJSONObject(i);
			if (part != null) {
				names.add(part.optString("title"));
			}
		}
		return names;
	}

	/** 某一部位的症状 */
	public static ArrayList<Symptom> getSymptomList(Context context, String title) {
		return getItems(StorageUtils.getString(context, "symptomlist"), "symptoms", title, Symptom.class);
	}

	public static String getSymptomNameById(Context context, String id) {
		for (Symptom symptom : getItems(StorageUtils.getString(context, "symptomlist"), "symptoms", null, Symptom.class)) {
			if (String.valueOf(symptom.getId()).equals(id)) {
				return symptom.getTitle();
			}
		}
		return "";
	}

	// ---------------- JSON ----------------

	private static JSONArray toArray(String json) {
		try {
			return new JSONArray(json);
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/** 各分类（{title}），按顺序 */
	private static <T> List<T> getCategories(String json, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		JSONArray groups = toArray(json);
		Gson gson = new Gson();
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.optJSONObject(i);
			if (group != null) {
				JsonObject category = new JsonObject();
				category.addProperty("title", group.optString("title"));
				list.add(gson.fromJson(category, cls));
			}
		}
		return list;
	}

	/** 分类 title 下 key 数组中的条目；title 为 null 时取所有分类的 */
	private static <T> ArrayList<T> getItems(String json, String key, String title, Class<T> cls) {
		ArrayList<T> list = new ArrayList<T>();
		JSONArray groups = toArray(json);
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.optJSONObject(i);
			if (group != null && (title == null || title.equals(group.optString("title")))) {
				list.addAll(parseList(String.valueOf(group.optJSONArray(key)), cls));
			}
		}
		return list;
	}

	private static <T> ArrayList<T> parseList(String json, Class<T> cls) {
		ArrayList<T> list = new ArrayList<T>();
		JSONArray array = toArray(json);
		Gson gson = new Gson();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				list.add(gson.fromJson(item.toString(), cls));
			}
		}
		return list;
	}
}
