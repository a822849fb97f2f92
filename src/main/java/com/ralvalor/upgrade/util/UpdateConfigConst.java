/*
 * Defines the module's integer result codes, each paired with a Chinese message constant, plus
 * ConfigWrapper, which maps codes to messages once, when the class is loaded. The failure codes
 * run downward from -101, with CODE_DEFAULT_SUCCESS (-100) marking a successful socket exchange. A
 * check task compares the socket result with CODE_DEFAULT_SUCCESS and, for any other code, shows
 * getErrorDescription(code) as a toast. SUCCESS and ERROR sit apart from this range as 0 and -1,
 * and DownloadState holds string values for a download's progress.
 */
package com.ralvalor.upgrade.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 这里配置更新的内容，包括用到的常量
 */
public class UpdateConfigConst {
    /**
     * 操作成功，返回码0
     */
    public static final int SUCCESS = 0;

    /**
     * 操作失败，返回码-1
     */
    public static final int ERROR = -1;

    /**
     * Socket返回消息的code，用于确定是错误码还是成功
     */
    public static final int CODE_DEFAULT_SUCCESS = -100;

    /**
     * 未知异常
     */
    public static final int CODE_UNKNOWN = -101;
    /**
     * Text shown to the user for CODE_UNKNOWN, which the check task also uses when an
     * UpdateModuleException is caught; each ERROR_ string below goes with the code declared just
     * above it once CONFIG_INFO_MAP registers the pair.
     */
    public static final String ERROR_UNKNOWN = "未知错误";

    /**
     * 未设置升级服务器地址
     */
    public static final int CODE_IP_NOT_SET = -102;
    public static final String ERROR_IP_NOT_SET = "未设置升级服务器地址";

    /**
     * 未设置升级服务器端口
     */
    public static final int CODE_PORT_NOT_SET = -103;
    public static final String ERROR_PORT_NOT_SET = "未设置升级服务器端口";

    /**
     * 解析升级服务器域名出错
     */
    public static final int CODE_IP_PARSE = -104;
    public static final String ERROR_IP_PARSE = "解析升级服务器域名出错";

    /**
     * 连接升级服务器失败
     */
    public static final int CODE_CON_SERVER = -105;
    public static final String ERROR_CON_SERVER = "连接升级服务器失败";
    /**
     * 发送数据失败
     */
    public static final int CODE_SEND_DATA = -106;
    public static final String ERROR_SEND_DATA = "发送数据失败";

    /**
     * 接收升级确认信息超时
     */
    public static final int CODE_ACCEPT_DATA_TIMEOUT = -107;
    public static final String ERROR_ACCEPT_DATA_TIMEOUT = "接收升级确认信息超时";

    /**
     * 无升级版本
     */
    public static final int CODE_NO_NEWER_VERSION = -108;
    /**
     * Registered in the map under CODE_NO_NEWER_VERSION (-108), so a server reply saying no newer
     * version exists reaches the user as this toast.
     */
    public static final String ERROR_SERVER_NOT_VERSION = "无升级版本";

    /**
     * 当前终端无配置信息
     */
    public static final int CODE_SERVER_LOCAL_NOT_CONFIG = -109;
    public static final String ERROR_SERVER_LOCAL_NOT_CONFIG = "当前终端无配置信息";

    /**
     * 查询升级配置失败
     */
    public static final int CODE_SERVER_QUERY_CONFIG = -110;
    public static final String ERROR_SERVER_QUERY_CONFIG = "查询升级配置失败";

    /**
     * 升级配置文件不存在
     */
    public static final int CODE_SERVER_CONFIG_FILE_NOT_EXIST = -111;
    public static final String ERROR_SERVER_CONFIG_FILE_NOT_EXIST = "升级配置文件不存在";

    /**
     * 无法解析升级确认信息
     */
    public static final int CODE_SERVER_CAN_NOT_PARSE_CONFIG = -112;
    public static final String ERROR_SERVER_CAN_NOT_PARSE_CONFIG = "无法解析升级确认信息";

    /**
     * 下载失败，socket关闭
     */
    public static final int CODE_DOWNLOAD_SOCKET_CLOSED = -113;

    /**
     * 下载失败，接收Socket数据异常
     */
    public static final int CODE_DOWNLOAD_RXD_TIMEOUT = -114;
    public static final String ERROR_DOWNLOAD_RXD_TIMEOUT = "接收Socket数据异常";

    /**
     * 下载失败，写入数据异常
     */
    public static final int CODE_DOWNLOAD_WRITE_FILE_ERROR = -115;
    public static final String ERROR_CODE_DOWNLOAD_WRITE_FILE_ERROR = "写入数据异常";

    /**
     * 安装包一致性校验未通过
     */
    public static final int CODE_DOWNLOAD_HASH_ERROR = -116;
    /**
     * Paired with CODE_DOWNLOAD_HASH_ERROR, the consistency-check failure for an installation
     * package.
     */
    public static final String ERROR_DOWNLOAD_HASH_ERROR = "哈希校验失败";

    /**
     * 安装包不存在
     */
    public static final int CODE_DOWNLOAD_FILE_NOT_EXIST = -117;
    public static final String ERROR_DOWNLOAD_FILE_NOT_EXIST = "文件不存在";

    /**
     * 读取文件失败
     */
    public static final int CODE_DOWNLOAD_READ_FILE_ERROR = -118;
    public static final String ERROR_DOWNLOAD_READ_FILE_ERROR = "读取文件失败";

