/*
 * A full-screen confirm dialog shows a title, a message and positive and negative buttons. Either
 * button dismisses the dialog and then calls the DialogActionListener. Views are bound only in
 * onCreate, and a tap on the tinted content area that fills the screen does the job of a touch
 * outside.
 */
package com.cm.gags.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cm.gags.R;

public class TitledConfirmDialog extends ActivityDialog implements View.OnClickListener {
    private TextView negativeButton;
    private TextView messageText;
    private TextView titleText;
    private TextView positiveButton;
    /**
     * Copies the platform flag, because outside taps are caught here as clicks on the full-screen
     * content view.
     */
    private boolean canceledOnTouchOutside;
    private ViewGroup rootView;
    private ViewGroup container;
    private DialogActionListener callback;

    public TitledConfirmDialog(Context context) {
        super(context, R.style.style_dialog_transparent);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm2);
        container = (ViewGroup) findViewById(R.id.container);
        rootView = (ViewGroup) findViewById(android.R.id.content);
        // Black at alpha 0xb2, about 70 percent opacity. It covers the whole screen because the
        // window is made MATCH_PARENT below.
        rootView.setBackgroundColor(0xb2000000);
        rootView.setOnClickListener(this);
        negativeButton = (TextView) findViewById(R.id.negative_btn);
        positiveButton = (TextView) findViewById(R.id.positive_btn);
        titleText = (TextView) findViewById(R.id.title);
        messageText = (TextView) findViewById(R.id.message);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        canceledOnTouchOutside = cancel;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only taps that no child view handles reach the content view, and they close the
            // dialog only while the flag is true.
            case android.R.id.content:
                if (canceledOnTouchOutside) {
                    dismiss();
                }
                break;
            case R.id.negative_btn:
                onNegativeClick();
                break;
            case R.id.positive_btn:
                onPositiveClick();
                break;
            default:
                break;
        }

    }

    public void setCallback(DialogActionListener callback) {
        this.callback = callback;
    }

    /**
     * Both buttons dismiss before notifying the callback. With no callback set, they only dismiss.
     */
    protected void onPositiveClick() {
        dismiss();
        if (callback != null) {
            callback.onConfirm();
        }
    }

    protected void onNegativeClick() {
        dismiss();
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * These setters do nothing until onCreate has bound the views, so they take effect only after
     * the dialog has been created.
     */
    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setMessage(String message) {
        if (messageText != null) {
            messageText.setText(message);
        }
    }

    public void setPositiveText(String text) {
        if (positiveButton != null) {
            positiveButton.setText(text);
        }
    }
}
