/*
 * Full-screen dialog that drops a card in from above, pops in its header, title and subtitle, and
 * animates the card away before really closing. onStart hides the header and texts and registers a
 * GlobalLayoutListener; after layout that calls playEnterAnimation, whose EnterAnimatorListener
 * calls showContent, and that set's HideAnimatorListener calls the onDismissed hook. dismiss only
 * plays the exit animation; ExitAnimatorListener then calls dismissDialog for the real close. One
 * DialogClickListener serves the backdrop, close and footer.
 */
package com.cm.gags.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.gags.R;
import com.cm.gags.view.RoundLinearLayout;

public class AnimatedDialog extends ActivityDialog
{

    /**
     * Mirrors the flag given to setCanceledOnTouchOutside, because DialogClickListener reads this
     * field, not the Dialog's own setting, to decide whether a backdrop tap closes.
     */
    boolean canceledOnTouchOutside;
    private ViewGroup rootView;
    private ViewGroup contentContainer;
    private RoundLinearLayout cardView;
    private View headerView;
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private View closeView;
    private View footerView;
    /**
     * Shared by backdrop, close and footer; it tells them apart by view id.
     */
    private View.OnClickListener clickListener = new DialogClickListener( this );
    /**
     * Package-visible so GlobalLayoutListener can reach its view tree observer.
     */
    ViewGroup animContainer;

    public AnimatedDialog( Context context )
    {
        super( context, R.style.AppTheme_Dialog );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Calls the super method because the overrides below put views into the containers, which
        // are still null at this point.
        super.setContentView( R.layout.dialog_animated );
        animContainer = ( ViewGroup ) findViewById( R.id.anim_container );
        // The window's content root acts as backdrop, so a tap outside the card reaches the
        // android.R.id.content case of DialogClickListener.
        rootView = ( ViewGroup ) findViewById( android.R.id.content );
        rootView.setBackgroundColor( 0xB2000000 );
        rootView.setOnClickListener( clickListener );
        contentContainer = ( ViewGroup ) findViewById( R.id.content_container );
        cardView = ( RoundLinearLayout ) findViewById( R.id.card_view );
        headerView = findViewById( R.id.header_container );
        iconView = ( ImageView ) findViewById( R.id.icon );
        closeView = findViewById( R.id.close );
        closeView.setOnClickListener( clickListener );
        titleView = ( TextView ) findViewById( R.id.tv_title );
        footerView = findViewById( R.id.footer );
        footerView.setOnClickListener( clickListener );
        subtitleView = ( TextView ) findViewById( R.id.tv_subtitle );

        // Attributes are edited in place so the window is asked to fill the screen and the
        // backdrop covers all of it.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    }

    public void setIconResource( int resId )
    {
        iconView.setImageResource( resId );
    }

    public void setTitleText( CharSequence text )
    {
        titleView.setText( text );
    }

    public void setSubtitleText( CharSequence text )
    {
        subtitleView.setText( text );
    }

    /**
     * The value goes straight to setVisibility, so it takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setFooterVisibility( int disable )
    {
        footerView.setVisibility( disable );
    }

    @Override
    public void setCanceledOnTouchOutside( boolean cancelable )
    {
        super.setCanceledOnTouchOutside( cancelable );
        canceledOnTouchOutside = cancelable;
    }

    /**
     * Layout and plain-view content go into contentContainer under the header; only the
     * LayoutParams form adds to animContainer. All three need onCreate to have run first.
     */
    @Override
    public void setContentView( int layoutResID )
    {
        View.inflate( getContext(), layoutResID, contentContainer );
    }

    @Override
    public void setContentView( View view )
    {
        contentContainer.addView( view );
    }

    @Override
    public void setContentView( View view, ViewGroup.LayoutParams layoutParams )
    {
        animContainer.addView( view, layoutParams );
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The enter animation needs the measured sizes, so it starts after layout
        animContainer.getViewTreeObserver().addOnGlobalLayoutListener( new GlobalLayoutListener(this) );

        // Hidden until showContent, so they appear only after the card has landed.
        headerView.setVisibility( View.INVISIBLE );
        titleView.setVisibility( View.INVISIBLE );
        subtitleView.setVisibility( View.INVISIBLE );
    }


    final void playEnterAnimation()
    {
        // The card's top margin is half the icon height so the icon overhangs the card, and the
        // content padding clears the rest of the header; e.g. icon 80 px and header 120 px give
        // margin 40 and padding 80.
        int offset = iconView.getHeight();
        ViewGroup.MarginLayoutParams params = ( ViewGroup.MarginLayoutParams ) cardView.getLayoutParams();
        params.setMargins( 0, offset / 2, 0, 0 );
        int paddingTop = headerView.getHeight();
        contentContainer.setPadding( 0, paddingTop - offset / 2, 0, 0 );


        // Starts one container height above its top edge, e.g. top 300 and height 600 start at
        // -900, so it falls in from above its parent while scaling 0.5 to 1 with an overshoot.
        PropertyValuesHolder ph1 = PropertyValuesHolder.ofFloat(
                "translationY",
                -animContainer.getTop() - animContainer.getHeight(),
                0 );
        PropertyValuesHolder ph2 = PropertyValuesHolder.ofFloat( "scaleX", 0.5f, 1 );
        PropertyValuesHolder ph3 = PropertyValuesHolder.ofFloat( "scaleY", 0.5f, 1 );

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                animContainer, ph1, ph2, ph3 );
        animator.setDuration( 400 );
        animator.setInterpolator( new OvershootInterpolator() );
        animator.start();
        animator.addListener( new EnterAnimatorListener(this) );

    }

