/*
 * Shows a temporary message that a tap outside the dialog never closes; whether the back key
 * closes it depends on the cancelable argument.
 */
package com.cm.gags.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cm.gags.R;

/**
 * 用来做临时 提示的一个 dialog
 * 点击外部不会关闭
 */
public class MessageDialog extends Dialog {

    /**
     * Builds the whole view here, so the message is fixed when the dialog is created.
     */
    public MessageDialog(Context context, boolean cancelable, CharSequence message) {
        super(context, R.style.MessageDialogTheme);
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
        TextView messageText = (TextView) view.findViewById(R.id.message);
        messageText.setText(message);
        setContentView(view);
    }
}
