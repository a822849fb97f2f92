/*
 * Callback through which a caller supplies its own ClientVersion bean.
 */
package com.ralvalor.upgrade;

import com.ralvalor.upgrade.bean.ClientVersion;

public interface UpgradeSettingCallback {
    public ClientVersion getDefineBean();
}
