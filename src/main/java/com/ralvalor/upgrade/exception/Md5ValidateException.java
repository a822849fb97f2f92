/*
 * Module exception whose default message says the written file does not match.
 */
package com.ralvalor.upgrade.exception;

public class Md5ValidateException extends UpdateModuleException {
	
	public Md5ValidateException() {
		this( "写入文件不匹配" );
	}
	
	public Md5ValidateException( String message ) {
		super( message );
	}
}
