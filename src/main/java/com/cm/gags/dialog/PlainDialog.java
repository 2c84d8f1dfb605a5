/*
 * Dialog that shows the plain layout and ignores outside taps; the cancel flag decides whether
 * back can cancel it.
 */
package com.cm.gags.dialog;

import android.content.Context;

import com.cm.gags.R;

public class PlainDialog extends ActivityDialog {
    public PlainDialog(Context context, boolean cancel) {
        super(context, R.style.PlainDialog);
        setCanceledOnTouchOutside(false);
        setCancelable(cancel);
        setContentView(R.layout.layout_plain_dialog);
    }
}
