/*
 * Contract for loading a value of type T with the help of a context, and for saving one to a
 * stream the caller supplies. Both operations may throw the unchecked module exception; write
 * returns a success flag.
 */
package com.ralvalor.upgrade.storage;

import android.content.Context;

import com.ralvalor.upgrade.exception.UpdateModuleException;

import java.io.OutputStream;

/**
 * 从文件中读取信息 或者 将信息写入文件中
 *
 * @param <T> 要读取的文件类型
 *
 */
public interface IStorage<T> {
	
	public T read( Context context ) throws UpdateModuleException ;
	
	public boolean write( Context context, T data, OutputStream os ) throws UpdateModuleException;
}
