/*
 * Module exception whose default message reports a failure parsing the update_s or update_temp
 * file.
 */
package com.ralvalor.upgrade.exception;

public class ReadRxdConfigException extends UpdateModuleException {
	
	public ReadRxdConfigException() {
		this( "解析update_s 或者 update_temp 文件出错" );
	}
	
	public ReadRxdConfigException( String message ) {
		super( message );
	}
}
