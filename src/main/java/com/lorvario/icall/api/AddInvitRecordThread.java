/*
 * Runs one addInvitRecord server call for an account and a target account on a background thread,
 * reading the shared ApiRequests.appContext when run executes.
 */
package com.lorvario.icall.api;

import android.os.Message;

class AddInvitRecordThread extends Thread {
    private final String account;
    private final String toAccount;

    AddInvitRecordThread(String account, String toAccount) {
        super();
        this.account = account;
        this.toAccount = toAccount;
    }

    // Fire-and-forget: the server's answer is not passed on
    @Override
    public void run() {
        new Message();
        ServerApi.addInvitRecord(ApiRequests.appContext, this.account, this.toAccount);
    }
}
