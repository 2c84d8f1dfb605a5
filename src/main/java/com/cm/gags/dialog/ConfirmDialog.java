/*
 * Bottom-anchored confirm and cancel sheet built on DimDialog. setContent supplies the body view,
 * button texts and confirm action; a confirm tap runs that action, dismisses, then tells the
 * optional DialogActionListener. Cancel taps, and cancels the dialog itself raises, go through
 * onCancel to the listener stored by setOnCancelListener, since the dialog registers itself as its
 * own cancel listener.
 */
package com.cm.gags.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.gags.R;
import com.cm.gags.util.DisplayUtil;

public class ConfirmDialog extends DimDialog implements DialogInterface.OnCancelListener, View.OnClickListener
{

    private LinearLayout contentContainer;
    private TextView confirmButton;
    private View.OnClickListener confirmListener;
    private OnCancelListener cancelListener;
    /**
     * Static, so shared by every instance; set when confirm is tapped with a confirm listener, and
     * nothing here resets it.
     */
    public static boolean confirmed;

    private DialogActionListener callback;

    public ConfirmDialog( Context context )
    {
        super( context );
        setCanceledOnTouchOutside( true );
        initViews();
    }

    @Override
    public void applyDim( WindowManager.LayoutParams layoutParams )
    {
        // Dims the screen behind by 20% and anchors the window at the bottom.
        layoutParams.dimAmount = 0.2f;
        layoutParams.gravity = ( Gravity.BOTTOM );
    }

    private void initViews()
    {
        getWindow().setWindowAnimations( R.style.AppTheme_Animation_PopupWindow_Bottom );
        setContentView( R.layout.dialog_confirm );
        contentContainer = ( LinearLayout ) findViewById( R.id.ll_content );
        confirmButton = ( TextView ) findViewById( R.id.tv_confirm );
        confirmButton.setOnClickListener( this );
        // Both buttons start fake-bold; setContent turns this off for the buttons it configures.
        confirmButton.getPaint().setFakeBoldText( true );
        TextView cancel = ( TextView ) findViewById( R.id.tv_cancel );
        cancel.getPaint().setFakeBoldText( true );
        // Registers the dialog itself, so Dialog cancels from back or outside taps reach onCancel
        // below; the override that follows only stores the caller's listener and leaves this
        // registration in place.
        super.setOnCancelListener( this );
    }


    @Override
    public void setOnCancelListener( OnCancelListener listener )
    {
        this.cancelListener = listener;
    }

    public void setContent( View content, int confirm, int cancel, View.OnClickListener confirmListener )
    {
        // A null content hides the container instead of clearing it; otherwise the new view
        // replaces any earlier ones.
        if ( content != null )
        {
            contentContainer.removeAllViews();
            contentContainer.addView( content );
        }
        else
        {
            contentContainer.setVisibility( View.GONE );
        }
        this.confirmListener = confirmListener;
        confirmButton.setText( confirm );
        confirmButton.getPaint().setFakeBoldText( false );
        // confirm and cancel are string resource ids; with cancel 0 or less the cancel button is
        // left as it was and gets no click listener from here.
        if ( cancel > 0 )
        {
            TextView tvCancel = ( TextView ) findViewById( R.id.tv_cancel );
            tvCancel.setText( cancel );
            tvCancel.getPaint().setFakeBoldText( false );
            tvCancel.setVisibility( View.VISIBLE );
            tvCancel.setOnClickListener( this );
        }
    }


    public void setConfirmListener( View.OnClickListener confirmListener )
    {
        this.confirmListener = confirmListener;
    }

    /**
     * Told after the dialog has closed on confirm; cancel and back are left to the dialog.
     */
    public void setConfirmListener( final ConfirmationListener listener )
    {
        // Replaces any earlier callback; only confirm is forwarded.
        this.callback = new DialogActionListener()
        {
            @Override
            public void onConfirm()
            {
                listener.onConfirm();
            }

            @Override
            public void onCancel()
            {
            }

            @Override
            public void onBack()
            {
            }
        };
    }

    public interface ConfirmationListener
    {
        void onConfirm();
    }


    @Override
    public FrameLayout.LayoutParams createLayoutParams()
    {
        // Width is the screen width in pixels; height fills the parent.
        return new FrameLayout.LayoutParams( DisplayUtil.getScreenWidth( getContext() ), FrameLayout.LayoutParams.MATCH_PARENT );
    }

    @Override
    public void onClick( View v )
    {
        switch ( v.getId() )
        {
            case R.id.tv_confirm:
            {
                // The plain listener runs before dismiss, the callback after it.
                if ( confirmListener != null )
                {
                    confirmListener.onClick( v );
                    confirmed = true;
                }
                dismiss();
                if ( callback != null )
                {
                    callback.onConfirm();
                }
            }
            break;
            case R.id.tv_cancel:
                // Called directly because dismiss() does not fire cancel listeners.
                onCancel( this );
                dismiss();
                if ( callback != null )
                {
                    callback.onCancel();
                }
                break;
        }
    }

    @Override
    public void onCancel( DialogInterface dialog )
    {
        if ( cancelListener != null )
        {
            cancelListener.onCancel( dialog );
        }
    }

    @Override
    public void onBackPressed()
    {
        if ( callback != null )
        {
            callback.onBack();
        }
        // The callback sees back first; super.onBackPressed then cancels a cancelable dialog,
        // which reaches onCancel.
        super.onBackPressed();
    }

}
