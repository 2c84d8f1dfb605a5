/*
 * Static helpers for per-version directories under the app's private files directory, plus native
 * byte loading. buildFile names the entry filename followed by the version, so "cache" with
 * version 3 becomes cache3. getCacheFile returns that entry only if it already exists as a
 * directory, while ensureCacheDir creates it. The loaders call NativeBridge and turn a missing
 * native library into null bytes or a length of zero.
 */
package com.cmcm.support;

import android.content.Context;

import com.cmcm.support.util.FileUtils;

import java.io.File;

public class SupportFiles {
    public static boolean enabled = true;

    public static File getCacheFile(Context cxt, int ver, String filename){
        return  validateDirectory(buildFile(cxt, ver, filename));
    }

    public static File buildFile(Context cxt, int ver, String filename){
        File file = null;
        if(cxt != null) {
            File dir = cxt.getFilesDir();
            if(dir != null){
                file = new File(dir, filename + Integer.toString(ver));
            }
        }
        return file;
    }

    public static File validateDirectory(File file){
        File dir = null;
        if(file == null){
            dir = null;
        }else if(!file.isDirectory() || !file.exists()){
            dir = null;
        }else{
            dir = file;
        }
        return dir;
    }

    public static long daysSince(long timestamp){
        // The division is done in long arithmetic before the 0.5 is added, so 36 hours gives 1
        // day: 1 + 0.5 then truncates back to 1.
        return (long)(((System.currentTimeMillis() - timestamp) / 86400000) + 0.5d);
    }

    public static byte[] loadBytes(String appId, String taskId, int ver, String extra) {
        byte[] bytes = null;
        try {
            bytes = NativeBridge.load(appId, taskId, extra);
        } catch (UnsatisfiedLinkError err) {
            onLinkError();
        }
        return bytes;
    }

    public static void onLinkError() {
    }

    public static int loadLength(String appId, String taskId, int ver, String extra) {
        byte[] data = loadBytes(appId, taskId, ver, extra);
        return (data != null) ? data.length : 0;
    }

    public static int getCachedSize(Context cxt, int ver, String filename){
        int ret = 0;
        File file = getCacheFile(cxt, ver, filename);
        if(file != null){
            ret = FileUtils.sizeOf(file.getAbsolutePath());
        }
        return ret;
    }

    public static File ensureCacheDir(Context context, int ver, String file) {
        File result = null;
        File f = buildFile(context, ver, file);
        if(f != null){
            if(f.exists()){
                // a plain file in the way is replaced by a directory
                if(f.isFile()){
                    f.delete();
                    f.mkdir();
                }
            }else{
                f.mkdir();
            }

            // Returns null when the directory could not be made; the results of delete and mkdir
            // are not checked, so success is judged only by existence.
            result = !f.exists() ? null : f;
        }
        return result;
    }
}
