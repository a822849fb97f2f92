/*
 * Downloads every apk listed in the update configuration over a socket connection, then hands over
 * to installation. On the UI thread, onPreExecute shows the progress dialog. doInBackground then
 * walks the file list, verifying complete files by MD5 and downloading incomplete ones. download()
 * matches the recorded progress to the file on disk, opens the connection through RxdApkSocket and
 * lets writeApkFile append the streamed body while publishing progress. File records are written
 * back through StorageIO.rewriteUpdateS with config, and onPostExecute starts InstallTask on
 * result 0, otherwise shows a failure dialog.
 */
package com.ralvalor.upgrade.task;

import android.content.Context;
import android.util.Log;

import com.ralvalor.upgrade.NetWorkUtil;
import com.ralvalor.upgrade.R;
import com.ralvalor.upgrade.UpdateLog;
import com.ralvalor.upgrade.bean.ClientVersion;
import com.ralvalor.upgrade.bean.RXDConfig;
import com.ralvalor.upgrade.bean.update_s_bean.File;
import com.ralvalor.upgrade.exception.UpdateModuleException;
import com.ralvalor.upgrade.storage.ClientVersionStorage;
import com.ralvalor.upgrade.storage.RXDStorage;
import com.ralvalor.upgrade.storage.StorageIO;
import com.ralvalor.upgrade.ui.AlertDialogWrapper;
import com.ralvalor.upgrade.ui.ProgressDialogWrapper;
import com.ralvalor.upgrade.util.AlgUtil;
import com.ralvalor.upgrade.util.AppUtil;
import com.ralvalor.upgrade.util.TaskManager;
import com.ralvalor.upgrade.util.UpdateConfigConst;
import com.ralvalor.upgrade.util.UpdateToast;

import java.util.List;

/**
 * 下载Apk任务实现,利用Socket
 */
public class DownloadApkTask extends CommonTask<String, Integer, Integer> {
    public static final String TAG = DownloadApkTask.class.getName();
    @Override
    public String getTaskName() {
        return DownloadApkTask.class.getName();
    }

    /**
     * Shared by download and writeApkFile: executeSocket consumes the reply frame, and
     * writeApkFile then reads the file body from the same open connection with read(), so the two
     * must run in that order on this instance.
     */
    RxdApkSocket socketService;
    RXDConfig config;
    ClientVersion clientVersion;
    ProgressDialogWrapper dialog;
    /**
     * Entries are read from config once; the code changes their state and size and then persists
     * them by passing config to StorageIO.rewriteUpdateS.
     */
    List<File> filesList;


    public DownloadApkTask(Context context,RXDConfig config){
        super(context);
        this.config=config;
        this.filesList=config.getUpdate().getFiles().getFiles();
        /*初始化本地配置信息,后续执行任务可以直接取值使用*/
        ClientVersionStorage clientVersionStorage=new ClientVersionStorage(context);
        // The stored client version supplies the host, port and timeout that SocketService uses
        // when connecting, so it must be loaded before the socket helper is built.
        this.clientVersion = clientVersionStorage.read(context);
        socketService=new RxdApkSocket(context,clientVersion).setRXDConfig(config);
        dialog =new ProgressDialogWrapper(context,true);
    }

    public DownloadApkTask(Context context,RXDConfig config, ClientVersion clientVersion){
        // The first constructor builds a socket from the stored version; both are then replaced so
        // the connection uses the supplied version instead.
        this(context,config);
        this.clientVersion=clientVersion;
        socketService=new RxdApkSocket(context,clientVersion).setRXDConfig(config);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        UpdateLog.d(TAG,"开始下载流程 显示滚动条");
        dialog.showDownloading();
    }

