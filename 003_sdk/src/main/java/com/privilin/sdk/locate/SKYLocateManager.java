/*
 * Starts and stops indoor location as a single shared manager. init stores the context that start
 * needs to bind BleScanService. A successful bind then sets up the folders, device info,
 * orientation sensor, native library and data update check. setRootFolderName must run before
 * start to take effect, because start builds every folder from the shared root path. stop unbinds
 * and halts the sensors.
 */
package com.privilin.sdk.locate;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;

import com.privilin.sdk.IndoorLocateListener;
import com.privilin.sdk.config.BeaconCommandCodec;
import com.privilin.sdk.download.DownloadManager;
import com.privilin.sdk.sensor.SensorController;
import com.privilin.sdk.sensor.SensorType;

public class SKYLocateManager  {

    private static SKYLocateManager instance = null;
    private Context context = null;

    private boolean serviceBound = false;
    IndoorLocateListener indoorLocateListener = null;

    BleScanService scanService = null;

    private ServiceConnection serviceConnection = new LocateServiceConnection(this);

    public static synchronized SKYLocateManager getInstance()
    {
        if (instance == null)
        {
            instance = new SKYLocateManager();
        }
        return instance;
    }

    /**
     * Only the context is stored, and the result reports only whether external storage is mounted.
     * A false result does not stop start from being called.
     */
    public boolean init(Context context) {
        this.context = context;
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    //设置文件路径名称
    public void setRootFolderName(String foldername){
        // The path is the external storage directory followed by "//", the name and "//". For
        // example, "maps" gives "<storage>//maps//". Other paths are built by appending folder
        // names to this one.
        LocateConstants.rootPath = Environment.getExternalStorageDirectory() + "//" + foldername + "//";
    }

    /**
     * Only angles from 1 to 359 reach the native call. Values of 0, 360 and all others are dropped
     * without notice.
     */
    public void setDeflectionAngle(int angle) {
        if (angle > 0 && angle < 360) {
            LocateAPI.setDeflectionAngle(angle);
        }
    }

    public void setOnIndoorLocateListener(IndoorLocateListener listener){
        if (listener != null){
            this.indoorLocateListener = listener;
        }
    }

    public boolean start(){
        boolean result = false;
        Intent intent = new Intent(context, BleScanService.class);
        serviceBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        // When the bind fails, nothing is set up and false is returned.
        if (serviceBound) {
            BeaconScanCache.getInstance().clear();
            // The root is created first and each parent before its children.
            BeaconCommandCodec.createDirectory(LocateConstants.rootPath);
            BeaconCommandCodec.createDirectory(LocateConstants.rootPath + LocateConstants.dataFolder);
            BeaconCommandCodec.createDirectory(LocateConstants.rootPath + LocateConstants.dataFolder + LocateConstants.dataPrimarySubfolder);
            BeaconCommandCodec.createDirectory(LocateConstants.rootPath + LocateConstants.dataFolder + LocateConstants.dataSecondarySubfolder);
            BeaconCommandCodec.createDirectory(LocateConstants.rootPath + LocateConstants.auxFolder);
            BeaconCommandCodec.createDirectory(LocateConstants.rootPath + LocateConstants.extraFolder);

            DeviceInfo.getInstance().init(context);

            SensorController.getInstance().init(context);   //获取传感器数据
            SensorController.getInstance().activate(SensorType.ORIENTATION, true);   //获取传感器数据

            // The native init runs before device info and the file root are passed in. The folders
            // already exist by the time it receives the root path.
            LocateAPI.init(context);
            LocateAPI.initDeviceInfo(BeaconCommandCodec.buildDeviceInfoJson());
            LocateAPI.initFileRoot(LocateConstants.rootPath);

            DownloadManager.getInstance().init(context);
            DownloadManager.getInstance().checkUpdate();

            // Sensor reading starts last, after the orientation sensor has been activated.
            SensorController.getInstance().start();
            result = true;
        }

        return result;
    }

    public void stop(){
        // The unbind runs only after a successful start. stopRangingTask is skipped while
        // scanService is still null.
        if (serviceBound) {
            context.unbindService(serviceConnection);
            if (scanService != null) {
                scanService.stopRangingTask();
            }
            serviceBound = false;
        }
        // This runs even when nothing was bound, so calling stop without start still stops the
        // sensors.
        SensorController.getInstance().stop();
    }

    public String getVersion(){
        return DeviceInfo.getInstance().getVersion();
    }


    private SKYLocateManager() {

    }


}
