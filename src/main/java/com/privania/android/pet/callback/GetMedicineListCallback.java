package com.privania.android.pet.callback;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.StorageUtils;

import org.apache.http.Header;

public class GetMedicineListCallback extends AsyncHttpResponseHandler{
	private Context context;
	public static final String TAG = "GetMedicineListCallback";
	
	public GetMedicineListCallback(Context context){
		this.context = context;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if(responseBody != null){
			String res = new String(responseBody);
			LogUtils.logi(TAG, res);
			
			// Stores the raw response text unparsed under this key, whatever the status code.
			StorageUtils.save(context, "medicinelist", res);
		}
	}

	/**
	 * The list is not written on failure, so any earlier stored medicine list is kept, and its version
	 * goes back to 0, so the next version check fetches the list again.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		StorageUtils.save(context, "medicine_version", 0);
	}
}
