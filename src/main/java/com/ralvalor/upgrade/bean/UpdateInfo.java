/*
 * XStream-mapped bean for one update description. The root element is aliased Update, and each
 * field is bound to an RXDConfigXmlTag name, so renaming a constant changes the XML it reads.
 */
package com.ralvalor.upgrade.bean;

import com.ralvalor.upgrade.bean.update_s_bean.Files;
import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Update")
public class UpdateInfo {

	@XStreamAlias(RXDConfigXmlTag.TAG_VERSION)
	String version;
	/**
	 * No getter exposes date; only version, comment, updateTag and files are readable.
	 */
	@XStreamAlias(RXDConfigXmlTag.TAG_DATE)
	String date;
	@XStreamAlias(RXDConfigXmlTag.TAG_COMMENT)
	String comment;
	@XStreamAlias(RXDConfigXmlTag.TAG_UPDATE_TAG)
	String updateTag;
	@XStreamAlias(RXDConfigXmlTag.TAG_FILES)
	Files files;

	public String getVersion() {
		return version;
	}

	public String getComment() {
		return comment;
	}

	public String getUpdateTag() {
		return updateTag;
	}

	public Files getFiles() {
		return files;
	}
}