    protected void showContent()
    {
        headerView.setVisibility( View.VISIBLE );
        titleView.setVisibility( View.VISIBLE );
        subtitleView.setVisibility( View.VISIBLE );

        // Header scales 0.5 to 1 while the texts follow a separate 0.4 to 1 value with a stronger
        // overshoot, both over 300 ms.
        PropertyValuesHolder ph1 = PropertyValuesHolder.ofFloat( "scaleX", 0.5f, 1 );
        PropertyValuesHolder ph2 = PropertyValuesHolder.ofFloat( "scaleY", 0.5f, 1 );
        ObjectAnimator oa1 = ObjectAnimator.ofPropertyValuesHolder( headerView, ph1, ph2 );

        oa1.setInterpolator( new OvershootInterpolator() );
        oa1.setDuration( 300 );

        ValueAnimator va2 = ValueAnimator.ofFloat( 0.4f, 1 );
        va2.setDuration( 300 );
        va2.setInterpolator( new OvershootInterpolator( 2.5f ) );
        va2.addUpdateListener( new ScaleUpdateListener(this) );

        AnimatorSet am = new AnimatorSet();
        am.playTogether( oa1, va2 );
        am.start();

        // When this set ends or is cancelled, HideAnimatorListener calls onDismissed, though the
        // dialog stays open.
        am.addListener( new HideAnimatorListener(this) );
    }

    protected void setContentScale( float value )
    {
        titleView.setScaleX( value );
        titleView.setScaleY( value );
        subtitleView.setScaleX( value );
        subtitleView.setScaleY( value );
    }

    /**
     * Hook for subclasses, run after the content pop-in finishes; empty here.
     */
    protected void onDismissed()
    {

    }


    @Override
    public void dismiss()
    {
        // Only animates; the dialog closes when ExitAnimatorListener calls dismissDialog.
        playExitAnimation();
    }


    public void dismissDialog()
    {
        // Exceptions from the real close are dropped so the animation callbacks that call this are
        // not interrupted.
        try
        {
            super.dismiss();
        }
        catch ( Exception e )
        {
        }
    }

    private void playExitAnimation()
    {
        // Moves down by bottom plus height, e.g. bottom 900 and height 600 give 1500 px, while
        // shrinking to half; AnticipateInterpolator first pulls back slightly.
        PropertyValuesHolder ph1 = PropertyValuesHolder.ofFloat(
                "translationY",
                0,
                animContainer.getBottom() + animContainer.getHeight() );
        PropertyValuesHolder ph2 = PropertyValuesHolder.ofFloat( "scaleX", 1, 0.5f );
        PropertyValuesHolder ph3 = PropertyValuesHolder.ofFloat( "scaleY", 1, 0.5f );

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                animContainer, ph1, ph2, ph3 );
        animator.setDuration( 300 );
        animator.setInterpolator( new AnticipateInterpolator() );
        animator.start();
        animator.addListener( new ExitAnimatorListener(this) );
    }

    @Override
    public void setOnCancelListener( DialogInterface.OnCancelListener listener )
    {
        super.setOnCancelListener( listener );
    }

    /**
     * Close and footer hooks default to the animated dismiss; subclasses override them for other
     * actions.
     */
    protected void onCloseClicked()
    {
        dismiss();
    }

    protected void onFooterClicked()
    {
        dismiss();
    }
}
