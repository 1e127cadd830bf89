package com.lorvario.icall.call;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

    class CallHistoryHandler extends Handler {

        final CallLogLoadHandler handler;


        CallHistoryHandler(CallLogLoadHandler handler) {
            this.handler = handler;
        }

        @Override
        public void handleMessage(Message msg) {
            handler.activity.showCallLog(ICallApplication.contactGroups);
            removeCallbacksAndMessages(null);
        }
    }
