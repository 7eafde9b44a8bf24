/*
 * Forwards listener registration, start and stop to a single Baidu LocationClient built from the
 * given context. It keeps no state of its own, so both the listeners and the running state live in
 * the client.
 */
package com.privania.android.pet.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 定位服务：封装百度定位的 LocationClient，全应用共用一个（PetApplication.locationService）
 */
public class LocationService {

	private LocationClient client;

	public LocationService(Context context) {
		client = new LocationClient(context);
	}

	public void registerListener(BDLocationListener listener) {
		client.registerLocationListener(listener);
	}

	public void unregisterListener(BDLocationListener listener) {
		client.unRegisterLocationListener(listener);
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}
