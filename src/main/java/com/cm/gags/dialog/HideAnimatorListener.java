/*
 * Calls the onDismissed hook when the content pop-in set from showContent ends or is cancelled; it
 * does not close the dialog.
 */
package com.cm.gags.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class HideAnimatorListener extends AnimatorListenerAdapter
{
    final AnimatedDialog dialog;

    HideAnimatorListener( AnimatedDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationCancel( Animator animation )
    {
        super.onAnimationCancel( animation );
        dialog.onDismissed();
    }

    @Override
    public void onAnimationEnd( Animator animation )
    {
        super.onAnimationEnd( animation );
        dialog.onDismissed();
    }
}
