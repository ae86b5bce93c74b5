/*
 * An unchecked argument error that carries only a message, no cause.
 */
package com.tortetix.gamesdk.common.error;

public class InvalidParamException extends IllegalArgumentException {
	public InvalidParamException(String message) {
		super(message);
	}
}
