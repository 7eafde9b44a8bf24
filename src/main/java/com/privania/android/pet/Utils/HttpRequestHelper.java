/*
 * Builds and sends the app's REST calls through one shared AsyncHttpClient, obtained only via
 * getInstance. Each public method rewrites the shared default headers with resetHeadMessage. It
 * then builds a URL on Constants.API by string concatenation and, for writes, turns a JSONObject
 * into a StringEntity body. The request and the caller's AsyncHttpResponseHandler go to the
 * client, and the method returns at once, so results arrive only through that handler. URL
 * encoding is switched off in the client, so methods escape spaces, '#' and keyword values
 * themselves. Free-text body fields first go through an ISO-8859-1 byte round trip.
 */
package com.privania.android.pet.Utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.privania.android.pet.domain.Comment;
import com.privania.android.pet.globle.Constants;
import com.privania.android.pet.domain.Image;
import com.privania.android.pet.domain.Question;
import com.privania.android.pet.domain.Topic;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The private constructor means every caller shares the single helper from getInstance, and so
 * shares one client and one header set.
 */
public class HttpRequestHelper {

	/**
	 * Created once in the constructor; because there is only one helper, this client and its
	 * default headers serve every request the app makes, which is why each method resets the
	 * headers first.
	 */
	private AsyncHttpClient client;

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built helper, so
	 * another thread can never see the reference before the constructor has set up the client.
	 */
	private static volatile HttpRequestHelper instance = null;

	private HttpRequestHelper() {
		if (client == null) {
			client = new AsyncHttpClient();
			// With encoding off, URLs are sent exactly as built, so a raw space or '#' in a path
			// or query would reach the client unescaped unless the caller replaces it.
			client.setURLEncodingEnabled(false);
			// Timeout in milliseconds: 30000 is 30 seconds.
			client.setTimeout(30000);
		}
	}

	public static HttpRequestHelper getInstance() {
		// The unlocked first check skips synchronization once the helper exists; the check inside
		// the lock stops two threads that both saw null from each creating a helper.
		if (instance == null) {
			synchronized (HttpRequestHelper.class) {
				if (instance == null) {
					instance = new HttpRequestHelper();
				}
			}
		}
		return instance;
	}

	public void getQiniuToken(Context context,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// A plain GET with no parameters; like a few other methods it uses the client.get overload
		// that takes no Context.
		String url = Constants.API + "/storage/token/app-ugc";
		LogUtils.logd("url -- ", url);

		client.get(url, responseHandler);
	}

