package com.lorvario.icall.contactcall;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.calllog.CallLogLoader;

/**
 * 加载通话记录Handler
 * 
 */
class CallLogLoadHandler extends Handler {
	/**
	 * The fragment is held so the update handler made for the loader can reach it.
	 */
	final DialFragment dialFragment;

	CallLogLoadHandler(DialFragment dialFragment) {
		this.dialFragment = dialFragment;
	}

	@Override
	public void handleMessage(Message message) {
		// The loader reports to an update handler for the same fragment, so the result ends up in
		// this fragment.
		new CallLogLoader(dialFragment.getActivity(), new CallLogUpdateHandler(dialFragment)).start();
		removeCallbacksAndMessages(null);
	}

}
