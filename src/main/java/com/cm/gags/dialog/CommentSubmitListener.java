/*
 * Receives the typed comment and its CommentData when send is tapped.
 */
package com.cm.gags.dialog;

import com.cm.gags.request.request_cn.CommentData;

public interface CommentSubmitListener
{
    void onSubmit( String comment, CommentData data );
}
