/*
 * Module exception whose default message reports a failed file copy.
 */
package com.ralvalor.upgrade.exception;

public class CopyFileException extends UpdateModuleException {
	
	public CopyFileException() {
		this( "拷贝文件失败" );
	}
	
	public CopyFileException( String message ) {
		super( message );
	}
}
