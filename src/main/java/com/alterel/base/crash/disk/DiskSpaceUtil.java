/*
 * Reports total and free bytes for a filesystem, by default the one holding the device's data
 * directory. It reads StatFs block counts through StatFsCompat and multiplies them by the block
 * size into a SpaceInfo. It returns null when the path is null or StatFs can't be built for it.
 */
package com.alterel.base.crash.disk;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class DiskSpaceUtil {
    public static SpaceInfo getDataSpace(){
        File path = Environment.getDataDirectory();
        return getSpaceInfo(path);
    }
    
    public static SpaceInfo getSpaceInfo(File path){
        // Stays null unless the path is non-null and StatFs succeeds, so callers must check for
        // null.
        SpaceInfo spaceInfo = null;

        if (null != path){
            StatFs sf;
            try{
                sf = new StatFs(path.getPath());
            }catch(Exception e){
                return spaceInfo;
            }
            long availCount = StatFsCompat.getAvailableBlocks(sf);
            long totalCount = StatFsCompat.getBlockCount(sf);
            long blockSize = StatFsCompat.getBlockSize(sf);

            spaceInfo = new SpaceInfo();
            spaceInfo.totalBytes = totalCount * blockSize;
            spaceInfo.availableBytes = availCount * blockSize;
            
            // Caps available at total so availableBytes never exceeds totalBytes.
            if (spaceInfo.totalBytes < spaceInfo.availableBytes){
                spaceInfo.availableBytes = spaceInfo.totalBytes;
            }   
        }   

        return spaceInfo;
    }

}
