/*
 * Draws one indicator dot as two stacked ImageViews, active and inactive, found after inflation,
 * so setImages and the show calls require the marker to come from its layout. highlighted records
 * which image is showing. showActive and showInactive do nothing when the marker is already in
 * that state. Otherwise they swap the images' alpha and scale the active image between 1 and 0.5,
 * either at once or over 175 ms.
 */
package com.cm.gags.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cm.gags_cn.R;

public class PageIndicatorMarker extends FrameLayout {
    private ImageView activeImage;
    private ImageView inactiveImage;
    private boolean highlighted;

    public PageIndicatorMarker(Context context) {
        this(context, null);
    }

    public PageIndicatorMarker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorMarker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A new marker counts as not highlighted, so a first showInactive leaves the images as the
        // layout sets them.
        highlighted = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        activeImage = (ImageView) findViewById(R.id.iv_selected_layout);
        inactiveImage = (ImageView) findViewById(R.id.iv_normal_layout);
    }

    void setImages(int i, int j, int k) {
        Resources resources = getResources();
        // The first id goes to the active image and the second to the inactive one.
        activeImage.setImageDrawable(resources.getDrawable(i));
        inactiveImage.setImageDrawable(resources.getDrawable(j));
    }

    void showActive(boolean immediate) {
        if (!highlighted) {
            if (immediate) {
                // Running animations are cancelled first so they can't overwrite the values set
                // right after.
                activeImage.animate().cancel();
                activeImage.setAlpha(1.0F);
                activeImage.setScaleX(1.0F);
                activeImage.setScaleY(1.0F);
                inactiveImage.animate().cancel();
                inactiveImage.setAlpha(0.0F);
            } else {
                activeImage.animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).setDuration(175L).start();
                inactiveImage.animate().alpha(0.0F).setDuration(175L).start();
            }
            highlighted = true;
        }
    }

    void showInactive(boolean immediate) {
        if (highlighted) {
            if (immediate) {
                inactiveImage.animate().cancel();
                inactiveImage.setAlpha(1.0F);
                activeImage.animate().cancel();
                activeImage.setAlpha(0.0F);
                activeImage.setScaleX(0.5F);
                activeImage.setScaleY(0.5F);
            } else {
                inactiveImage.animate().alpha(1.0F).setDuration(175L).start();
                activeImage.animate().alpha(0.0F).scaleX(0.5F).scaleY(0.5F).setDuration(175L).start();
            }
            highlighted = false;
        }
    }
}
