/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener: what a
 * LocationClient hands each location to.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
