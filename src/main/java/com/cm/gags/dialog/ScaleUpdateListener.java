/*
 * Passes each animated float, rising from 0.4 to 1, to setContentScale so title and subtitle grow
 * in step.
 */
package com.cm.gags.dialog;

import android.animation.ValueAnimator;

class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    final AnimatedDialog dialog;

    ScaleUpdateListener( AnimatedDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationUpdate( ValueAnimator animation )
    {
        Float value = ( Float ) animation.getAnimatedValue();
        dialog.setContentScale( value );
    }
}
