/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMImage: the picture of a share,
 * given by URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String url) {
	}
}
