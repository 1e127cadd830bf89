package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Sends the user's profile to ask for a match; WaitMatchHandler reads the reply under
 * MATCH_REQUEST.
 */
class MatchRequestThread extends Thread {
    private final String phone;
    private final String nickName;
    private final String age;
    private final String region;
    private final String sign;
    private final String sex;
    private final Handler handler;

    MatchRequestThread(String phone, String nickName, String age, String region, String sign, String sex, Handler handler) {
        super();
        this.phone = phone;
        this.nickName = nickName;
        this.age = age;
        this.region = region;
        this.sign = sign;
        this.sex = sex;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        // Six string arguments in a fixed order; a swap still compiles but misplaces the profile
        // fields.
        String result = ServerApi.getOneOfStrangers(ApiRequests.appContext, this.phone, this.nickName, this.age, this.region, this.sign, this.sex);
        message.what = ICallApplication.MATCH_REQUEST;
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
