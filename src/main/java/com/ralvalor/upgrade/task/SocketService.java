/*
 * Runs one request/reply exchange over a plain TCP socket and leaves the connection open.
 * executeSocket checks that the stored IP and port are non-empty, resolves the host and connects.
 * It then sends the subclass header, receives one framed reply and passes it to the subclass
 * parser. Both directions use a frame of a two-byte big-endian length followed by that many bytes.
 * Afterwards callers read any further payload through read() on the same stream, and close()
 * releases socket and streams.
 */
package com.ralvalor.upgrade.task;

import com.ralvalor.upgrade.NetWorkUtil;
import com.ralvalor.upgrade.UpdateLog;
import com.ralvalor.upgrade.bean.ClientVersion;
import com.ralvalor.upgrade.util.UpdateConfigConst;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Socket操作封装类
 * 方便扩展多种socket操作响应
 */
public abstract class SocketService {
    public static final String TAG = SocketService.class.getName();
    private Socket socket;
    private OutputStream outputStream;
    private InputStream inputStream;
    protected ClientVersion clientVersion;

    public SocketService(ClientVersion clientVersion) {
        UpdateLog.d(TAG, "SocketService构造函数中的version");
        UpdateLog.d(TAG,clientVersion.toString());
        this.clientVersion=clientVersion;
    }

    public SocketResult executeSocket(){
        /*IP地址判断*/
        UpdateLog.d(TAG,"IP合法性判断");
        // An empty value stops before any network work; getIp and getPort must return non-null
        // strings here.
        if(clientVersion.getIp().equals("")){
            UpdateLog.d(TAG,"IP未设置");
            return new SocketResult(IP_NOT_EXISTS);
        }
        /*端口地址判断*/
        UpdateLog.d(TAG,"端口合法性判断");
        if(clientVersion.getPort().equals("")){
            UpdateLog.d(TAG,"端口未设置");
            return new SocketResult(PORT_NOT_EXISTS);
        }
        /*域名转IP*/
        UpdateLog.d(TAG,"域名解析");
        // The resolved address only detects an unresolvable host; the socket is opened with the
        // stored host string.
        String ip= NetWorkUtil.getHostAddress(clientVersion.getIp());
        if(ip==null){
            UpdateLog.d(TAG,"IP解析错误");
            return new SocketResult(ANALYTIC_IP_ERROR);
        }
        /*连接服务器*/
        UpdateLog.d(TAG,"连接服务器");
        int connectServerState=connectServer();
        /*连接异常判断*/
        UpdateLog.d(TAG, "连接异常判断");
        // Each stage maps its -1 to its own code and returns at once, so no later stage runs after
        // a failed connect or send.
        if(connectServerState==-1){
            UpdateLog.d(TAG,"服务器连接异常");
            return new SocketResult(CONNECT_SERVER_ERROR);
        }

        /*发送请求体,异常判断*/
        int sendRequestState=sendRequestHead(getHeader());
        if(sendRequestState==-1){
            return new SocketResult(REQUEST_SERVER_ERROR);
        }
        /*读取返回数据，异常判断*/
        UpdateLog.d(TAG,"接收返回数据");
        byte[] rxd=recvData();
        UpdateLog.d(TAG,"读取返回数据异常判断");
        if(rxd==null){
            UpdateLog.d(TAG,"读取返回数据异常");
            return new SocketResult(READ_DATA_ERROR);
        }
        UpdateLog.d(TAG, "读取返回数据正常");
        return parseResponseHeader(rxd);
    }
    /**
     * Codes are negative so that 0 can mean success; getResultMessage turns each into text through
     * UpdateConfigConst.
     */
    private final static int IP_NOT_EXISTS =-102;
    private final static int PORT_NOT_EXISTS =-103;
    protected final static int ANALYTIC_IP_ERROR =-104;
    protected final static int CONNECT_SERVER_ERROR =-105;
    protected final static int REQUEST_SERVER_ERROR=-106;
    protected final static int READ_DATA_ERROR =-107;
    protected final static int CONFIRM_INFO_ERROR=-117;
    protected final static int FILE_ITEM_NUM_ERROR=-118;
    protected final static int TERMINAL_NUM_ERROR=-119;
    protected final static int PLATFORM_ITEM_NUM_ERROR=-120;
    protected final static int APP_ITEM_NUM_ERROR=-121;
    protected final static int CHECK_ERROR=-116;
    protected final static int NO_APK_EXISTS=-117;
    protected final static int WRITE_APK_ERROR=-115;

