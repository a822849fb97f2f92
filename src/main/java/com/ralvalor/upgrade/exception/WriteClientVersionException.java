/*
 * Module exception whose default message reports a failure rewriting the ClientVer XML.
 */
package com.ralvalor.upgrade.exception;

public class WriteClientVersionException extends UpdateModuleException {
	
	public WriteClientVersionException() {
		this( "重写ClientVer  xml 出错" );
	}
	
	public WriteClientVersionException( String message ) {
		super( message );
	}
}
