/*
 * Confirm, cancel and back callbacks, used by ConfirmDialog.
 */
package com.cm.gags.dialog;

public interface DialogActionListener {
    void onConfirm();

    void onCancel();

    void onBack();
}
