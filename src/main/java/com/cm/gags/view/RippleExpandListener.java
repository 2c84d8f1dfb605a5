/*
 * Animator listener for the press ripple of a RippleLinearLayout: while the animation runs it sets
 * the layout's animating flag, and when it ends it zeroes the ripple radius, restores full view
 * alpha and clears the flag.
 */
package com.cm.gags.view;

import android.animation.Animator;

class RippleExpandListener implements Animator.AnimatorListener {

    final RippleLinearLayout layout;

    RippleExpandListener(RippleLinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        layout.animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.setAnimationRadius(0);
        layout.setAlpha(1);
        layout.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

}
