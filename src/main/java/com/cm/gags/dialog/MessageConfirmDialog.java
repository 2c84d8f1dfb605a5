/*
 * Shows a message with confirm and cancel buttons that covers the whole window with a
 * semi-transparent black backdrop. Each button dismisses the dialog first and then calls the
 * matching DialogActionListener method, if one is set. A tap on the backdrop dismisses the dialog
 * only while outside-touch cancelling is on. It is on by default and is mirrored into a field by
 * the setCanceledOnTouchOutside override.
 */
package com.cm.gags.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cm.gags.R;

/**
 * desc:确认dialog样式3
 */

public class MessageConfirmDialog extends ActivityDialog implements View.OnClickListener {

    private ViewGroup container;
    private ViewGroup contentRoot;
    private boolean cancelable;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView messageView;
    /**
     * Optional; when null, the buttons still close the dialog without telling anyone.
     */
    private DialogActionListener listener;

    public MessageConfirmDialog(Context context) {
        super(context, R.style.BaseDialog);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity_confirm3);
        container = (ViewGroup) findViewById(R.id.container);
        contentRoot = (ViewGroup) findViewById(android.R.id.content);
        // The content root is both the semi-transparent black backdrop and the target for taps
        // outside the dialog's container.
        contentRoot.setBackgroundColor(0xb2000000);
        contentRoot.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.confirm_button);
        cancelButton = (TextView) findViewById(R.id.cancel_button);
        messageView = (TextView) findViewById(R.id.confirm_message);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Sets the window attributes to match parent both ways, so the backdrop spans the window
        // and can catch outside taps.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Mirrors the flag, because outside taps are handled in onClick as clicks on the content root.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        cancelable = cancel;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.content:
                if (cancelable) {
                    dismiss();
                }
                break;
            case R.id.confirm_button:
                onConfirmClick();
                break;
            case R.id.cancel_button:
                onCancelClick();
                break;
            default:
                break;
        }
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    /**
     * Dismisses before notifying, so the listener can safely open another dialog.
     */
    protected void onCancelClick() {
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

    protected void onConfirmClick() {
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }
}
