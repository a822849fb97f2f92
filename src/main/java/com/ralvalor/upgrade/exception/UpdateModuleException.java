/*
 * Shared parent of the module's specific exceptions, carrying either a message or a wrapped cause.
 */
package com.ralvalor.upgrade.exception;

public class UpdateModuleException extends AppException {
	public UpdateModuleException( String message ) {
		super( message );
	}
	
	public UpdateModuleException( Exception e ) {
		super( e );
	}
}
