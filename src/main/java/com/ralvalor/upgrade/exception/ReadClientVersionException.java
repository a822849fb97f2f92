/*
 * Module exception whose default message reports a failure parsing the ClientVersion XML.
 */
package com.ralvalor.upgrade.exception;

public class ReadClientVersionException extends UpdateModuleException {
	
	public ReadClientVersionException() {
		this( "解析ClientVersion  xml 出错" );
	}
	
	public ReadClientVersionException( String message ) {
		super( message );
	}
}
