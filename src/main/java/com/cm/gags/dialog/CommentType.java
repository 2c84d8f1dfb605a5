/*
 * Comment kinds; MINOR_COMMENT opens CommentDialog with no share target chosen.
 */
package com.cm.gags.dialog;

public enum CommentType
{
    MAIN_COMMENT, MINOR_COMMENT
}
