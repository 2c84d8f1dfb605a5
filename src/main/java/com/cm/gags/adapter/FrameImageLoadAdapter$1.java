package com.cm.gags.adapter;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Sizes entries in bytes, so the adapter's max size is a byte budget, not an entry count.
 */
class FrameImageLoadAdapter$1 extends LruCache { // <String, Bitmap>
    final FrameImageLoadAdapter outer;

    FrameImageLoadAdapter$1(FrameImageLoadAdapter p1, int i) {
        super(i);
        this.outer = p1;
    }

    @Override
    protected int sizeOf(Object object, Object object2) {
        return this.sizeOfBitmap(((String) object), ((Bitmap) object2));
    }

    protected int sizeOfBitmap(String key, Bitmap bitmap) {
        // For example, a 160x90 ARGB_8888 frame counts 160 * 90 * 4 = 57,600 bytes.
        return bitmap.getByteCount();
    }
}
