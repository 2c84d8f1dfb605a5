/*
 * Finds a mounted external storage path by calling hidden StorageManager methods through
 * reflection. The lazily made singleton's constructor looks up the reflected methods once.
 * getExternalStoragePath then tries each volume path in order and returns the first one that
 * isMounted accepts. isMounted picks its check by API level: the volume list from API 19, a state
 * lookup on the path from API 14, and the primary external storage state below that. A method
 * lookup that fails is only printed, so later calls that need it throw inside their own try blocks
 * and give null or false.
 */
package com.cm.gags.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;

import com.cm.gags.common.AppContext;

import java.io.File;
import java.lang.reflect.Method;

public class StorageHelper {
    private static final String TAG = StorageHelper.class.getSimpleName();
    private static String lastPath = "";
    private static String lastState = "";
    private static StorageHelper instance = null;
    // access method
    private Method getVolumeListMethod =null;
    private Method getVolumePathsMethod = null;
    private Class<?> storageVolumeClass = null;
    private Method getVolumeStateMethod = null;
    private Method getPathMethod = null;
    private StorageManager storageManager = null;
    private Method isRemovableMethod =null;

    /**
     * constructor for system method access
     */
    private StorageHelper() {
        // The lookups stop at the first failure, so the methods after it stay null for the life of
        // the singleton.
        try {
            if (this.getVolumePathsMethod == null) {
                this.storageManager = (StorageManager) AppContext.getContext().getSystemService(Context.STORAGE_SERVICE);
                this.getVolumePathsMethod = this.storageManager.getClass().getMethod("getVolumePaths");
                this.storageVolumeClass = Class.forName("android.os.storage.StorageVolume");
                this.getVolumeListMethod = this.storageManager.getClass().getMethod("getVolumeList");
                this.getVolumeStateMethod = this.storageManager.getClass().getMethod("getVolumeState", String.class);
                this.getPathMethod = this.storageVolumeClass.getMethod("getPath");
                this.isRemovableMethod = this.storageVolumeClass.getMethod("isRemovable");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得当前的SdkInt
     */
    public int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Creates the single instance on first call; the lookups in the constructor run only then.
     */
    public static StorageHelper getInstance() {
        if (instance == null) {
            instance = new StorageHelper();
        }
        return instance;
    }

    /**
     * Returns the first mounted volume path in the order the storage manager lists them, e.g. the
     * first of an internal and a card volume when both are mounted.
     */
    public String getExternalStoragePath(Context context) {
        String path = null;
        try {
            // On API 14 and up, path is never set, so no mounted volume or a null list gives null.
            if (getSdkInt() >= 14) {
                String[] volumePaths = (String[]) this.getVolumePathsMethod.invoke(this.storageManager);
                if (volumePaths != null) {
                    for (int i = 0; i < volumePaths.length; i++) {
                        if (isMounted(context, volumePaths[i])) {
                            return volumePaths[i];
                        }
                    }
                }
            } else {
                // Below API 14 only the primary external directory is returned, without checking
                // whether it is mounted.
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        }
        return path;
    }

    /**
     * check storage path
     */
    public boolean isMounted(Context context, String storagePath) {
        // Null inputs count as not mounted; the context is used only for this check.
        if (context == null || storagePath == null) {
            return false;
        }

        String targetPath = null;

        try {
            // Canonical form resolves links and relative parts so the prefix match below compares
            // real paths.
            targetPath = new File(storagePath).getCanonicalPath();
        } catch (Exception e1) {
            Log.w(TAG, "Failed to resolve target path: ", e1);
            return false;
        }

        boolean isMounted = false;

        // From API 19, the path is matched to the volume that contains it and that volume's state
        // decides.
        if (getSdkInt() >= 19) {
            Object[] volumeList = null;
            try {
                volumeList = (Object[])getVolumeListMethod.invoke(this.storageManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (volumeList == null) {
                return false;
            }
            // Volumes are checked in list order and the first whose path prefixes the target
            // decides, e.g. "/storage/emulated/0/Movies" matches "/storage/emulated/0".
            for (Object volume : volumeList) {
                if (volume == null) {
                    continue;
                }
                String volumePath = null;
                try {
                     // A volume whose path cannot be resolved stays null and is skipped by the
                     // check below.
                     volumePath = new File((String)this.getPathMethod.invoke(volume)).getCanonicalPath();
                } catch (Exception e2) {
                    Log.w(TAG, "checkSDCardMount Error when getCanonicalPath: %s " + storagePath);
                }

                //If they are the same path, check the storage state in the volume
                try {
                    if (volumePath != null && targetPath.startsWith(volumePath)) {
                        // The state is asked for the volume's path, not the target path, and the
                        // loop stops at the first match; no match leaves false.
                        isMounted = Environment.MEDIA_MOUNTED.equals((String) getVolumeStateMethod.invoke(storageManager, volumePath));
                        break;
                    }
                } catch (Exception e3) {
                    Log.w(TAG, "getVolumeState Error when storagePath: %s" + volumePath);
                }
            }
        } else if (getSdkInt() >= 14) {
            // API 14 to 18 asks for the state of the target path directly; any failure leaves
            // false.
            try {
                isMounted = Environment.MEDIA_MOUNTED.equals((String) getVolumeStateMethod.invoke( storageManager, targetPath ));
            } catch (Exception e) {
            }
        } else {
            // Below API 14 the path is ignored and only primary external storage is checked.
            isMounted = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        }

        return isMounted;
    }

}
