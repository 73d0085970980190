/*
 * Completes a download handed back by the downloader. It renames the temporary file to its final
 * name, rewrites the stored record for that task, and unpacks the archive into the data folder
 * chosen by the task's data kind. Records are looked up in the manager's tasks map by the key the
 * download was started with, which DownloadManager and UpdateTask set to the download URL. After
 * unpacking, LocateAPI is told to reload the matching data set, and if unpacking or reloading
 * throws, the stored record is removed. The map entry itself stays until removeTask is called with
 * the same key.
 */
package com.privilin.sdk.download;

import android.util.Log;

import com.privilin.sdk.config.BeaconCommandCodec;
import com.privilin.sdk.locate.LocateAPI;
import com.privilin.sdk.locate.LocateConstants;

import java.io.File;

public class DownloadFinisher {
    final DownloadManager manager;

    public void finishDownload(final String key, final String tmpName) {
        Log.i("DownloadAPI", "下载成功！");
        // Drops the last four characters, the ".tmp" suffix every caller appends, so
        // "buildjudge_t101_all.zip.tmp" becomes "buildjudge_t101_all.zip".
        final String fullName = tmpName.substring(0, tmpName.length()
                - 4);
        final File tmpFile = new File(tmpName);
        tmpFile.renameTo(new File(fullName));
        Log.i("DownloadAPI", "重命名成功！");

        // 更新存储信息
        final BeaconCommandCodec fileInfo = manager.tasks.get(key);
        manager.fileInfoStore.delete(fileInfo);
        manager.fileInfoStore.insert(fileInfo);
        Log.i("DownloadAPI", "存储数据库成功！");

        // 解压到相应文件夹
        if (fileInfo.getDataKind().equals("BuildJudge")) {
            // 删除缓存的旧的建筑物文件
            String baseUrl = LocateConstants.rootPath + LocateConstants.dataFolder
                    + LocateConstants.dataPrimarySubfolder;
            // The whole primary subfolder is emptied, since this archive carries the judge data
            // for id "all".
            BeaconCommandCodec.clearDirectory(baseUrl);
            Log.i("DownloadAPI", "删除建筑物判断文件成功！");
            try {
                // 解压文件
                BeaconCommandCodec.unzipFile(DownloadManager.DATA_DIR
                        + fileInfo.getFileName(), LocateConstants.rootPath
                        + LocateConstants.dataFolder + LocateConstants.dataPrimarySubfolder);
                Log.i("DownloadAPI", "解压数据成功成功！开始update buildjudge datas");
                LocateAPI.updateBuildJudgeDatas();
                Log.i("DownloadAPI", "Update buildjudge datas success！");
            } catch (Exception e) {
                e.printStackTrace();
                // The data was not installed, so the record no longer says it is current.
                manager.fileInfoStore.delete(fileInfo);
            }
        } else if (fileInfo.getDataKind().equals("IndoorLocate")) {
            String baseUrl = LocateConstants.rootPath + LocateConstants.dataFolder
                    + LocateConstants.dataSecondarySubfolder + fileInfo.getDataId();
            // Only the subfolder named by this task's data id is cleared, so data under other ids
            // stays in place.
            BeaconCommandCodec.clearDirectory(baseUrl);
            Log.i("DownloadAPI", "删除定位文件成功！");
            try {
                // 解压文件
                BeaconCommandCodec.unzipFile(DownloadManager.DATA_DIR
                        + fileInfo.getFileName(), LocateConstants.rootPath
                        + LocateConstants.dataFolder + LocateConstants.dataSecondarySubfolder);
                Log.i("DownloadAPI", "解压数据成功成功！开始update indoorlocate datas");
                LocateAPI.updateIndoorLocateDatas();
                Log.i("DownloadAPI", "Update buildjudge datas success！");
            } catch (Exception e) {
                e.printStackTrace();
                // The data was not installed, so the record no longer says it is current.
                manager.fileInfoStore.delete(fileInfo);
            }
        }
    }

    public void removeTask(final String key) {
        manager.tasks.remove(key);
    }

    DownloadFinisher(final DownloadManager manager) {
        this.manager = manager;
    }
}
