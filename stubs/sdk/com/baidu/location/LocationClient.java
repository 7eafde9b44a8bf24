package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu's location client (com.baidu.location). This device has no location
 * provider: start() reports one fix, a short while later on the main thread, taken from the
 * system properties pet.location.latitude, pet.location.longitude and pet.location.city
 * (defaults: the centre of Guangzhou). A latitude or longitude that is not a number reports
 * TypeServerError.
 */
public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = currentLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		handler.removeCallbacks(report);
		handler.postDelayed(report, 100);
	}

	public void stop() {
		handler.removeCallbacks(report);
	}

	private static BDLocation currentLocation() {
		String city = System.getProperty("pet.location.city", "广州市");
		try {
			double latitude = Double.parseDouble(System.getProperty("pet.location.latitude", "23.1291"));
			double longitude = Double.parseDouble(System.getProperty("pet.location.longitude", "113.2644"));
			return new BDLocation(BDLocation.TypeNetWorkLocation, latitude, longitude, city);
		} catch (NumberFormatException e) {
			return new BDLocation(BDLocation.TypeServerError, 0, 0, null);
		}
	}
}
