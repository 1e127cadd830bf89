package com.valriren.smartphone.util;

import android.content.Context;

/**
 * Looks resources up by name, so the SDK's screens find them in the app that holds them.
 */
public class ResourceReader {

	/**
	 * @param type resource type: "layout", "id", "string", "drawable"...
	 * @param name resource name
	 * @return the resource id in the app's package, 0 when there is none
	 */
	public static int read(Context context, String type, String name) {
		// A name that is not in the app's package gives 0 rather than an exception, so callers
		// must check for 0.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
