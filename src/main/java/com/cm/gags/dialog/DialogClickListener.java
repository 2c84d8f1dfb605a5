/*
 * Routes clicks from AnimatedDialog's backdrop, close button and footer by view id: backdrop taps
 * dismiss only when canceledOnTouchOutside is set, while close and footer go to the dialog's
 * overridable hooks.
 */
package com.cm.gags.dialog;

import android.view.View;

import com.cm.gags.R;

class DialogClickListener implements View.OnClickListener
{
    final AnimatedDialog dialog;

    DialogClickListener( AnimatedDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick( View v )
    {
        switch ( v.getId() )
        {
            case android.R.id.content:
                if ( dialog.canceledOnTouchOutside )
                {
                    dialog.dismiss();
                }

                break;
            case R.id.close:
            {
                dialog.onCloseClicked();
            }
            break;
            case R.id.footer:
            {
                dialog.onFooterClicked();
            }
            break;
        }

    }
}
