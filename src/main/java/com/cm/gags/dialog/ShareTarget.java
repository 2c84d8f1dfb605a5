/*
 * Holds a mutable 0 or 1 selection for each of four share targets and maps it to an unchosen or
 * chosen icon. Enum constants are single instances, so the state is shared by every CommentDialog
 * and SendRunnable; CommentDialog resets it through setSelected and changes it through toggle,
 * which clears the others whenever it chooses one.
 */
package com.cm.gags.dialog;

import com.cm.gags.R;

enum ShareTarget
{
    WechatMoment( R.id.iv_moment, 1 ),
    WechatFriends( R.id.iv_friends, 0 ),
    Sina( R.id.iv_sina, 0 ),
    QQZone( R.id.iv_qq, 0 );

    /**
     * Holds a view id, not a drawable; it only identifies the constant inside getIconResource and
     * toggle.
     */
    private final int iconResId;
    /**
     * 1 means chosen; any other value counts as unchosen, since callers compare with 1.
     */
    private int selected;

    ShareTarget( int iconResId, int selected )
    {
        this.iconResId = iconResId;
        this.selected = selected;
    }

    int getIconResource()
    {
        // Ids other than the first three fall through to the QQ drawables.
        return iconResId == R.id.iv_moment ?
                ( selected == 1 ? R.drawable.wxmessage_push_icon : R.drawable.wxmessage_unpush_icon ) :
                ( iconResId == R.id.iv_friends ?
                        ( selected == 1 ? R.drawable.wxgroupchat_push_icon : R.drawable.wxgroupchat_unpush_icon ) :
                        ( iconResId == R.id.iv_sina ?
                                ( selected == 1 ? R.drawable.weibo_push_icon : R.drawable.weibo_unpush_icon ) :
                                ( selected == 1 ? R.drawable.qqgroupchat_push_icon : R.drawable.qqgroupchat_unpush_icon )
                        )
                );
    }

    // Selecting one target clears the others; returns the new icon or -1
    int toggle()
    {
        // e.g. with WechatMoment chosen, tapping Sina clears WechatMoment, WechatFriends and
        // QQZone, sets Sina to 1 and returns the weibo push icon; tapping Sina again leaves
        // nothing chosen.
        if ( iconResId == R.id.iv_moment )
        {
            if ( selected == 0 )
            {
                WechatFriends.setSelected( 0 );
                Sina.setSelected( 0 );
                QQZone.setSelected( 0 );
                selected = 1;
                return R.drawable.wxmessage_push_icon;
            }
            else
            {
                selected = 0;
                return R.drawable.wxmessage_unpush_icon;
            }
        }
        else if ( iconResId == R.id.iv_friends )
        {
            if ( selected == 0 )
            {
                WechatMoment.setSelected( 0 );
                Sina.setSelected( 0 );
                QQZone.setSelected( 0 );
                selected = 1;
                return R.drawable.wxgroupchat_push_icon;
            }
            else
            {
                selected = 0;
                return R.drawable.wxgroupchat_unpush_icon;
            }
        }
        else if ( iconResId == R.id.iv_sina )
        {
            if ( selected == 0 )
            {
                WechatMoment.setSelected( 0 );
                WechatFriends.setSelected( 0 );
                QQZone.setSelected( 0 );
                selected = 1;
                return R.drawable.weibo_push_icon;
            }
            else
            {
                selected = 0;
                return R.drawable.weibo_unpush_icon;
            }
        }
        else if ( iconResId == R.id.iv_qq )
        {
            if ( selected == 0 )
            {
                WechatMoment.setSelected( 0 );
                WechatFriends.setSelected( 0 );
                Sina.setSelected( 0 );
                selected = 1;
                return R.drawable.qqgroupchat_push_icon;
            }
            else
            {
                selected = 0;
                return R.drawable.qqgroupchat_unpush_icon;
            }
        }
        // Reached only if iconResId matches none of the four ids.
        return -1;
    }

    /**
     * Writes directly without clearing the other targets.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getSelected() {
        return selected;
    }
}
