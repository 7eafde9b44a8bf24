package com.baidu.location;

/**
 * Stand-in for Baidu's location SDK (com.baidu.location): receives each position fix.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
