/*
 * Bottom sheet for typing a comment and picking at most one share target among four icons, whose
 * state lives in the ShareTarget enum. The constructor resets that shared selection, inflates the
 * layout and wires the views, so the dialog is ready before show. Send passes nonblank text to the
 * CommentSubmitListener, dismisses, and schedules a SendRunnable that shares to the chosen target.
 * Input length is capped in onTextChanged, and the back key reported by KeyBackEditText closes the
 * dialog.
 */
package com.cm.gags.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.cm.gags.R;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.request_cn.CommentData;
import com.cm.gags.util.TaskScheduler;
import com.cm.gags.view.KeyBackEditText;
import com.cm.gags.view.KeyInterceptor;

public class CommentDialog extends ActivityDialog implements TextWatcher, View.OnClickListener,KeyInterceptor {
    /**
     * Package-visible because SendRunnable passes it to ShareHelper and also reads videoInfo
     * below.
     */
    Context context;
    private int maxLength;
    private final CommentSubmitListener listener;
    private KeyBackEditText inputField;
    private View sendButton;
    final ChannelVideoInfo videoInfo;
    private final CommentType type;
    private final CommentData commentData;
    private ImageView momentIcon, friendsIcon, sinaIcon, qqIcon;
    /**
     * Set once a nonblank comment has been submitted.
     */
    private boolean sent;

    /**
     * Moves the cursor to the end; text must not be null since its length is read.
     */
    public void setInputText(String text){
        inputField.setText(text);
        inputField.setSelection(text.length());
    }

    public CommentDialog(
            Context context, CommentData commentData, CommentSubmitListener listener,
            ChannelVideoInfo videoInfo, CommentType type ) {
        super(context, R.style.AppTheme_Dialog_Comment);
        this.context = context;
        this.listener = listener;
        this.videoInfo = videoInfo;
        this.type = type;
        this.commentData = commentData;
        setCanceledOnTouchOutside( true );
        // The cast requires an Activity as context, else it throws ClassCastException.
        setOwnerActivity( ( Activity ) context );
        // Inflated before initViews, whose findViewById calls need this layout.
        setContentView( R.layout.dialog_comment );
        // ShareTarget selection is enum state shared by every dialog, so each new dialog resets
        // it: main comments start with WechatMoment chosen, minor comments with none.
        if ( type == CommentType.MINOR_COMMENT ) {
            ShareTarget.WechatMoment.setSelected( 0 );
        } else {
            ShareTarget.WechatMoment.setSelected( 1 );
        }
        ShareTarget.WechatFriends.setSelected( 0 );
        ShareTarget.Sina.setSelected( 0 );
        ShareTarget.QQZone.setSelected( 0 );
        initViews();
    }

    private void initViews() {
        inputField = ( KeyBackEditText ) findViewById( R.id.et_commit );
        inputField.setBackListener(this);
        inputField.addTextChangedListener( this );
        // Read here because onTextChanged caps input against it.
        maxLength = getContext().getResources().getInteger( R.integer.max_gags_comment_length );
        sendButton = findViewById( R.id.iv_send );
        sendButton.setOnClickListener( this );
        momentIcon = ( ImageView ) findViewById( R.id.iv_moment );
        friendsIcon = ( ImageView ) findViewById( R.id.iv_friends );
        sinaIcon = ( ImageView ) findViewById( R.id.iv_sina );
        qqIcon = ( ImageView ) findViewById( R.id.iv_qq );

        momentIcon.setImageResource( ShareTarget.WechatMoment.getIconResource() );
        friendsIcon.setImageResource( ShareTarget.WechatFriends.getIconResource() );
        sinaIcon.setImageResource( ShareTarget.Sina.getIconResource() );
        qqIcon.setImageResource( ShareTarget.QQZone.getIconResource() );

        momentIcon.setOnClickListener( this );
        friendsIcon.setOnClickListener( this );
        sinaIcon.setOnClickListener( this );
        qqIcon.setOnClickListener( this );

    }

