/*
 * Handles the breed-list request. On success it logs the raw response body and saves it as text
 * under "categorylist"; on failure it writes 0 under "category_version".
 */
package com.privania.android.pet.callback;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.StorageUtils;

import org.apache.http.Header;

/**
 * Stores the pet-breed list the server returns, unparsed, under "categorylist".
 */
public class GetCategoryListCallback extends AsyncHttpResponseHandler{
	private Context context;
	public static final String TAG = "GetCategoryListCallback";
	
	public GetCategoryListCallback(Context context){
		this.context = context;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if(responseBody != null){
			// Decoded with the platform's default charset.
			String res = new String(responseBody);
			LogUtils.logi(TAG, res);
			StorageUtils.save(context, "categorylist", res);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// Any failure resets the stored version to 0, including an HTTP error status.
		StorageUtils.save(context, "category_version", 0);
	}
}
