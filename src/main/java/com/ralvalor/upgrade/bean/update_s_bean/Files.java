/*
 * Wraps the list of File records of one update.
 */
package com.ralvalor.upgrade.bean.update_s_bean;

import com.ralvalor.upgrade.bean.RXDConfigXmlTag;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * 所有更新文件
 */
@XStreamAlias(RXDConfigXmlTag.TAG_FILES)
public class Files {

	/**
	 * Implicit, so File elements sit directly inside Files with no extra list element, one record
	 * per element in document order.
	 */
	@XStreamImplicit(itemFieldName = RXDConfigXmlTag.TAG_FILE)
	List<File> files;

	public List<File> getFiles() {
		return files;
	}
}
