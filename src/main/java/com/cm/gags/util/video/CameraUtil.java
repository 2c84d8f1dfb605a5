/*
 * Picks a camera preview size and derives the encoder's crop offsets and output size from it,
 * keeping the results in static fields that the encoder reads per frame. choosePreviewSize stores
 * the chosen size in previewWidth and previewHeight. configureEncodeSize then turns those into
 * destWidth, destHeight, cropX and cropY, so it must run after a size is chosen or set. The camera
 * id lookups scan the device's cameras by facing.
 */
package com.cm.gags.util.video;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CameraUtil {
    // mix output
    public static int destWidth;
    /**
     * Together with destWidth, this is the output frame size handed to the native converter; it
     * equals the preview size unless cropping is off.
     */
    public static int destHeight;
    public static int cropX;       // crop Startx
    public static int cropY;       // crop Starty
    /**
     * When true, configureEncodeSize keeps the whole preview frame; when false, it trims the frame
     * to a 16:9 area.
     */
    public static boolean cropping = true;
    public static int previewFormat = ImageFormat.NV21;

    /**
     * Returns the index of the first front-facing camera, or -1 if there is none; one CameraInfo
     * is reused for every query.
     */
    public static int getFrontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                return i;
        }
        return -1;
    }

    public static int getBackCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                return i;
        }
        return -1;
    }

    /**
     * Keeps sizes whose height is between 360 and outputHeight inclusive. It takes the first whose
     * width/height ratio is within 1/200 of the requested ratio, otherwise the one whose height is
     * nearest outputHeight, with the earliest winning ties. For output 720x1280 with sizes
     * 1280x720 and 1920x1080, no ratio matches (1.78 vs 0.5625), the heights differ by 560 and
     * 200, and 1920x1080 is chosen. A null list or no candidates returns null and leaves the
     * stored size unchanged.
     */
    public static PreviewSize choosePreviewSize(List<Camera.Size> supportSizes, int outputWidth, int outputHeight) {
        PreviewSize bestOne = null;
        double minDimension = Double.MAX_VALUE;
        Log.i("CameraUtil","getPreviewSizeBefore:w,h=="+outputWidth+","+outputHeight);
        double ratioW2H = ((double)outputWidth)/outputHeight;
        if (supportSizes == null) {
            return  bestOne;
        }

        List<PreviewSize> candidateSizes = new ArrayList<>();
        for (Camera.Size s:supportSizes) {
            if (s.height > outputHeight || s.height < 360) {
                continue;
            }
            candidateSizes.add(new PreviewSize(s.width,s.height));
        }

        for(PreviewSize option1 : candidateSizes ) {
            Log.i("CameraUtil","getPreviewSize:w,h=="+option1.getWidth()+","+option1.getHeight());
        }
        for(PreviewSize option : candidateSizes ) {
            double curRatio = ((double)option.getWidth())/option.getHeight();

            if ( Math.abs(curRatio - ratioW2H) <= 1.0/200 ) {
                if (Math.abs(option.getWidth() - outputHeight)<Double.MAX_VALUE) {
                    bestOne = option;
                    break;
                }
            }
        }

        // if cannot find matched size, find a minValuable match size.
        if (bestOne == null) {
            for( PreviewSize option: candidateSizes ) {
                if(Math.abs(option.getHeight()-outputHeight) < minDimension) {
                    bestOne = option;
                    minDimension = Math.abs(option.getHeight()-outputHeight);
                }
            }

        }
        if (bestOne == null) {
            return bestOne;
        }
        Log.i("CameraUtil","getPreviewSizeAfter:w,h=="+bestOne.getWidth()+","+bestOne.getHeight());
        // Stores the chosen size for configureEncodeSize and for the encoder's per-frame crop and
        // convert call.
        previewWidth = bestOne.getWidth();
        previewHeight = bestOne.getHeight();
        return bestOne;
    }


    /**
     * With cropping off, a frame wider than 16:9 keeps its height and loses width; otherwise it
     * keeps its width and loses height. The whole difference goes into cropX or cropY. For
     * 1440x720, destWidth is 1280 and cropX is 160; for 640x480, destHeight is 360 and cropY is
     * 120.
     */
    public static void configureEncodeSize() {
        cropX = 0;
        cropY = 0;
        destWidth = CameraUtil.getPreviewWidth();
        destHeight = CameraUtil.getPreviewHeight();
        if (cropping == false) {
            if (((double) destWidth / destHeight) > (16.0d / 9)) {
                destHeight = CameraUtil.getPreviewHeight();
                destWidth = (int) ((16.0d / 9) * destHeight + 0.5);
                cropY = 0;
                cropX = CameraUtil.getPreviewWidth() - destWidth;

            } else {
                destWidth = CameraUtil.getPreviewWidth();
                destHeight = (int) (destWidth * (9.0d / 16) + 0.5);
                cropX = 0;
                cropY = CameraUtil.getPreviewHeight() - destHeight;
            }
        }
        Log.i("devlog","===encode setting======================================");
        Log.i("devlog","===mCropY ="+cropY+",mCropX="+cropX);
        Log.i("devlog","===destWidth ="+destWidth+",destHeight="+destHeight);

    }

    public static int getPreviewHeight() {
        return previewHeight;
    }

    public static void setPreviewHeight(int previewHeight) {
        CameraUtil.previewHeight = previewHeight;
    }

    public static int getPreviewWidth() {
        return previewWidth;
    }

    public static void setPreviewWidth(int previewWidth) {
        CameraUtil.previewWidth = previewWidth;
    }

    private static int previewWidth;   //camera preview value
    private static int previewHeight;

}