    @Override
    public void show() {
        // Window spans the full width and sits at the bottom; attributes are set before super.show
        // so the first display uses them.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setGravity( Gravity.BOTTOM );
        getWindow().setAttributes( layoutParams );
        super.show();
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.iv_send: {
                String note = inputField.getEditableText().toString();
                // The trimmed check rejects whitespace-only input, but the untrimmed note is what
                // gets submitted and shared; blank input shows a toast and the dialog stays open.
                if(note.trim().length()>0)
                {
                    sent = true;
                    // Submit, close, then hand the same text to SendRunnable for sharing.
                    listener.onSubmit( note, commentData );
                    dismiss();
                    // Share to the selected target once the dialog has closed
                    TaskScheduler.schedule(0, new SendRunnable(this, note), 1000);
                }else
                {
                    Toast.makeText(getContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            // Each icon toggles its own target; choosing one clears the other three, so their
            // icons are redrawn from state. toggle returns -1 only for an id none of the four
            // constants carry, so res is a drawable here.
            case R.id.iv_moment: {
                int res = ShareTarget.WechatMoment.toggle();
                if ( res != -1 ) {
                    ( ( ImageView ) v ).setImageResource( res );
                }
                friendsIcon.setImageResource( ShareTarget.WechatFriends.getIconResource() );
                sinaIcon.setImageResource( ShareTarget.Sina.getIconResource() );
                qqIcon.setImageResource( ShareTarget.QQZone.getIconResource() );
            }
            break;
            case R.id.iv_friends: {
                int res = ShareTarget.WechatFriends.toggle();
                if ( res != -1 ) {
                    ( ( ImageView ) v ).setImageResource( res );
                }
                momentIcon.setImageResource( ShareTarget.WechatMoment.getIconResource() );
                sinaIcon.setImageResource( ShareTarget.Sina.getIconResource() );
                qqIcon.setImageResource( ShareTarget.QQZone.getIconResource() );

            }

            break;
            case R.id.iv_sina: {
                int res = ShareTarget.Sina.toggle();
                if ( res != -1 ) {
                    ( ( ImageView ) v ).setImageResource( res );
                }
                momentIcon.setImageResource( ShareTarget.WechatMoment.getIconResource() );
                friendsIcon.setImageResource( ShareTarget.WechatFriends.getIconResource() );
                qqIcon.setImageResource( ShareTarget.QQZone.getIconResource() );
            }
            break;
            case R.id.iv_qq: {
                int res = ShareTarget.QQZone.toggle();
                if ( res != -1 ) {
                    ( ( ImageView ) v ).setImageResource( res );
                }
                momentIcon.setImageResource( ShareTarget.WechatMoment.getIconResource() );
                friendsIcon.setImageResource( ShareTarget.WechatFriends.getIconResource() );
                sinaIcon.setImageResource( ShareTarget.Sina.getIconResource() );
            }
            break;

        }
    }

    @Override
    public void dismiss() {
        if (!this.sent) {
        }
        super.dismiss();
    }

    @Override
    public boolean intercept(KeyEvent event) {
        // Back keys reported by the input field close the dialog and are consumed; other keys
        // return false so normal handling continues.
        if(KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

    }

    @Override
    public void onTextChanged( CharSequence s, int start, int before, int count ) {
        // Keeps at most maxLength-1 characters: with maxLength 140, pasting 150 cuts to 139, puts
        // the cursor at 139 and shows a toast. The setText call re-enters this method, but 139 is
        // not above 139, so it stops there.
        if (s.toString().length() > maxLength-1){
            inputField.setText(s.subSequence(0, maxLength-1));
            inputField.setSelection(maxLength-1);
            Toast.makeText(context, context.getResources().getString(R.string.comment_limits), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void afterTextChanged( Editable s ) {
        // Blank text leaves the button's enabled state unchanged; nonblank text enables it.
        if ( !TextUtils.isEmpty(s.toString().trim()) ) {
            sendButton.setEnabled( s.length() > 0 );
        }

    }

    public void setHintText( String text ) {
        // A space is prepended to every hint.
        inputField.setHint(" " +text);
    }
}
