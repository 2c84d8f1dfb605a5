package com.cm.gags.dialog;

/**
 * Type of NewMainActivity's mHelper field, which nothing sets or calls yet.
 */
public class DialogHelper {
}
