package com.lorvario.icall.calllog;

public interface CalllogCallback {

	void onPrepare();
	void onComplete();

}
