/*
 * One-shot layout listener: on the first layout pass it unregisters itself, so later passes don't
 * replay the animation, then starts the enter animation with sizes measured.
 */
package com.cm.gags.dialog;

import android.os.Build;
import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final AnimatedDialog dialog;

    GlobalLayoutListener( AnimatedDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void onGlobalLayout()
    {
        // The newer removal method exists only above SDK 15.
        if (Build.VERSION.SDK_INT > 15)
        {
            dialog.animContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else
        {
            dialog.animContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        dialog.playEnterAnimation();
    }
}
