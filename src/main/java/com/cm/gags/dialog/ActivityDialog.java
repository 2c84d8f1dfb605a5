/*
 * Dialog that records its context as owner activity, only when that context is a BaseActivity, so
 * getOwnerActivity can return it.
 */
package com.cm.gags.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.cm.gags.activity.BaseActivity;

public class ActivityDialog extends Dialog
{
    public ActivityDialog( Context context, int theme )
    {
        super( context, theme );
        if ( context instanceof BaseActivity )
        {
            setOwnerActivity( ( Activity ) context );
        }
    }
}