    /**
     * 依次检测并下载文件集中的文件
     * @param params
     * @return
     */
    @Override
    protected Integer doInBackground(String... params) {
        /*检测update_s.xml中的文件集合*/
        UpdateLog.d(TAG, "解析update_s.xml的文件集为空判断");
        // A null list returns CODE_NO_FILE_TO_UPDATE, but an empty list skips the loop and returns
        // 0, which onPostExecute treats as success.
        if(filesList!=null){
            /*检测本地已下载数，是否和服务器文件一致,如果不一致，从记录点开始下载或重新下载*/
            int fileSum=filesList.size();
            UpdateLog.d(TAG, "检测本地已下载数据大小");

            File updateServerFile;
            for(int i=0;i<fileSum;i++){
                updateServerFile=filesList.get(i);
                /*检测已下载大小，是否和服务器端文件大小一致*/
                long downloadedSize=updateServerFile.getDownloadSize();
                long serverFileSize=updateServerFile.getFileSize();
                //判断本地包的信息是否与update.xml一致
                Log.d(TAG, "已下载大小：" + downloadedSize + " 服务器目标文件大小：" + serverFileSize);
                // Sizes choose the path: a record at or past the server size (for example 2048 of
                // 2048) is only verified, and anything smaller counts as incomplete.
                if(downloadedSize>=serverFileSize){
                    UpdateLog.d(TAG,"不启动下载流程，启动校验已下载包");
                    /*已下载包MD5校验*/
                    int result=checkApk(updateServerFile);
                    // checkApk returns 0 only on an MD5 match; CHECK_ERROR or NO_APK_EXISTS both
                    // lead to download, and the first non-zero download result ends the loop,
                    // leaving later files untouched.
                    if(result!=0){
                        result=download(updateServerFile);
                        if(result!=0){
                            return result;
                        }
                    }
                }else{
                    UpdateLog.d(TAG, "已有下载进程判断");
                    // When TaskManager reports this task as running, this branch only logs and may
                    // show a toast; no download call is made for this file.
                    if(isDownloading()){
                        UpdateLog.d(TAG, "下载进行正在进行中, 判断网络环境是否是wifi");
                        if(NetWorkUtil.isWifi(context)){
                            UpdateLog.d(TAG, "网络环境是wifi, 强制升级判断");

                            if(isForceUpdate()){
                                UpdateLog.d(TAG, "当前版本需要强制升级，不提示用户，继续之前的下载流程");
                            }else{
                                UpdateLog.d(TAG, "当前版本不需要强制升级，提示用户正在下载，继续之前的下载流程");
                                UpdateToast.show(context, R.string.downloading);
                            }
                        }else{
                            UpdateLog.d(TAG, "网络环境不是wifi，提示用户正在下载，继续之前下载流程");
                            UpdateToast.show(context, R.string.downloading);
                        }
                    }else{
                        UpdateLog.d(TAG, "没有正在进行中的下载进程");
                        int result=download(updateServerFile);
                        if(result!=0){
                            return result;
                        }
                    }
                }
            }
            return 0;
        }else{
            UpdateLog.d(TAG, "update_s.xml的文件集为空");
            return UpdateConfigConst.CODE_NO_FILE_TO_UPDATE;
        }
    }

    /**
     * 启动socket下载
     * @param updateServerFile
     * @return
     */
    private int download(File updateServerFile){
        //未下载，重新下载apk
        /*启动socket连接*/
        UpdateLog.d(TAG, "启动socket连接");
        // The request header is built from this record, so recorded progress is first matched to
        // the disk file: 1000 bytes recorded but 800 on disk becomes 800, and a missing file
        // resets it to 0.
        long downloadedSize = updateServerFile.getDownloadSize();
        java.io.File file;
        try {
            file = resolveApkFile(updateServerFile.getFileName());
        }catch (java.io.IOException e){
            UpdateLog.d(TAG, "文件名非法：" + updateServerFile.getFileName());
            return UpdateConfigConst.ERROR;
        }
        if(file.exists()){
            long localFileSize = file.length();
            UpdateLog.d(TAG, "本地文件大小：" + localFileSize + " 已下载文件大小：" + downloadedSize);
            if(localFileSize != downloadedSize){
                updateServerFile.setDownloadSize(file.length());
            }
        }else{
            updateServerFile.setDownloadSize(0);
        }
        // Must be set before executeSocket, because RxdApkSocket.getHeader reads it while sending
        // the request.
        socketService.setUpdateServerFile(updateServerFile);
        SocketService.SocketResult socketResult=socketService.executeSocket();
        /*异常判断*/
        UpdateLog.d(TAG, "获取数据正常判断", socketResult.getResultCode()+" ",UpdateConfigConst.ConfigWrapper.getErrorDescription(socketResult.getResultCode()));
        if(socketResult.getResultCode()==0){
            UpdateLog.d(TAG, "下载请求成功");
            try {
                return writeApkFile(updateServerFile);
            }catch (UpdateModuleException e){
            }
        }else{
            UpdateLog.d(TAG,"获取数据异常，删除update_s.xml","错误码：",socketResult.getResultCode()+"");
            int errorCode=socketResult.getResultCode();
            // Only connect, request and read failures rewrite update_s.xml from config; the
            // reply-state errors have already deleted that file inside RxdApkSocket.
            if(errorCode==SocketService.CONNECT_SERVER_ERROR||errorCode==SocketService.REQUEST_SERVER_ERROR||
                    errorCode==SocketService.READ_DATA_ERROR){
                StorageIO.rewriteUpdateS(context,config);
            }
            UpdateToast.show(context, SocketService.getResultMessage(socketResult.getResultCode()));
            return UpdateConfigConst.ERROR;
        }
        return UpdateConfigConst.ERROR;
    }

