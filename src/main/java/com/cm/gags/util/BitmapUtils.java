/*
 * Bitmap helpers. decodeSampledBitmap reads only the image bounds first, picks a sample size with
 * calculateInSampleSize, then decodes at that reduced size. It returns null instead of throwing
 * when memory runs out. The class also writes a bitmap to a JPEG file and makes a random hashed
 * file name.
 */
package com.cm.gags.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cm.gags.common.hash.Sha1Hasher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class BitmapUtils {
    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only pass fills outWidth and outHeight without allocating pixels;
        // calculateInSampleSize needs those sizes before the real decode.
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        // Out-of-memory during the full decode is caught, so the caller gets null, the same result
        // as an unreadable file.
        try {
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Starts from the ratio of the shorter side to its requested size, then raises it until the
     * sampled pixel count is at most twice the requested area. Example: 4000x3000 to 800x600 gives
     * round(3000/600)=5, and 12,000,000/25=480,000 is within the 960,000 cap, so the result is 5.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image that already fits in both dimensions keeps 1, meaning no downsampling.
        if (height > reqHeight || width > reqWidth) {
            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
            // Sampling by n divides the pixel count by n squared, so the loop compares against
            // that.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * The dir argument is used as the full output file path, not a directory; any failure is only
     * printed.
     */
    public static void saveBitmap(Bitmap bitmap, String dir) {
        try {
            FileOutputStream out = new FileOutputStream(new File(dir));
            // Always JPEG at quality 80, so transparency is not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The random UUID plus the current millis is passed through Sha1Hasher.
     */
    public static String generateUniqueName() {
        return Sha1Hasher.sha1Hex(UUID.randomUUID().toString() + System.currentTimeMillis());
    }
}
