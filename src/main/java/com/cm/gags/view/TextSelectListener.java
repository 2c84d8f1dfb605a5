/*
 * Callback that receives the chosen option string after text selection.
 */
package com.cm.gags.view;

public interface TextSelectListener {

    void onTextSelected(String options);
}
