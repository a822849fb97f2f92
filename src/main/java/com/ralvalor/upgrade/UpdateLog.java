/*
 * Writes debug lines to the Android log under a tag made of this class's full name plus the
 * caller's method label, with all message parts joined without separators.
 */
package com.ralvalor.upgrade;

import android.util.Log;

/**
 * update 模块日志
 */
public class UpdateLog {
	
	public static final String TAG = UpdateLog.class.getName();

	public static void d( String method, String...msg ){ 
		StringBuilder tag = new StringBuilder();
		tag.append(TAG).append(" ").append(method);
		
		StringBuilder log = new StringBuilder();
		for( String m: msg ) {
			log.append( m );
		}
		Log.d(tag.toString(), log.toString());
	}
}
