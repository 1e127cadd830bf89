package com.valriren.smartphone.exception;

/**
 * Thrown when a call is asked for by a session id the SIP stack does not hold.
 */
public class IllegalSessionIdException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so callers do not have to declare it.
	 */
	public IllegalSessionIdException(String message) {
		super(message);
	}
}