    protected abstract String getHeader();
    protected abstract SocketResult parseResponseHeader(byte[] rxd);

    /**
     * 连接服务器
     * @return
     */
    int connectServer(){
        try {
            // The port string must parse as an int; a parse failure, unknown host or refused
            // connection all become -1. The timeout applies to every later read on this socket,
            // which then throws SocketTimeoutException.
            socket=new Socket(clientVersion.getIp(),Integer.parseInt(clientVersion.getPort()));
            socket.setSoTimeout(clientVersion.getTimeOut());
            inputStream=socket.getInputStream();
            outputStream=socket.getOutputStream();
            return 0;
        }catch (Exception e){
            return -1;
        }
    }

    /**
     * 发送请求头
     * @return
     */
    int sendRequestHead(String string){
        UpdateLog.d(TAG, "发送请求头"+string);
        try {
            UpdateLog.d(TAG, "请求异常判断");
            // Frame example: a 300-byte header is sent as 0x01, 0x2C followed by the 300 bytes.
            // The length must fit in 16 bits, and getBytes uses the platform default charset.
            int headLength=string.getBytes().length;
            byte[] headData=new byte[headLength+2];
            headData[0]=(byte)((headLength>>8) & 0xFF);
            headData[1]=(byte)(headLength & 0xFF);
            System.arraycopy(string.getBytes(),0,headData,2,headLength);
            outputStream.write(headData);
            outputStream.flush();
            UpdateLog.d(TAG, "请求正常");
            return 0;
        }catch (Exception e){
            UpdateLog.d(TAG, "请求异常");
            e.getStackTrace();
            return -1;
        }
    }

    /**
     * 获取应答数据
     * @return
     */
    byte[] recvData(){
        try {
            byte[] headBuffer=new byte[2];
            int tempLen=0;
            int headLen=0;
            // A single read may return only one byte, so reading repeats until both length bytes
            // arrive; end of stream (-1) returns null.
            while(tempLen!=-1){
                tempLen=inputStream.read(headBuffer,headLen,headBuffer.length-headLen);
                headLen+=tempLen;
                if(headLen>=2){
                    break;
                }
            }
            //读取数据流异常判断
            if(tempLen==-1){
                return null;
            }
            //获取数据长度
            int responseLen=bytes2Int(headBuffer);
            byte[] response=new byte[responseLen];
            tempLen=0;
            int currentLen=0;
            while(tempLen!=-1){
                tempLen=inputStream.read(response,currentLen,response.length-currentLen);
                currentLen+=tempLen;
                if(currentLen>=response.length){
                    break;
                }
            }
            //读取错误判断
            if(tempLen==-1){
                return null;
            }
            return response;
        }catch (IOException e){
            e.getStackTrace();
            return null;
        }
    }

    /**
     * Reads straight from the open stream; used after executeSocket for the body that follows the
     * reply frame, returning -1 at end of stream.
     */
    protected int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        return inputStream.read(buffer, byteOffset, byteCount);
    }

    /**
     * Joins two bytes big-endian as unsigned values: {0x01, 0x2C} gives (1 << 8) | 44 = 300. The
     * 0xff mask keeps a byte such as 0x80 from sign-extending.
     */
    int bytes2Int(byte[] b) {
        int mask=0xff;
        int temp=0;
        int res=0;
        for(int i=0;i<2;i++){
            res<<=8;
            temp=b[i]&mask;
            res|=temp;
        }
        return res;
    }

    /**
     * Code 0 marks success; bytes are present only when a subclass keeps the reply, otherwise
     * null.
     */
    public class SocketResult{
        public SocketResult(int resultCode) {
            this(resultCode,null);
        }

        public SocketResult(int resultCode, byte[] bytes) {
            this.resultCode = resultCode;
            this.resultBytes = bytes;
        }

        public int getResultCode() {
            return resultCode;
        }

        public byte[] getResultBytes() {
            return resultBytes;
        }

        private int resultCode;
        private byte[] resultBytes;
    }

    /**关闭连接**/
    public void close(){
        // Closes input, output and socket in turn; an IOException from an earlier close skips the
        // remaining ones.
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (socket != null) {
                socket.close();
            }
        }catch (IOException e){

            e.printStackTrace();
        }
    }
    public static String getResultMessage(int code) {
        return UpdateConfigConst.ConfigWrapper.getErrorDescription(code);
    }

}
