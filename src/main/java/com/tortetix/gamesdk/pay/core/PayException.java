package com.tortetix.gamesdk.pay.core;

/**
 * A billing step that failed, with its response code.
 */
public class PayException extends RuntimeException {

	public PayException(int response, String message) {
		// The code leads the message, e.g. PayException(5, "x") has the message "5: x".
		super(response + ": " + message);
	}
}
