package com.lorvario.icall.api;

import android.os.Message;

class ReportThread extends Thread {
    private final String confNo;
    private final String phone;

    ReportThread(String confNo, String phone) {
        super();
        this.confNo = confNo;
        this.phone = phone;
    }

    // Fire-and-forget: the server's answer is not passed on
    @Override
    public void run() {
        // The created Message is never sent; nothing reports back.
        new Message();
        ServerApi.addInvitRecord(ApiRequests.appContext, this.confNo, this.phone);
    }
}
