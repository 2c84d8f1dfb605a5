/*
 * Caches byte arrays, serializable objects and bitmaps as files on external storage, falling back
 * to secondary storage. Values go to a data directory and bitmaps to an image directory. Each file
 * is named by the SHA-1 hex of the key's UTF-8 bytes, so one key maps to the same name in either
 * directory. getInstance builds the one instance and starts a background sweep of old images; put
 * writes files and get reads raw bytes back from the data directory. When no storage path is
 * found, the directories stay null, isReady fails, put returns false and get returns null.
 */
package com.cm.gags.channel;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cm.gags.GGApplication;
import com.cm.gags.common.utils.FileIoUtils;
import com.cm.gags.util.DisplayUtil;
import com.cm.gags.common.hash.Sha1Hasher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * Singleton disk cache on external storage. Each key is UTF-8 encoded and passed through
 * Sha1Hasher, so a key always maps to the same file name.
 */
public class FileCacheManager{
	private static FileCacheManager instance = null; 
	
	/**
	 * Age limit in milliseconds for image files: 7 × 24 × 3600 × 1000.
	 */
	long expiryMillis = 604800000L; // one week
	private File dataDir = null;
	File imageDir = null;
	
    private FileCacheManager(){
        String sdCardDir = DisplayUtil.getExternalStoragePath(GGApplication.getInstance().getApplicationContext());
        if(TextUtils.isEmpty(sdCardDir)){
        	sdCardDir = DisplayUtil.getSecondaryStoragePath(GGApplication.getInstance().getApplicationContext());
        }
        if(!(TextUtils.isEmpty(sdCardDir))){
        	dataDir = new File(sdCardDir+"/CMGags/.data");
        	imageDir = new File(sdCardDir+"/CMGags/.image");
        }
        if(isReady()){
            if(!dataDir.exists()){
            	dataDir.mkdirs();
            }
            if(!imageDir.exists()){
            	imageDir.mkdirs();
            }
        }
    }

    /**
     * Synchronized so the instance and its expiry thread are each created only once.
     */
    public synchronized static FileCacheManager getInstance(){
        if(instance == null){
            instance = new FileCacheManager();
            instance.startExpiryCheck();
        }
        return instance;
    }

    // Deletes cached images older than expiryMillis on a background thread.
    private void startExpiryCheck() {
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Only the image directory is swept; data files are kept. Example: a file last
				// modified 8 days ago is 691200000 ms old, which is above the limit, so it is
				// deleted.
				if(imageDir != null && imageDir.exists()){
					File[] files = imageDir.listFiles();
					if(files != null){
						for (File f : files) {
							if(System.currentTimeMillis() - f.lastModified() > expiryMillis){
								f.delete();
							}
						}
					}
				}
			}
		}, "KFileCacheManager.checkExpired").start();
	}

    public boolean put(String key, Object value) {
    	return put(key, value, -1);
    }
    
    /**
     * Caches a byte array or serializable in the data directory, or a bitmap as PNG
     * in the image directory. keepTime is not used.
     */
    public boolean put(String key, Object value, long keepTime) {
        if(TextUtils.isEmpty(key)  || value == null || !isReady()){
        	return false;
        }
        String fileName;
        try {
			fileName = Sha1Hasher.sha1Hex(key.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
        boolean succeed = false;
        // Checked before Serializable because a byte array is itself Serializable. In the reverse
        // order, raw bytes would be stored in serialized form and get would not return them as
        // written.
        if(value instanceof byte[]) {
        	FileOutputStream fos = null;
            try{
            	File file = new File(dataDir, fileName);
                fos = new FileOutputStream(file);
                fos.write((byte[])value);
                fos.close();
                succeed = true;
            } catch (FileNotFoundException e) {
            } catch (IllegalStateException e) {
            } catch (IOException e) {
            } finally{
            	if(fos != null){
            		try {
						fos.close();
					} catch (IOException e) {
					}
            	}
            }
        }else if(value instanceof Serializable){
        	 succeed = FileIoUtils.writeObject((Serializable)value, new File(dataDir, fileName));
        }else if(value instanceof Bitmap){
            Bitmap bitmap = (Bitmap) value;
            // Refused because compress cannot work on a recycled bitmap.
            if(bitmap.isRecycled()){
                return false;
            }
            FileOutputStream fos = null;
            try {
            	File file = new File(imageDir, fileName);
                fos = new FileOutputStream(file);
                // Success is compress's own result. The quality value has no effect on PNG output,
                // which is lossless.
                succeed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (FileNotFoundException e) {
            } catch (IllegalStateException e) {
            } finally {
                if(fos != null){
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return succeed;
    }

    /**
     * Recreates either directory if it was removed after construction. Fails when a path exists
     * but is not a directory.
     */
    private boolean isReady(){
    	return (dataDir != null && (dataDir.exists() || dataDir.mkdirs()) && dataDir.isDirectory()) &&
    			(imageDir != null && (imageDir.exists() || imageDir.mkdirs()) && imageDir.isDirectory());
    }

    /**
     * Returns the bytes cached under key in the data directory, or null.
     */
    public byte[] get(String key) {
    	// Only the data directory is read, so a bitmap stored by put is never returned here, and a
    	// serialized object comes back as its raw file bytes.
    	if(TextUtils.isEmpty(key) || !isReady()){
        	return null;
        }
        byte[] byteArray = null;
        String fileName = null;
        try {
			fileName = Sha1Hasher.sha1Hex(key.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
        	File file = new File(dataDir, fileName);
            if(file.exists()){
                bos = new ByteArrayOutputStream();
                fis = new FileInputStream(file);
                byte[] byffer = new byte[10*1024];
                int len = 0;
                // Copies the file in 10 KB chunks until read reports end of stream.
                while((len=fis.read(byffer))>0){
                    bos.write(byffer, 0, len);
                }
                // A missing file, a read error or an OutOfMemoryError leaves byteArray null.
                byteArray = bos.toByteArray();
            }
        } catch (OutOfMemoryError e) {
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally{
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
            if(bos != null){
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }
        return byteArray;
    }
}
