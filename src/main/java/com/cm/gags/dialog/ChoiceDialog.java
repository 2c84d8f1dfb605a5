/*
 * Shows a two-button choice dialog that covers the whole window with a semi-transparent black
 * backdrop. The positive and negative buttons each dismiss the dialog first and then call the
 * matching DialogActionListener method, if a listener is set. A tap on the backdrop dismisses the
 * dialog only when outside-touch cancelling is on. It is on by default, and the override of
 * setCanceledOnTouchOutside keeps the flag in step with the base dialog.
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
 * desc:带标题和消息的两按钮选择dialog
 */
public class ChoiceDialog extends ActivityDialog implements View.OnClickListener {
    private ViewGroup container;
    private ViewGroup contentRoot;
    private boolean cancelable;
    private TextView positiveButton;
    private TextView negativeButton;
    private TextView titleView;
    private TextView messageView;
    /**
     * Optional; when null, the buttons still dismiss the dialog but nobody is told.
     */
    private DialogActionListener listener;

    public ChoiceDialog(Context context) {
        super(context, R.style.BaseDialog);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity_choice);
        container = (ViewGroup) findViewById(R.id.container);
        contentRoot = (ViewGroup) findViewById(android.R.id.content);
        // The content root is the semi-transparent black backdrop and also the click target for
        // taps outside the dialog.
        contentRoot.setBackgroundColor(0xb2000000);
        contentRoot.setOnClickListener(this);
        positiveButton = (TextView) findViewById(R.id.positive_button);
        negativeButton = (TextView) findViewById(R.id.negative_button);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.choice_message);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        // Sets the window attributes to match parent in both directions, so the backdrop that
        // catches outside taps spans the whole window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Stores the flag as well, because outside taps reach onClick as clicks on the content root
     * rather than through the base dialog's own touch handling.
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
            case R.id.negative_button:
                onCancelClick();
                break;
            case R.id.positive_button:
                onConfirmClick();
                break;
            default:
                break;
        }
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    /**
     * Dismisses before notifying, so the listener sees a closed dialog and can open another one.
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
