/*
 * Adapts SocketService to the apk download: the request header is built from the current file
 * record, and the server's confirm reply becomes a result code. setUpdateServerFile must be called
 * before executeSocket, since getHeader reads that record while the request is sent;
 * DownloadApkTask sets it once per file.
 */
package com.ralvalor.upgrade.task;

import android.content.Context;

import com.ralvalor.upgrade.bean.ClientVersion;
import com.ralvalor.upgrade.bean.RXDConfig;
import com.ralvalor.upgrade.bean.RequestHead;
import com.ralvalor.upgrade.bean.update_s_bean.File;
import com.ralvalor.upgrade.storage.StorageIO;
import com.ralvalor.upgrade.util.AppUtil;

public class RxdApkSocket extends SocketService {

    Context context;
    RXDConfig rxdConfig;
    File updateServerFile;

    public RxdApkSocket(Context context,ClientVersion clientVersion) {
        super(clientVersion);
        this.context=context;
    }
    public RxdApkSocket setRXDConfig(RXDConfig rxdConfig){
        this.rxdConfig =rxdConfig;
        return this;
    }

    public RxdApkSocket setUpdateServerFile(File updateServerFile){
        this.updateServerFile=updateServerFile;
        return this;
    }

    @Override
    protected String getHeader() {
        return RequestHead.buildBreakPointTransmition(updateServerFile);
    }

    @Override
    protected SocketResult parseResponseHeader(byte[] rxd) {
        /*判断服务器返回错误码*/
        int state= StorageIO.parseConfirmInfo(rxd);
        java.io.File updateSXmlFile = new java.io.File(AppUtil.getAppAbsolutePath(context) + "/update_s.xml");
        // States 1 to 5 each delete update_s.xml in the app directory and return their own
        // negative code. State 0 keeps the reply bytes. Any other state also yields code 0, but
        // without bytes, which DownloadApkTask treats as success.
        switch (state){
            case 0:
                return new SocketResult(0,rxd);
            case 1:updateSXmlFile.delete();
                return new SocketResult(CONFIRM_INFO_ERROR);
            case 2:updateSXmlFile.delete();
                return new SocketResult(FILE_ITEM_NUM_ERROR);
            case 3:updateSXmlFile.delete();
                return new SocketResult(TERMINAL_NUM_ERROR);
            case 4:updateSXmlFile.delete();
                return new SocketResult(PLATFORM_ITEM_NUM_ERROR);
            case 5:updateSXmlFile.delete();
                return new SocketResult(APP_ITEM_NUM_ERROR);
            default:
                return new SocketResult(0);
        }
    }
}
