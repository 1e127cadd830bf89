/*
 * Callback contract reporting success, failure and in-progress for both registration and
 * unregistration.
 */
package com.valriren.smartphone.util;

public interface IRegisterInfo {
	 public void REGISTRATION_OK();
	 public void REGISTRATION_NOK();
	 public void REGISTRATION_INPROGRESS();
	 
	 public void UNREGISTRATION_OK();
	 public void UNREGISTRATION_NOK();
	 public void UNREGISTRATION_INPROGRESS();
}
