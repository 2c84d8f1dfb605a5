/*
 * Lets a caller consume a user click; true skips the default handling.
 */
package com.cm.gags.view;

import com.cm.gags.request.model_cn.UserInfo;

public interface UserClickInterceptor {

    /**
     * intercept event
     */
    boolean intercept(UserInfo info);
}