	public void registerByPhone(Context context, String code, String phone,
			String password, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/user/registerByPhone";
		LogUtils.logd("url -- ", url);

		// The body is a flat JSON object; the country zone is always "86" here, whatever the phone
		// number is.
		JSONObject params = new JSONObject();
		try {
			params.put("code", code);
			params.put("zone", "86");
			params.put("phone", phone);
			params.put("password", password);
			// StringEntity(String) encodes the JSON text with its default ISO-8859-1 charset;
			// phone, code and password are put in as they are, without the byte round trip used
			// for nicknames.
			StringEntity entity = new StringEntity(params.toString());
			client.post(context, url, entity, getContentType(), responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void logout(Context context, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/user/logout";
		LogUtils.logd("url -- ", url);

		// A POST with a null entity sends no body; the only user data on this request is in the
		// headers from resetHeadMessage.
		client.post(context, url, null, responseHandler);
	}

	/**
	 * @description 用户登录
	 */
	public void login(Context context, String phone, String password,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/user/login";
		LogUtils.logd("url -- ", url);

		JSONObject params = new JSONObject();
		try {
			// Same shape as registerByPhone but without code or zone; the response arrives only
			// through responseHandler.
			params.put("phone", phone);
			params.put("password", password);
			StringEntity entity = new StringEntity(params.toString());
			client.post(context, url, entity, getContentType(), responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @description 改变用户信息
	 */
	public void changeUserMessage(Context context, String nickname, int sex,
			String avatar, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/user";
		LogUtils.logd("url -- ", url);

		JSONObject obj = new JSONObject();
		try {
			// nickname.getBytes() uses the platform charset, UTF-8 on Android, and decoding those
			// bytes as ISO-8859-1 turns each byte into one char, e.g. a 3-byte character becomes 3
			// chars; StringEntity then writes each char back as one ISO-8859-1 byte, so the
			// original UTF-8 bytes reach the server. nickname must be non-null: getBytes on null
			// throws NullPointerException, which these catch blocks do not handle.
			obj.put("nickname",
					EncodingUtils.getString(nickname.getBytes(), "ISO8859-1"));
			// A null or empty avatar leaves avatar_id out of the body entirely rather than sending
			// an empty value.
			if (!TextUtils.isEmpty(avatar)) {
				obj.put("avatar_id", avatar);
			}
			obj.put("sex", sex);
			StringEntity entity = new StringEntity(obj.toString());
			// A PUT to the user resource updates it in place, unlike the POSTs used for
			// create-style calls.
			client.put(context, url, entity, getContentType(), responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	public void resetPasswordByPhone(Context context, String phone,
			String password, String code,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/user/resetPasswordByPhone";
		LogUtils.logd("url -- ", url);

		// Sent as a PUT with the same fixed zone "86" as registration; all four fields go in
		// unconditionally.
		JSONObject obj = new JSONObject();
		try {
			obj.put("phone", phone);
			obj.put("password", password);
			obj.put("code", code);
			obj.put("zone", "86");
			StringEntity entity = new StringEntity(obj.toString());
			client.put(context, url, entity, getContentType(), responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * @description 添加新宠物
	 */
	public void postPetMessage(Context context, String photo_id, int breed,
			int birth, int sex, String nickname, float weight,
			boolean is_default, boolean sterilized,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/user/pet";
		LogUtils.logd("url -- ", url);

		JSONObject obj = new JSONObject();
		try {
			// org.json's put with a null value removes the key, so a null photo_id simply leaves
			// photo_id out.
			obj.put("photo_id", photo_id);
			obj.put("breed_id", breed);
			// birth is an int here, while putPetMessage sends it as a long.
			obj.put("birth", birth);
			obj.put("sex", sex);
			obj.put("is_default", is_default);
			obj.put("is_sterilized", sterilized);
			obj.put("nickname",
					EncodingUtils.getString(nickname.getBytes(), "ISO8859-1"));
			// A weight of exactly 0 is treated as not given and left out; any other value,
			// negative included, is sent.
			if (weight != 0) {
				obj.put("weight", weight);
			}
			StringEntity entity = new StringEntity(obj.toString());
			client.post(context, url, entity, getContentType(), responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @description 删除宠物信息
	 * 
	 * @param petid
	 *            宠物id
	 */
	public void deletePetMessage(Context context, String petid,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// petid is appended raw, so it must not hold spaces, '/' or '#', which the client would
		// not escape.
		String url = Constants.API + "/user/pet/" + petid;
		LogUtils.logd("url -- ", url);

		client.delete(context, url, responseHandler);
	}

	public void putPetMessage(Context context, int petid, String photo_id,
			int breed_id, long birth, int sex, String nickname, float weight,
			boolean is_default, boolean sterilized,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/user/pet/" + petid;
		LogUtils.logd("url -- ", url);

		JSONObject obj = new JSONObject();
		try {
			// Only a non-empty photo_id is sent; every other field is always written, so weight 0
			// goes out as 0 here, unlike postPetMessage.
			if (!TextUtils.isEmpty(photo_id)) {
				obj.put("photo_id", photo_id);
			}
			obj.put("breed_id", breed_id);
			obj.put("birth", birth);
			obj.put("sex", sex);
			obj.put("nickname",
					EncodingUtils.getString(nickname.getBytes(), "ISO8859-1"));
			obj.put("weight", weight);
			obj.put("is_default", is_default);
			obj.put("is_sterilized", sterilized);
			StringEntity entity = new StringEntity(obj.toString());
			client.put(context, url, entity, getContentType(), responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void changePetMessage(Context context, String petId, int breed,
			int age, int sex, String nickname, int weight, boolean is_default,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/user/pet/" + petId;
		LogUtils.logd("url -- ", url);

		JSONObject obj = new JSONObject();
		try {
			// pet_id goes both in the URL and in the body.
			obj.put("pet_id", petId);
			// -1 is the "leave unchanged" marker for breed, age, sex and weight: e.g. breed -1,
			// sex 2 sends sex but no breed key. The keys here are breed and age, not the breed_id
			// and birth used by postPetMessage and putPetMessage.
			if (breed != -1)
				obj.put("breed", breed);
			if (age != -1)
				obj.put("age", age);
			if (sex != -1)
				obj.put("sex", sex);
			// An empty nickname is skipped here, so unlike the other methods a null nickname is
			// allowed.
			if (!TextUtils.isEmpty(nickname)) {
				obj.put("nickname", EncodingUtils.getString(
						nickname.getBytes(), "ISO8859-1"));
			}
			if (weight != -1)
				obj.put("weight", weight);
			obj.put("is_default", is_default);
			StringEntity entity = new StringEntity(obj.toString());
			client.put(context, url, entity, getContentType(), responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @description 获取宠物列表
	 */
	public void getPetListMessage(Context context,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/user/pet/list";
		LogUtils.logd("url -- ", url);

		// GET without Context, the same as getQiniuToken.
		client.get(url, responseHandler);
	}

	public void getQuestionList(Context context,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/user/question/list";
		LogUtils.logd("url -- ", url);

		client.get(url, responseHandler);
	}

	/**
	 * Each public request method calls this before building its request. The phone and session
	 * token are read from storage on every call, so a new login's token is used from the next
	 * request on.
	 */
	private void resetHeadMessage(Context context) {
		// The same six headers are put again, never cleared first: the client's threads read the
		// header map while earlier requests run, and clearing it under them failed those requests.
		// The JSON content type is set as a header on every request, GETs included. Bodies also
		// pass it to post and put.
		client.addHeader("Content-Type", getContentType());
		client.addHeader("Accept", getContentType());
		client.addHeader("platform", "Android");
		// Both values come from StorageUtils under the keys "phone" and "session_token", the same
		// keys that must be written after login for later calls to carry them.
		client.addHeader("DEBUG-PHONE",
				StorageUtils.getString(context, "phone"));
		client.addHeader("PET-SESSION-TOKEN",
				StorageUtils.getString(context, "session_token"));
		// Asks the server for gzip-compressed responses on every call.
		client.addHeader("Accept-Encoding", "gzip");
	}

	/**
	 * The single place the JSON media type is defined; headers and every JSON body read it from
	 * here.
	 */
	private String getContentType() {
		return "application/json";
	}

	public void getSMSVerifyCode(Context context, String phone, String zone,
			String code, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/sms/verifyCode";
		LogUtils.logd("url -- ", url);

		// Each field is added only when non-empty, so a call with all three empty posts the body
		// "{}".
		JSONObject obj = new JSONObject();
		try {
			if (!TextUtils.isEmpty(phone)) {
				obj.put("phone", phone);
			}
			if (!TextUtils.isEmpty(zone)) {
				obj.put("zone", zone);
			}
			if (!TextUtils.isEmpty(code)) {
				obj.put("code", code);
			}
			StringEntity entity = new StringEntity(obj.toString());
			client.post(context, url, entity, getContentType(), responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void createQuestion(Context context, Question question,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/user/question";
		LogUtils.logd("url -- ", url);

		JSONObject obj = new JSONObject();
		try {
			// The symptom text gets the same ISO-8859-1 round trip as nicknames; getSymptom() and
			// getPet() must be non-null.
			obj.put("symptom", EncodingUtils.getString(question.getSymptom()
					.getBytes(), "ISO8859-1"));
			obj.put("user_pet_id", question.getPet().getId());
			// photo_ids is sent only for a non-empty list; getPhotos() must be non-null, since
			// size() is called on it directly.
			if (question.getPhotos().size() > 0) {
				JSONArray photo_ids = new JSONArray();
				for (int i = 0; i < question.getPhotos().size(); i++) {
					// put(i, ...) fills the array by index, so the ids keep the list order.
					photo_ids.put(i, question.getPhotos().get(i));
				}
				obj.put("photo_ids", photo_ids);
			}
			StringEntity entity = new StringEntity(obj.toString());
			client.post(context, url, entity, getContentType(), responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void getHotSearchKeyworkd(Context context,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// Fixed endpoint with no query; the response handler receives whatever list the server
		// returns.
		String url = Constants.API + "/search/hot";
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getSearchKeyword(Context context, String keyword,
			boolean isManual, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// The keyword is percent-encoded as UTF-8, so reserved characters such as & or # stay
		// inside the value. For example, "cat food" gives
		// "keyword=cat%20food&limit=6&is_manual=true".
		String url = (Constants.API + "/search" + "?"
				+ "keyword=" + encodeQueryValue(keyword) + "&" + "limit=6" + "&" + "is_manual="
				+ isManual).replace(" ", "%20");
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getSearchKeywordForRelativeQuestion(Context context,
			String keyword, boolean isPresice,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// Built like getSearchKeyword: the keyword is percent-encoded, limit is fixed at 6, and
		// the flag goes out as is_precise=true or false.
		String url = (Constants.API + "/search/user_question"
				+ "?" + "keyword=" + encodeQueryValue(keyword) + "&" + "limit=6" + "&"
				+ "is_precise=" + isPresice).replace(" ", "%20");
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getSymptomList(Context context,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/symptom/list";
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getDiseaseList(Context context,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/disease/list";
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getMedicineList(Context context,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/medicine/list";
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getMedicineById(Context context, int id,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// The int id is appended in decimal, e.g. 15 gives "/medicine/15".
		String url = Constants.API + "/medicine" + "/" + id;
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getProductByIds(Context context, int productId, int medicineId,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// The arguments come productId first, but the path puts medicineId first:
		// getProductByIds(ctx, 7, 3, h) requests "/medicine/3/product/7".
		String url = Constants.API + "/medicine" + "/"
				+ medicineId + "/" + "product" + "/" + productId;
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getAppDataVersion(Context context,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// Fixed endpoint; comparing the returned version with local data is left to the caller's
		// handler.
		String url = Constants.API + "/app/data/version";
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getUpdateMessage(Context context, String version,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// The version follows a literal "u" in the last segment, e.g. "1.2" gives
		// "/app/android/upgrade/u1.2"; it is not escaped.
		String url = Constants.API + "/app/android/upgrade"
				+ "/u" + version;
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getRelativeSymptoms(Context context, String symptomId,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// Only '#' is escaped, so "a#b" becomes "symptoms=a%23b"; otherwise '#' would start a URL
		// fragment and cut off the value. Spaces and other characters are sent unchanged.
		String url = (Constants.API + "/symptom/relative/tags"
				+ "?" + "symptoms=" + symptomId).replace("#", "%23");
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getRelativeDiseases(Context context, String symptomIds,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// Same '#' escaping as getRelativeSymptoms; symptomIds is otherwise passed through exactly
		// as the caller joined it.
		String url = (Constants.API + "/symptom/relative/diseases"
				+ "?" + "symptoms=" + symptomIds).replace("#", "%23");
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getDiseasesById(Context context, int id,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/disease" + "/" + id;
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getPetCategorys(Context context,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/pet/breed/list";
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getPetById(Context context, String pet_id,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// pet_id is appended raw to the path, as with deletePetMessage.
		String url = Constants.API + "/user/pet" + "/"
				+ pet_id;
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getArticleCategorys(Context context,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/article/category/list";
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getUserMessageById(Context context, String userid,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// userid is appended raw, so the caller must pass a path-safe id.
		String url = Constants.API + "/user" + "/" + userid;
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getSearchMoreResult(Context context, String target,
			String keyword, int offset, int limit,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// target becomes a path segment without escaping, while only the keyword is
		// percent-encoded; is_precise is always false here, and offset and limit page the results.
		String url = (Constants.API + "/search" + "/"
				+ target + "?" + "keyword=" + encodeQueryValue(keyword) + "&" + "offset="
				+ offset + "&" + "limit=" + limit + "&" + "is_precise=false")
				.replace(" ", "%20");
		LogUtils.logd("url -- ", url);

		// Uses the get overload without Context.
		client.get(url, responseHandler);
	}

	public void getUserOpenedQuestionList(Context context,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/user/question/opened/list";
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getUserClosedQuestionList(Context context, int offset,
			int limit, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// offset and limit are sent in decimal on every call, including offset 0.
		String url = Constants.API + "/user/question/closed/list"
				+ "?offset=" + offset + "&limit=" + limit;
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void deleteUserQuestion(Context context, String qid,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// DELETE on the same path that getQuestionInfo reads with GET.
		String url = Constants.API + "/user/question" + "/"
				+ qid;
		LogUtils.logd("url -- ", url);

		client.delete(context, url, responseHandler);
	}

	public void getUserQuestionChatArchive(Context context, String qid,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// replace applies to the string literal before it is joined to Constants.API, so only the
		// placeholder is touched: qid "42" gives "/user/question/42/chatArchive". A null qid makes
		// String.replace throw NullPointerException.
		String url = Constants.API + "/user/question/{question_id}/chatArchive"
				.replace("{question_id}", qid);
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getOtherQuestionChatArchive(Context context, String qid,
			String userId, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// Both placeholders are filled in the literal; the order of the two replace calls makes no
		// difference, since neither placeholder text appears in the other's value unless the ids
		// contain it.
		String url = Constants.API + "/user/{user_id}/question/{question_id}/chatArchive"
				.replace("{question_id}", qid).replace("{user_id}", userId);
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getRecommendDoctors(Context context,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/doctor/recommended";
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getBanners(Context context,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/banner/list";
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getDoctorById(Context context, String doctor_id,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/doctor" + "/"
				+ doctor_id;
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void postUserFeedback(Context context, String user_id,
			String content, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// Unlike most methods this catches Exception, so a null content, which throws in getBytes,
		// is swallowed and no request goes out.
		try {
			String url = Constants.API + "/user/feedback";
			JSONObject obj = new JSONObject();
			obj.put("user_id", user_id);
			// content gets the same byte round trip as nicknames, through getEncodeString.
			obj.put("content", getEncodeString(content.getBytes()));
			StringEntity entity = new StringEntity(obj.toString());
			LogUtils.logd("url -- ", url);
			client.post(context, url, entity, getContentType(), responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void getArticlesByCategoryId(Context context, int categoryId,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// Unpaged version; the overload below adds page and limit to the query.
		String url = Constants.API + "/article" + "/"
				+ "category" + "/" + categoryId + "/list";
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getArticlesByCategoryId(Context context, int categoryId,
			int page, int limit, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// Paged with page/limit, while favorites and comments use a cursor instead.
		String url = Constants.API + "/article" + "/"
				+ "category" + "/" + categoryId + "/list" + "?page=" + page
				+ "&limit=" + limit;
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getArticleById(Context context, int articleId,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/article" + "/"
				+ articleId;
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getFeedbackList(Context context,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/user/feedback/list";
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	/**
	 * 将字节按ISO8859-1解码为字符串
	 */
	private String getEncodeString(byte[] bytes) {
		// Each byte becomes the char with the same value (0 to 255), so StringEntity's ISO-8859-1
		// encoding writes the same bytes back out.
		return EncodingUtils.getString(bytes, "ISO8859-1");
	}

	private String encodeQueryValue(String value) {
		try {
			// URLEncoder writes a space as '+', so '+' is then turned into %20, while a literal
			// '+' was already %2B: "a b+c" gives "a%20b%2Bc". String.valueOf turns a null value
			// into the text "null".
			return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required on every Java platform, so this path returns the raw value
			// only if that charset lookup fails.
			return value;
		}
	}

	public void postArticlePraise(Context context, int articleId,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/article" + "/"
				+ articleId + "/" + "praise";
		LogUtils.logd("url -- ", url);

		// A POST with a null entity: the praise is identified by the path alone.
		client.post(context, url, null, responseHandler);
	}

	/**
	 * @description 收藏文章接口
	 * @param context
	 * @param article_id
	 * @param responseHandler
	 */
	public void postFav(Context context, int article_id,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/user/favorite";
		// The article id goes in the JSON body, and this URL is not logged, unlike most methods.
		JSONObject obj = new JSONObject();
		try {
			obj.put("article_id", article_id);
			StringEntity entity = new StringEntity(obj.toString());
			client.post(context, url, entity, getContentType(), responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void deleteFav(Context context, int favid,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// The path takes favid, a separate parameter from the article_id that postFav sends.
		String url = Constants.API + "/user/favorite" + "/"
				+ favid;
		LogUtils.logd("url -- ", url);

		client.delete(context, url, responseHandler);
	}

	public void getFavArticleList(Context context, int cursor, int limit,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/user/favorite/list";
		StringBuffer sb = new StringBuffer();
		sb.append(url).append("?limit=").append(limit);
		// A cursor of 0 means the first page and leaves the parameter out: limit 10 gives
		// "?limit=10", and cursor 37 gives "?limit=10&cursor=37".
		if (cursor != 0) {
			sb.append("&cursor=").append(cursor);
		}
		LogUtils.logd("url -- ", url);

		client.get(context, sb.toString(), responseHandler);
	}

	/**
	 * @description 更新问题的评价信息
	 */
	public void updateQuestionInfo(Context context, Question question,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		JSONObject obj = new JSONObject();
		// A null question sends nothing and responseHandler is never called.
		if (question != null) {
			try {
				String url = Constants.API + "/user/question"
						+ "/" + question.getId();
				obj.put("evaluation", question.getEvaluation());
				// The user comment gets the byte round trip; evaluation is put as returned by
				// getEvaluation().
				obj.put("user_comment", EncodingUtils.getString(question
						.getUser_comment().getBytes(), "ISO8859-1"));
				StringEntity entity = new StringEntity(obj.toString());
				client.put(context, url, entity, getContentType(),
						responseHandler);
			} catch (Exception e) {
				// Any exception, including a null user comment, only prints a stack trace, and the
				// PUT is not made.
				e.printStackTrace();
			}
		}
	}

	public void getQuestionInfo(Context context, String qid,
			AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/user/question" + "/"
				+ qid;
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getOthersQuestionInfo(Context context, String userId,
			String qid, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// Same placeholder filling as getOtherQuestionChatArchive, but without the chatArchive
		// suffix.
		String url = Constants.API + "/user/{user_id}/question/{question_id}"
				.replace("{question_id}", qid).replace("{user_id}", userId);
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	@SuppressWarnings("unused")
	private String getQustionJSONString(Question question) {
		Gson gson = new Gson();
		LogUtils.loge("question", gson.toJson(question));
		return gson.toJson(question);
	}

	@SuppressWarnings("unused")
	private JSONObject getQuestionJSONObject(Question question) {
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			JSONArray photos = new JSONArray();
			if (question.getPhotos() != null && !question.getPhotos().isEmpty()) {
				for (String str : question.getPhotos()) {
					photos.put(getEncodeString(str.getBytes()));
				}
			}
			obj.put("photos", photos);
			obj.put("symptom", getEncodeString(question.getSymptom().getBytes()));
			obj.put("appetite", getEncodeString(question.getAppetite().getBytes()));
			obj.put("is_expelled", question.is_expelled());
			obj.put("is_vaccinated", question.is_vaccinated());
			obj.put("is_closed", question.is_closed());
			obj.put("solution", getEncodeString(question.getSolution().getBytes()));
			obj.put("doctor_id", question.getDoctor_id());
			obj.put("evaluation", question.getEvaluation());
			obj.put("user_comment", getEncodeString(question.getUser_comment().getBytes()));
			obj.put("is_evaluated", question.is_evaluated());
			obj.put("pet", question.getPet());
			obj.put("id", question.getId());
			obj.put("user_id", question.getUser_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public void postTopic(Context context, Topic topic, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/forum/topic";
		JSONObject obj = new JSONObject();
		try {
			// Subject and message both get the byte round trip and must be non-null.
			obj.put("subject", EncodingUtils.getString(topic.getSubject().getBytes(), "ISO8859-1"));
			obj.put("message", EncodingUtils.getString(topic.getMessage().getBytes(), "ISO8859-1"));
			// Each photo becomes an {id, width, height} object, kept in list order; the images key
			// is left out for an empty list, and getPhotos() must be non-null.
			if (topic.getPhotos().size() > 0) {
				JSONArray images = new JSONArray();
				for (int i = 0; i < topic.getPhotos().size(); i++) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", topic.getPhotos().get(i).getId());
					jsonObject.put("width", topic.getPhotos().get(i).getWidth());
					jsonObject.put("height", topic.getPhotos().get(i).getHeight());
					images.put(i, jsonObject);
				}
				obj.put("images", images);
			}
			StringEntity entity = new StringEntity(obj.toString());

			client.post(context, url, entity, getContentType(), responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void getTopics(Context context, int cursor, boolean isMine, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// Page size is fixed at 10; cursor is always sent, 0 included, and isMine switches between
		// all topics and the user's own.
		String url = Constants.API + "/forum/topics?" + "cursor=" + cursor + "&limit=10&is_mine=" + isMine;
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	public void getMyComments(Context context, int cursor, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// Only the user's own replies, 10 per page, with cursor always present.
		String url = Constants.API + "/forum/replies?is_mine=true&" + "limit=10&cursor=" + cursor;
		LogUtils.logd("url -- ", url);

		client.get(context, url, responseHandler);
	}

	/**
	 * @description 获取用户优惠券列表
	 * @param context
	 * @param cursor
	 *            游标
	 * @param limit
	 *            每页数量
	 * @param responseHandler
	 */
	public void getMyCpupons(Context context, int cursor, int limit, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// Here the query values go through RequestParams, which the client appends to the URL,
		// instead of being concatenated by hand.
		RequestParams params = new RequestParams();
		params.put("cursor", cursor);
		params.put("limit", limit);
		String url = Constants.API + "/user/coupon/list";

		client.get(context, url, params, responseHandler);
	}

	public void getTopicComments(Context context, int topic_id, int cursor, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// cursor is sent even when 0, unlike getArticleComments, which omits it.
		String url = Constants.API + "/forum/topic" + "/" + topic_id + "/" + "replies" + "?" + "cursor=" + cursor + "&limit=10";
		client.get(context, url, responseHandler);
	}

	public void getTopicDetails(Context context, int topic_id, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/forum/topic" + "/" + topic_id;
		client.get(context, url, responseHandler);
	}

	public void deleteTopic(Context context, int topic_id, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// Same URL as getTopicDetails; only the DELETE method differs.
		String url = Constants.API + "/forum/topic" + "/" + topic_id;
		client.delete(context, url, responseHandler);
	}

	public void praiseTopic(Context context, int topic_id, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url = Constants.API + "/forum/topic" + "/" + topic_id + "/" + "praise";
		// No body: the topic id in the path says what is praised.
		client.post(context, url, null, responseHandler);
	}

	public void replyTopic(Context context, Comment comment, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		String url;
		// A reply-to id of 0 means a direct reply to the topic: resource 12 gives
		// "/forum/topic/12/reply", while reply-to 5 gives "/forum/topic/12/reply/5/reply".
		if (comment.getReplyToReplyId() == 0) {
			url = Constants.API + "/forum/topic" + "/" + comment.getResourceId() + "/" + "reply";
		} else {
			url = Constants.API + "/forum/topic" + "/" + comment.getResourceId() + "/" + "reply" + "/" + comment.getReplyToReplyId() + "/" + "reply";
		}
		JSONObject jsonObject = new JSONObject();
		try {
			// The message gets the byte round trip, and getMessage() must be non-null.
			jsonObject.put("message", getEncodeString(comment.getMessage().getBytes()));
			// Photos are sent as {id, width, height} objects only when the list is non-empty, the
			// same shape as postTopic.
			if (comment.getPhotos().size() > 0) {
				JSONArray images = new JSONArray();
				for (int i = 0; i < comment.getPhotos().size(); i++) {
					JSONObject obj = new JSONObject();
					obj.put("id", comment.getPhotos().get(i).getId());
					obj.put("width", comment.getPhotos().get(i).getWidth());
					obj.put("height", comment.getPhotos().get(i).getHeight());
					images.put(i, obj);
				}
				jsonObject.put("images", images);
			}
			StringEntity entity = new StringEntity(jsonObject.toString());
			client.post(context, url, entity, getContentType(), responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void deleteComment(Context context, int topicId, int commentId, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// The comment is addressed under its topic: topic 4, comment 9 gives
		// "/forum/topic/4/reply/9".
		String url = Constants.API + "/forum/topic" + "/" + topicId + "/" + "reply" + "/" + commentId;
		LogUtils.logd("url -- ", url);
		client.delete(context, url, responseHandler);
	}

	public void getNearbyHosptals(Context context, double latitude, double longitude, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// Coordinates are written with Double.toString, e.g. 31.2 as "31.2"; a magnitude below
		// 0.001 prints in E notation such as "5.0E-4". The radius is fixed at distance=1000.
		String url = Constants.API + "/hospital/nearby" + "?latitude=" + latitude + "&longitude=" + longitude + "&distance=1000";
		LogUtils.logd("getHospitalList", url);
		client.get(context, url, responseHandler);
	}

	public void getServiceDetail(Context context, int hospital_id, int type_id, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		StringBuffer sb = new StringBuffer();
		// Hospital 3, type 2 gives "/hospital/3/service/type/2".
		sb.append(Constants.API + "/hospital").append("/").append(hospital_id).append("/").append("service").append("/").append("type").append("/").append(type_id);
		LogUtils.logd("url -- ", sb.toString());
		client.get(context, sb.toString(), responseHandler);
	}

	public void getHospitalDetail(Context context, int hospital_id, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		StringBuffer sb = new StringBuffer();
		sb.append(Constants.API + "/hospital").append("/").append(hospital_id);
		LogUtils.logd("url -- ", sb.toString());
		client.get(context, sb.toString(), responseHandler);
	}

	public void getHospitalSearchList(Context context, String keyword, String city, String district, String province, String order_type, int limit, int page, double latitude, double longitude, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		StringBuffer sb = new StringBuffer();
		sb.append(Constants.API + "/hospital").append("/").append("search");
		// All nine values go through RequestParams, so the free-text keyword and place names are
		// not concatenated into the URL by hand.
		RequestParams params = new RequestParams();
		params.put("keyword", keyword);
		params.put("city", city);
		params.put("district", district);
		params.put("province", province);
		params.put("order_type", order_type);
		params.put("limit", limit);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("page", page);
		LogUtils.logd("url --- ", sb.toString());
		client.get(context, sb.toString(), params, responseHandler);
	}

	public void getHospitalEvaluationList(Context context, int hospital_id, int limit, int cursor, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		StringBuffer sb = new StringBuffer();
		sb.append(Constants.API + "/hospital").append("/").append(hospital_id).append("/").append("evaluation").append("/").append("list");
		RequestParams params = new RequestParams();
		// hospital_id appears both in the path and again as a query parameter.
		params.put("hospital_id", hospital_id);
		params.put("limit", limit);
		params.put("cursor", cursor);
		client.get(context, sb.toString(), params, responseHandler);
		// Logged after the request is handed to the client, since get returns before any response.
		LogUtils.loge("getHospitalCommentList--->", sb.toString() + "/" + params.toString());
	}

	public void postEvaluationForHospital(Context context, int hospital_id, int evaluation, String user_comment, List<Image> photos, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		StringBuffer sb = new StringBuffer();
		sb.append(Constants.API + "/hospital").append("/").append(hospital_id).append("/").append("evaluate");
		try {
			JSONObject bodyObj = new JSONObject();
			bodyObj.put("evaluation", evaluation);
			// user_comment must be non-null and gets the byte round trip.
			bodyObj.put("user_comment", EncodingUtils.getString(user_comment.getBytes(), "ISO8859-1"));
			JSONArray photosArray = new JSONArray();
			// The array is always built, but it is attached below only when it has entries; photos
			// must be non-null.
			for (int i = 0; i < photos.size(); i++) {
				JSONObject obj = new JSONObject();
				obj.put("id", photos.get(i).getId());
				obj.put("width", photos.get(i).getWidth());
				obj.put("height", photos.get(i).getHeight());
				photosArray.put(i, obj);
			}
			if (photos.size() > 0) {
				bodyObj.put("photos", photosArray);
			}
			StringEntity body = new StringEntity(bodyObj.toString());
			client.post(context, sb.toString(), body, getContentType(), responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void getCouponDetail(Context context, int coupon_id, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		StringBuffer sb = new StringBuffer();
		// Coupon paths sit under /hospital, e.g. id 8 gives "/hospital/coupon/8".
		sb.append(Constants.API + "/hospital").append("/").append("coupon/").append(coupon_id);
		LogUtils.logd("url -- ", sb.toString());
		client.get(context, sb.toString(), responseHandler);
	}

	public void postAcquireCoupon(Context context, int coupon_id, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		StringBuffer sb = new StringBuffer();
		sb.append(Constants.API + "/hospital").append("/").append("coupon/").append(coupon_id).append("/").append("acquire");
		JSONObject obj = new JSONObject();
		try {
			// coupon_id is sent both in the path and in the JSON body.
			obj.put("coupon_id", coupon_id);
			StringEntity entity = new StringEntity(obj.toString());
			client.post(context, sb.toString(), entity, getContentType(), responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	public void replyArticle(Context context, int articleId, Comment comment, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		// Builds the same message and images body as replyTopic, but without the reply-to branch:
		// comments always go to the article itself.
		String url = Constants.API + "/article" + "/" + articleId + "/" + "comment";
		LogUtils.logd("replyArticle", url);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("message", getEncodeString(comment.getMessage().getBytes()));
			if (comment.getPhotos().size() > 0) {
				JSONArray images = new JSONArray();
				for (int i = 0; i < comment.getPhotos().size(); i++) {
					JSONObject obj = new JSONObject();
					obj.put("id", comment.getPhotos().get(i).getId());
					obj.put("width", comment.getPhotos().get(i).getWidth());
					obj.put("height", comment.getPhotos().get(i).getHeight());
					images.put(i, obj);
				}
				jsonObject.put("images", images);
			}
			StringEntity entity = new StringEntity(jsonObject.toString());
			client.post(context, url, entity, getContentType(), responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void getArticleComments(Context context, int articleId, int cursor, AsyncHttpResponseHandler responseHandler) {
		resetHeadMessage(context);
		StringBuffer sb = new StringBuffer();
		// Page size is fixed at 10; a cursor of 0 is left out so the first page is fetched, e.g.
		// article 5 gives "/article/5/comments?limit=10".
		sb.append(Constants.API + "/article").append("/").append(articleId).append("/").append("comments").append("?limit=10");
		if (cursor != 0) {
			sb.append("&cursor=").append(cursor);
		}
		LogUtils.logd("url -- ", sb.toString());
		client.get(context, sb.toString(), responseHandler);
	}

}
