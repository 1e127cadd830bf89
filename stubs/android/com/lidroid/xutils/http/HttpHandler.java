/*
 * Stand-in for xUtils' com.lidroid.xutils.http.HttpHandler: a running request, which cancel()
 * stops (the callback then hears onCancelled instead of onSuccess or onFailure).
 */
package com.lidroid.xutils.http;

public class HttpHandler<T> {

	private volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
