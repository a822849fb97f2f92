/*
 * Socket exchange for a client version query. The request header is built from the clientVersion
 * passed up through the superclass constructor, and the reply header is mapped to a SocketResult
 * code. Only a status of 0 triggers a second receive that fetches the payload. Every other status
 * returns a bare code with no data, so callers must check the code before using any bytes.
 */
package com.ralvalor.upgrade.task;

import com.ralvalor.upgrade.UpdateLog;
import com.ralvalor.upgrade.bean.ClientVersion;
import com.ralvalor.upgrade.bean.RequestHead;
import com.ralvalor.upgrade.storage.StorageIO;
import com.ralvalor.upgrade.util.UpdateConfigConst;

public class ClientVersionSocket extends SocketService {
	
	public ClientVersionSocket(ClientVersion version ) {
		super( version );
	}
	
	@Override
	protected String getHeader() {
		return RequestHead.buildRequest(clientVersion);
	}
	
	@Override
	protected SocketResult parseResponseHeader( byte[] tempByte ) {
		UpdateLog.d( TAG, "解析返回数据头" );
		
		//解析报头消息值
		int resultConfirmInfo = StorageIO.parseConfirmInfo(tempByte);
		
		UpdateLog.d( TAG, "数据头正常判断 解析数据头结果:" + resultConfirmInfo );
		
		//升级确认信息
		switch(resultConfirmInfo)
		{		
			case -1: //无法解析升级确认信息
				UpdateLog.d( TAG, "解析数据头结果:无法解析升级确认信息");
				return new SocketResult( UpdateConfigConst.CODE_SERVER_CAN_NOT_PARSE_CONFIG );
			case 0: //数据头正常 再次获取socket数据
				UpdateLog.d( TAG, "数据头正常 再次获取socket数据 获取数据正常判断" );
				
				// The body comes from a second receive after the header. A null buffer becomes
				// CODE_SEND_DATA rather than success, so a header of 0 alone does not guarantee
				// data.
				byte[] tempBuff = recvData();
				if (tempBuff != null)
				{
					UpdateLog.d( TAG, "再次获取数据正常" );
					return new SocketResult(UpdateConfigConst.CODE_DEFAULT_SUCCESS, tempBuff);
				}
				else
				{
					UpdateLog.d( TAG, "再次获取数据异常，为空");
					return new SocketResult(UpdateConfigConst.CODE_SEND_DATA);
				}
			case 1: //无升级版本
				UpdateLog.d( TAG, "解析数据头结果:无升级版本");
				return new SocketResult( UpdateConfigConst.CODE_NO_NEWER_VERSION );
			case 2: //当前终端无配置信息
				UpdateLog.d( TAG, "解析数据头结果:当前终端无配置信息");
				return new SocketResult( UpdateConfigConst.CODE_SERVER_LOCAL_NOT_CONFIG );
			case 3: //查询升级配置失败
				UpdateLog.d( TAG, "解析数据头结果:查询升级配置失败");
				return new SocketResult( UpdateConfigConst.CODE_SERVER_QUERY_CONFIG );
			case 4: //升级配置文件不存在
				UpdateLog.d( TAG, "解析数据头结果:升级配置文件不存在");
				return new SocketResult( UpdateConfigConst.CODE_SERVER_CONFIG_FILE_NOT_EXIST );
			// Any status outside -1 to 4, for example 5, ends here as CODE_UNKNOWN.
			default: //其它
				UpdateLog.d( TAG, "升级模块：启动Socket流程 未知错误" );
				return new SocketResult( UpdateConfigConst.CODE_UNKNOWN );
		}
	}
}
