/*
 * Runs after a network change. If the SIP service is not registered, it starts the engine and
 * registers the "86"-prefixed phone number, storing the result in the static registered flag.
 */
package com.lorvario.icall;

import com.valriren.smartphone.Engine;
import com.valriren.smartphone.util.MyEngine;

class ReRegisterTask implements Runnable {
    final EventReceiver receiver;

    ReRegisterTask(EventReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public void run() {
    	if(!Engine.getInstance().getSipService().isRegistered()) {
    		Engine.getInstance().start();
			ICallService.registered = MyEngine.getInstance().getRegisterService().register("86" + ICallApplication.phoneNumber, ICallApplication.password, this.receiver.service.getApplicationContext());
	    }
    }
}
