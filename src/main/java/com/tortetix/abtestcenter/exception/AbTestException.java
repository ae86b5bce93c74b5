/*
 * Checked exception that carries only a text message to its catcher.
 */
package com.tortetix.abtestcenter.exception;

public class AbTestException extends Exception{
	public AbTestException(String msg){
		super(msg);
	}

}