    /**
     * 文件大小不附
     */
    public static final int CODE_DOWNLOAD_FILE_SIZE_DIFF = -119;
    public static final String ERROR_DOWNLOAD_FILE_SIZE_DIFF = "文件大小不附";

    /**
     * 指定偏移量无效
     */
    public static final int CODE_DOWNLOAD_OFFSET_INVALID = -120;
    public static final String ERROR_DOWNLOAD_OFFSET_INVALID = "指定偏移量无效";

    /**
     * 传递参数不对
     */
    public static final int CODE_DOWNLOAD_PARAM_ERROR = -121;
    public static final String ERROR_DOWNLOAD_PARAM_ERROR = "参数不完整";

    /**
     * 没有可以升级的的文件
     */
    public static final int CODE_NO_FILE_TO_UPDATE = -122;
    public static final String ERROR_NO_FILE_TO_UPDATE = "文件集为空";

    /**
     * Download states are the strings "0", "1" and "2", not ints, so they are compared with equals
     * and not ==.
     */
    public static class DownloadState {
        public static final String UNDOWNLOAD = "0";
        public static final String DOWNLOADING = "1";
        public static final String DOWNLOADED = "2";
    }

    /**
     * 错误码描述信息
     */
    public static class ConfigWrapper {
        /**
         * 错误信息的key，错误码
         * value，错误码描述
         */
        static Map<Integer, String> CONFIG_INFO_MAP = new HashMap<>();

        static {
            // Entries exist only for codes -101 through -112 and -114 through -122; SUCCESS,
            // ERROR, CODE_DEFAULT_SUCCESS and CODE_DOWNLOAD_SOCKET_CLOSED have no message.
            CONFIG_INFO_MAP.put(CODE_UNKNOWN, ERROR_UNKNOWN);

            CONFIG_INFO_MAP.put(CODE_IP_NOT_SET, ERROR_IP_NOT_SET);
            CONFIG_INFO_MAP.put(CODE_PORT_NOT_SET, ERROR_PORT_NOT_SET);
            CONFIG_INFO_MAP.put(CODE_IP_PARSE, ERROR_IP_PARSE);
            CONFIG_INFO_MAP.put(CODE_CON_SERVER, ERROR_CON_SERVER);
            CONFIG_INFO_MAP.put(CODE_SEND_DATA, ERROR_SEND_DATA);
            CONFIG_INFO_MAP.put(CODE_ACCEPT_DATA_TIMEOUT, ERROR_ACCEPT_DATA_TIMEOUT);
            CONFIG_INFO_MAP.put(CODE_NO_NEWER_VERSION, ERROR_SERVER_NOT_VERSION);

            CONFIG_INFO_MAP.put(CODE_SERVER_LOCAL_NOT_CONFIG, ERROR_SERVER_LOCAL_NOT_CONFIG);
            CONFIG_INFO_MAP.put(CODE_SERVER_QUERY_CONFIG, ERROR_SERVER_QUERY_CONFIG);

            CONFIG_INFO_MAP.put(CODE_SERVER_CONFIG_FILE_NOT_EXIST,
                    ERROR_SERVER_CONFIG_FILE_NOT_EXIST);
            CONFIG_INFO_MAP.put(CODE_SERVER_CAN_NOT_PARSE_CONFIG,
                    ERROR_SERVER_CAN_NOT_PARSE_CONFIG);

            // CODE_DOWNLOAD_SOCKET_CLOSED (-113) sits between -112 and -114 but is not put into
            // the map, and it has no ERROR_ string either.
            CONFIG_INFO_MAP.put(CODE_DOWNLOAD_RXD_TIMEOUT,
                    ERROR_DOWNLOAD_RXD_TIMEOUT);
            CONFIG_INFO_MAP.put(CODE_DOWNLOAD_WRITE_FILE_ERROR,
                    ERROR_CODE_DOWNLOAD_WRITE_FILE_ERROR);
            CONFIG_INFO_MAP.put(CODE_DOWNLOAD_HASH_ERROR,
                    ERROR_DOWNLOAD_HASH_ERROR);
            CONFIG_INFO_MAP.put(CODE_DOWNLOAD_FILE_NOT_EXIST,
                    ERROR_DOWNLOAD_FILE_NOT_EXIST);
            CONFIG_INFO_MAP.put(CODE_DOWNLOAD_READ_FILE_ERROR,
                    ERROR_DOWNLOAD_READ_FILE_ERROR);
            CONFIG_INFO_MAP.put(CODE_DOWNLOAD_FILE_SIZE_DIFF,
                    ERROR_DOWNLOAD_FILE_SIZE_DIFF);
            CONFIG_INFO_MAP.put(CODE_DOWNLOAD_OFFSET_INVALID,
                    ERROR_DOWNLOAD_OFFSET_INVALID);
            CONFIG_INFO_MAP.put(CODE_DOWNLOAD_PARAM_ERROR,
                    ERROR_DOWNLOAD_PARAM_ERROR);
            CONFIG_INFO_MAP.put(CODE_NO_FILE_TO_UPDATE,
                    ERROR_NO_FILE_TO_UPDATE);
        }

        /**
         * An int code autoboxes to an Integer key and HashMap.get finds it by value; for example
         * -105 returns the text for a failed server connection, while an unregistered code such as
         * -113 or -100 returns null, which a caller passes on as the toast text.
         */
        public static String getErrorDescription(Integer key) {
            return CONFIG_INFO_MAP.get(key);
        }
    }
}
