/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.controller.listener.SocializeListeners:
 * the listener a share reports to.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface SnsPostListener {
		/** The share starts. */
		void onStart();

		/** The share ended; eCode 200 means it was sent. */
		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
