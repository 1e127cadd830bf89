/*
 * Reacts to the reminder switch by telling the server the new state and saving it in the
 * icall_is_remind preference, which CommonSettingsFragment reads to restore the switch.
 */
package com.lorvario.icall.more.common;

import android.widget.CompoundButton;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.utils.PrefsHelper;

class RemindCheckListener implements CompoundButton.OnCheckedChangeListener {
	final CommonSettingsFragment fragment;

	RemindCheckListener(CommonSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		//status= 0使用中，status = 1停用。
		
		if (fragment.remindCheckBox.isChecked()) {
			
			// The server reply goes to fragment.handler. The number gets the 86 prefix, and
			// ICallApplication.password is sent along with it.
			ApiRequests.startOpenGetSysMsg(fragment.getActivity(), "86" + ICallApplication.phoneNumber,ICallApplication.password, "0", fragment.handler);
			PrefsHelper.getInstance(fragment.getActivity()).putBooleanAndCommit("icall_is_remind", true, true);
		}else{
			
			ApiRequests.startOpenGetSysMsg(fragment.getActivity(), "86" + ICallApplication.phoneNumber,ICallApplication.password, "1", fragment.handler);
			PrefsHelper.getInstance(fragment.getActivity()).putBooleanAndCommit("icall_is_remind", false, true);
		}
		
	}
	
}
