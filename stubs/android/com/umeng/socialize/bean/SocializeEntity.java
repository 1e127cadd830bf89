/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.bean.SocializeEntity: the shared item of
 * a share service (its descriptor), handed to the share listener.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

	public SocializeEntity(String descriptor) {
	}
}
