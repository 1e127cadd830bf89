package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Asks for one stranger matching the filter near the user's position; the approach screens read
 * the reply under MSG_GET_ONE_OF_STRANGERS.
 */
class GetOneOfStrangersThread extends Thread {
    /**
     * The filter and position fields are all strings. Latitude and longitude are passed as given,
     * with no range check here.
     */
    private final String sex;
    private final String ages;
    private final String distances;
    private final String account;
    private final String latitude;
    private final String longitude;
    private final Handler handler;

    /**
     * The constructor puts account after the filter fields and before the coordinates, the same
     * order as the ServerApi call.
     */
    GetOneOfStrangersThread(String sex, String ages, String distances, String account, String latitude, String longitude, Handler handler) {
        super();
        this.sex = sex;
        this.ages = ages;
        this.distances = distances;
        this.account = account;
        this.latitude = latitude;
        this.longitude = longitude;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        // Six string arguments in a fixed order; a swap still compiles but misplaces the filter
        // fields.
        String result = ServerApi.getOneOfStrangers(ApiRequests.appContext, this.sex, this.ages, this.distances, this.account, this.latitude, this.longitude);
        message.what = ICallApplication.MSG_GET_ONE_OF_STRANGERS;
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
