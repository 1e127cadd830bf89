/*
 * Declares two no-argument notifications, one for deleting a single entry and one for clearing
 * all, for an implementer to handle.
 */
package com.lorvario.icall.calllog;

public interface CalllogCallback {

	void onDeleteOne();
	void onClearAll();

}
