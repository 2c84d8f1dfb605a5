/*
 * Stand-in for the blur transformation of a Glide transformations library (jp.a.a.a.a_2 as the
 * app calls it), which no package registry serves for Glide 3: a Glide 3.7.0 BitmapTransformation
 * that blurs the image with the radius it is given, for the blurred avatar and cover backgrounds.
 */
package jp.a.a.a;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class a_2 extends BitmapTransformation {

    private final int radius;

    /**
     * radius is in pixels of the image: three box passes of half of it, which come close to a
     * Gaussian blur of that reach.
     */
    public a_2(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int[] pixels = new int[width * height];
        int[] work = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
        int box = Math.max(1, radius / 2);
        for (int pass = 0; pass < 3; pass++) {
            blurRows(pixels, work, width, height, box);
            blurColumns(work, pixels, width, height, box);
        }
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    @Override
    public String getId() {
        return "jp.a.a.a.a_2(radius=" + radius + ")";
    }

    /** Each pixel of dst gets the mean of the 2r+1 pixels of src around it in its row. */
    private static void blurRows(int[] src, int[] dst, int width, int height, int r) {
        for (int y = 0; y < height; y++) {
            blurLine(src, dst, y * width, 1, width, r);
        }
    }

    /** Each pixel of dst gets the mean of the 2r+1 pixels of src around it in its column. */
    private static void blurColumns(int[] src, int[] dst, int width, int height, int r) {
        for (int x = 0; x < width; x++) {
            blurLine(src, dst, x, width, height, r);
        }
    }

    /**
     * A running sum over one line of n pixels, from start in steps of step; pixels past the ends
     * repeat the end pixels.
     */
    private static void blurLine(int[] src, int[] dst, int start, int step, int n, int r) {
        int div = 2 * r + 1;
        long a = 0;
        long red = 0;
        long green = 0;
        long blue = 0;
        for (int i = -r; i <= r; i++) {
            int p = src[start + clamp(i, n) * step];
            a += p >>> 24;
            red += (p >> 16) & 0xff;
            green += (p >> 8) & 0xff;
            blue += p & 0xff;
        }
        for (int i = 0; i < n; i++) {
            dst[start + i * step] = (int) ((a / div) << 24 | (red / div) << 16 | (green / div) << 8 | blue / div);
            int out = src[start + clamp(i - r, n) * step];
            int in = src[start + clamp(i + r + 1, n) * step];
            a += (in >>> 24) - (out >>> 24);
            red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
            green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
            blue += (in & 0xff) - (out & 0xff);
        }
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : i >= n ? n - 1 : i;
    }
}
