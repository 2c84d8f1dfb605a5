/*
 * Plain ImageView subclass that adds no behaviour beyond the XML inflation constructor.
 */
package com.cm.gags.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
