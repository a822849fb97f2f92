/*
 * Module exception whose default message says the passed context must not be null.
 */
package com.ralvalor.upgrade.exception;

public class ContextNullException extends UpdateModuleException {
	
	public ContextNullException() {
		this( "传入的上下文不能为空" );
	}
	
	public ContextNullException( String message ) {
		super( message );
	}
}
