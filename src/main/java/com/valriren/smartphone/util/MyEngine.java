/*
 * Process-wide holder that creates a RegisterService, a PhoneCallService and a CallHistoryService
 * on first request and returns the same instance afterward. The call and history services read
 * Engine in their constructors, so Engine must be ready before their first getter. Only
 * getInstance is synchronized.
 */
package com.valriren.smartphone.util;

public class MyEngine {
	
	private static MyEngine myEngine;
	private RegisterService mRegisterService;
	private PhoneCallService mPhoneCallService;
	private CallHistoryService mCallHistoryService;
	private MyEngine(){
	}
	
	public static synchronized MyEngine getInstance(){
		if(myEngine == null){
			myEngine = new MyEngine();
		}
		return myEngine;
	}
	
	public RegisterService getRegisterService(){
		if(mRegisterService == null){
			mRegisterService = new RegisterService();
		}
		return mRegisterService;
	}
	
	public PhoneCallService getPhoneCallService(){
		if(mPhoneCallService == null){
			mPhoneCallService = new PhoneCallService();
		}
		return mPhoneCallService;
	}
	public CallHistoryService getCallHistoryService(){
		if(mCallHistoryService == null){
			mCallHistoryService = new CallHistoryService();
		}
		return mCallHistoryService;
	}
	
}
