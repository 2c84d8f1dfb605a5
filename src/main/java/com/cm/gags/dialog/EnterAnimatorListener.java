/*
 * Starts the content pop-in once the enter animation finishes, and on cancel too, so the header
 * and texts hidden in onStart still become visible.
 */
package com.cm.gags.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class EnterAnimatorListener extends AnimatorListenerAdapter
{
    final AnimatedDialog dialog;
    EnterAnimatorListener( AnimatedDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd( Animator animation )
    {
        super.onAnimationEnd( animation );
        dialog.showContent();
    }

    @Override
    public void onAnimationCancel( Animator animation )
    {
        super.onAnimationCancel( animation );
        dialog.showContent();
    }
}
