/*
 * Lets a handler inspect a key event and report whether it consumed it.
 */
package com.cm.gags.view;

import android.view.KeyEvent;

public interface KeyInterceptor {
    /**
     * 拦截按键事件
     * @return 是否拦截了事件
     */
    boolean intercept(KeyEvent event);
}