    /**
     * A mismatch deletes the file, so download() later sees no file and starts from 0 bytes; a
     * hashing exception returns CHECK_ERROR without deleting.
     */
    private int checkApk(File updateServerFile){
        java.io.File checkFile;
        try {
            checkFile = resolveApkFile(updateServerFile.getFileName());
        }catch (java.io.IOException e){
            UpdateLog.d(TAG, "文件名非法：" + updateServerFile.getFileName());
            return SocketService.CHECK_ERROR;
        }
        /*安装包存在*/
        UpdateLog.d(TAG, "安装包存在判断");
        if(checkFile.exists()){
            UpdateLog.d(TAG,"安装包存在 校验包MD5");
            /*计算包MD5*/
            String checkStr = null;
            try {
                checkStr = AlgUtil.getMD5Hash(checkFile);
                if (checkStr.equals(updateServerFile.getCheckCode())){
                    UpdateLog.d(TAG,"MD5校验成功 进入安装流程");
                    //MD5校验正确
                    return 0;
                }else{
                    //MD5校验异常，删除包，重新下载
                    UpdateLog.d(TAG,"MD5校验失败");
                    checkFile.delete();
                    return SocketService.CHECK_ERROR;
                }
            }catch (Exception e) {
                e.printStackTrace();
                return SocketService.CHECK_ERROR;
            }
        }else{
            //安装包不存在 参数异常
            UpdateLog.d(TAG, "安装包不存在");
            return SocketService.NO_APK_EXISTS;
        }
    }

    /**安装流程**/

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Result 0 hands over to InstallTask with the same config, and any other code shows the
        // failure dialog; update_s.xml is deleted in both cases.
        dialog.dismiss();

