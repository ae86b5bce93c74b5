package com.tortetix.abtestcenter.exception;

/**
 * Keeps the text in its own field; the message passed to the Exception superclass is never set.
 */
public class AbTestException extends Exception{
	private String message;
	public AbTestException(String msg){
		this.message = msg;
	}

}
