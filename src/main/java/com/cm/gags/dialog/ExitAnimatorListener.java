/*
 * Performs the real close after the exit animation, whether it ends or is cancelled, since
 * AnimatedDialog.dismiss only animates.
 */
package com.cm.gags.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ExitAnimatorListener extends AnimatorListenerAdapter
{
    final AnimatedDialog dialog;

    ExitAnimatorListener( AnimatedDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationCancel( Animator animation )
    {
        // Exceptions are dropped here as well as inside dismissDialog, so the animator callback
        // always returns normally.
        try
        {
            dialog.dismissDialog();
        }
        catch ( Exception e )
        {

        }
    }

    @Override
    public void onAnimationEnd( Animator animation )
    {
        try
        {
            dialog.dismissDialog();
        }
        catch ( Exception e )
        {

        }
    }
}