        /*判断下载是否正常*/
        if(result==0){
            UpdateLog.d(TAG,"安装对应apk");
            InstallTask installTask=new InstallTask(context,config);
            installTask.execute();
        }else{
            String error= UpdateConfigConst.ConfigWrapper.getErrorDescription(result);
            UpdateLog.d(TAG,"写入文件出错，错误码"+result+":" +error );
            AlertDialogWrapper.downloadFailureDialog(context);
        }
        /*文件处理,去除*/
        StorageIO.deleteUpdateS(context);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Only values[0], the percentage, reaches the dialog; the byte count published with it is
        // not used here.
        dialog.setProgress(values[0]);
    }

    private boolean isDownloading() {
        return TaskManager.getInstance().isTaskRunning(this);
    }

    private boolean isForceUpdate() {
        return config.isForceUpdate();
    }

    /**
     * 获取应用目录下的安装包文件，文件须位于应用目录内
     */
    private java.io.File resolveApkFile(String fileName) throws java.io.IOException {
        // A name that resolves outside the app directory, such as ../other.apk, fails the
        // canonical prefix test and throws IOException. The separator appended to basePath stops a
        // sibling directory whose name merely begins with the same text from passing.
        String dir = AppUtil.getAppAbsolutePath(context) + "/";
        java.io.File file = new java.io.File(dir + fileName);
        String basePath = new java.io.File(dir).getCanonicalPath();
        if (!basePath.endsWith(java.io.File.separator)) {
            basePath += java.io.File.separator;
        }
        if (fileName == null || !file.getCanonicalPath().startsWith(basePath)) {
            throw new java.io.IOException("Invalid file name: " + fileName);
        }
        return file;
    }

    /**
     * 将Socket数据写入本地apk文件
     */
    private int writeApkFile(File updateServerFile){
        UpdateLog.d(TAG, "Socket数据写入本地开始");
        java.io.File apkFile;
        try {
            apkFile = resolveApkFile(updateServerFile.getFileName());
        }catch (java.io.IOException e){
            UpdateLog.d(TAG, "文件名非法：" + updateServerFile.getFileName());
            return SocketService.WRITE_APK_ERROR;
        }
        /*检测本地文件大小*/
        int fileSize = (int)updateServerFile.getFileSize();
        int downloadedSize = (int)updateServerFile.getDownloadSize();
        UpdateLog.d(TAG, "已下载大小：" + downloadedSize + " 服务器目标文件大小：" + fileSize);
        boolean isReadableSetting=false;
        while (downloadedSize<fileSize){
            //数据流大小=服务器文件大小 - 本地文件大小
            int remainingSize=fileSize-downloadedSize;
            // The buffer holds the whole remainder, so one read may return anything from one byte
            // up to the rest of the file.
            byte[] fileStream=new byte[remainingSize];
            try{
                //读取数据流
                int currentLen= socketService.read(fileStream, 0, fileStream.length);
                // -1 means the server closed the stream before the file was complete; both XML
                // files are rewritten before the timeout code is returned.
                if(currentLen==-1){
                    /*读取数据流异常判断*/
                    UpdateLog.d(TAG, "Socket数据读取异常"+config.toString());

                    RXDStorage.writeDefaultXml(context,config);
                    StorageIO.rewriteUpdateS(context,config);
                    return UpdateConfigConst.CODE_DOWNLOAD_RXD_TIMEOUT;
                }
                try {
                    // 进度更新
                    downloadedSize += currentLen;
                    // Example: 512 of 2048 bytes gives (512/2048)*100 = 25 percent.
                    int progress=(int)(((float)downloadedSize/fileSize)*100);
                    publishProgress(progress,downloadedSize);

                    //数据写入apk
                    StorageIO.writeFileAppend(apkFile.getPath(), fileStream,currentLen);
                    //设置文件可读
                    if(!isReadableSetting){
                        // Runs once, after the first chunk has created the file; 644 gives the
                        // owner write access and everyone read access.
                        Runtime.getRuntime().exec(new String[]{"chmod", "644", apkFile.getPath()});
                        isReadableSetting=true;
                    }
                    //写入结束判断
                    if(downloadedSize<fileSize){
                        updateServerFile.setState(UpdateConfigConst.DownloadState.DOWNLOADING);
                        StorageIO.rewriteUpdateS(context,config);
                    }else{
                        updateServerFile.setState(UpdateConfigConst.DownloadState.DOWNLOADED);
                        UpdateLog.d(TAG, "写入大小大于等于文件总大小判断：是");
                        StorageIO.rewriteUpdateS(context,config);
                        /*校验包MD5*/
                        String checkStr= AlgUtil.getMD5Hash(apkFile.getPath());
                        // On a match, continue re-tests the loop condition, now false, and the
                        // method returns 0; on a mismatch the file is deleted, so a retry starts
                        // from zero.
                        if(checkStr.equals(updateServerFile.getCheckCode())){
                            //MD5校验正确
                            continue;
                        }else{
                            // 校验包异常,删除已下载文件
                            UpdateLog.d(TAG, "校验包md5异常, 删除文件");
                            apkFile.delete();
                            return SocketService.CHECK_ERROR;
                        }
                    }
                }catch (Exception e){
                    /*写入异常，删除已下载文件*/
                    UpdateLog.d(TAG, "数据写入异常，删除已下载文件"+config.toString());
                    // Any write, chmod or hashing failure deletes the partial file and resets the
                    // record to UNDOWNLOAD with size 0, so the next attempt starts over.
                    apkFile.delete();
                    updateServerFile.setState(UpdateConfigConst.DownloadState.UNDOWNLOAD);
                    updateServerFile.setDownloadSize(0);
                    StorageIO.rewriteUpdateS(context, config);
                    return SocketService.WRITE_APK_ERROR;
                }
            }catch (Exception e){
                // Exceptions from read itself end with the timeout code and leave the partial file
                // and record untouched. This includes a read exceeding the socket timeout set in
                // connectServer.
                return UpdateConfigConst.CODE_DOWNLOAD_RXD_TIMEOUT;
            }
        }
        // 下载写入成功
        UpdateLog.d(TAG, "apk写入成功");
        return 0;
    }
}
