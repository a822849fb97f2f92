/*
 * Unchecked root exception for the update module, so callers need not declare it.
 */
package com.ralvalor.upgrade.exception;

/**
 * 应用异常
 */
public class AppException extends RuntimeException {
	
    public AppException() {
    	
    }
	
    public AppException( String msg ) {
    	super( msg );
    }
    
    public AppException( Exception e ) {
    	super( e );
    }
}
