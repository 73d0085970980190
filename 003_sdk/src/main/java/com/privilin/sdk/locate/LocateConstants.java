package com.privilin.sdk.locate;

import android.os.Environment;

/**
 * The data folders under the root folder that the app names with
 * SKYLocateManager.setRootFolderName. Map data is unpacked under dataFolder, downloads land in
 * auxFolder.
 */
public final class LocateConstants {

    public static String rootPath = Environment.getExternalStorageDirectory() + "//SKYLocate//";

    public static final String dataFolder = "Datas/";
    public static final String dataPrimarySubfolder = "BuildJudgeDatas/";
    public static final String dataSecondarySubfolder = "IndoorLocateDatas/";
    public static final String auxFolder = "Download/";
    public static final String extraFolder = "Temp/";

    private LocateConstants() {
    }
}
