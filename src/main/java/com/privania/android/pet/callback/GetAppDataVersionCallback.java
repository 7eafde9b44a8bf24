package com.privania.android.pet.callback;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.StorageUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compares the server's data versions with the stored ones and refetches each list whose stored
 * version is 0 or differs.
 */
public class GetAppDataVersionCallback extends AsyncHttpResponseHandler{

	public static final String TAG = "GetAppDataVersionCallback";
	
	private Context context;
	
	public GetAppDataVersionCallback(Context context){
		this.context = context;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// A null body skips everything, so the stored versions stay as they were.
		if(responseBody != null){
			String res = new String(responseBody);
			 
			try {
				JSONObject jb = new JSONObject(res);
				// optInt gives 0 for a missing or non-numeric key, so an absent version reads as
				// 0.
				int diseaseVersion = jb.optInt("disease");
				int medicineVersion = jb.optInt("medicine");
				int symptomVersion = jb.optInt("symptom");
				int categoryVersion = jb.optInt("pet_breed");
				int categoryArticleVersion = jb.optInt("article_category");
				
				// is first
				if(StorageUtils.getInt(context, "disease_version") == 0){
					// get all
					HttpRequestHelper.getInstance().getDiseaseList(context, new GetDiseaseListCallback(context));
				}else{
					// chk
					if(diseaseVersion != StorageUtils.getInt(context, "disease_version")){
						// get all
						HttpRequestHelper.getInstance().getDiseaseList(context, new GetDiseaseListCallback(context));
					}
				}
				// is first
				if(StorageUtils.getInt(context, "medicine_version") == 0){
					// get all
					HttpRequestHelper.getInstance().getMedicineList(context, new GetMedicineListCallback(context));
				}else{
					// chk
					if(medicineVersion != StorageUtils.getInt(context, "medicine_version")){
						// get all
						HttpRequestHelper.getInstance().getMedicineList(context, new GetMedicineListCallback(context));
					}
				}
				// is first
				if(StorageUtils.getInt(context, "symptom_version") == 0){
					// get all
					HttpRequestHelper.getInstance().getSymptomList(context, new GetSymptomListCallback(context));
				}else{
					// chk
					if(symptomVersion != StorageUtils.getInt(context, "symptom_version")){
						// get all
						HttpRequestHelper.getInstance().getSymptomList(context, new GetSymptomListCallback(context));
					}
				}
				
				// is first
				if(StorageUtils.getInt(context, "category_version") == 0){
					// get all
					HttpRequestHelper.getInstance().getPetCategorys(context, new GetCategoryListCallback(context));
				}else{
					// chk
					if(categoryVersion != StorageUtils.getInt(context, "category_version")){
						// get all
						HttpRequestHelper.getInstance().getPetCategorys(context, new GetCategoryListCallback(context));
					}
				}
				// is first
				if(StorageUtils.getInt(context, "article_category_version") == 0){
					// get all
					HttpRequestHelper.getInstance().getArticleCategorys(context, new GetArticleCategoryListCallback(context));
				}else{
					// chk
					if(categoryArticleVersion != StorageUtils.getInt(context, "article_category_version")){
						// get all
						HttpRequestHelper.getInstance().getArticleCategorys(context, new GetArticleCategoryListCallback(context));
					}
				}
				
				// These saves run as soon as the list requests are started, not when the lists
				// arrive; a list whose request fails sets its version back to 0. A version of 0 is
				// stored as 0, so the next check fetches that list again.
				StorageUtils.save(context, "disease_version", jb.optInt("disease"));
				StorageUtils.save(context, "medicine_version", jb.optInt("medicine"));
				StorageUtils.save(context, "symptom_version", jb.optInt("symptom"));
				StorageUtils.save(context, "category_version", jb.optInt("pet_breed"));
				StorageUtils.save(context, "article_category_version", jb.optInt("article_category"));
				
			} catch (JSONException e) {
				// Malformed JSON only prints the trace: no list is fetched and no version is
				// saved.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Failure is ignored and the stored versions are left unchanged, so the next successful check
	 * decides what to fetch.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		
	}

}
