package com.ralvalor.upgrade.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * XStream reads and writes this class under the element name Update.
 */
@XStreamAlias("Update")
public class UpdateInfo {

}
