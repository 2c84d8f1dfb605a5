package com.cm.gags.util.video;

/**
 * A camera preview size, in pixels, as CameraUtil.choosePreviewSize picks it from the sizes the
 * camera supports.
 */
public class PreviewSize {
    private final int width;
    private final int height;

    public PreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
