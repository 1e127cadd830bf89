/*
 * Sets the shared ICallApplication.contactsChanged flag and logs on each content-change
 * notification, delivered on the given Handler's thread, and does nothing else.
 */
package com.lorvario.icall;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

class ContactObserver extends ContentObserver {
    final ICallService service;

    ContactObserver(ICallService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public void onChange(boolean flag) {
        Log.i("GYCallListenService", "Catact");
        ICallApplication.contactsChanged = true;
    }
}
