/*
 * Holds the login response fields parsed by Gson: the auth token and the user's avatar, name,
 * signature and UID, read through getters only. It is Serializable, so the whole object can be
 * passed along or stored with Java serialization.
 */
package com.cm.gags.request.model_cn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginAuthInfo implements Serializable{

    @Expose
    @SerializedName("auth_token")
    private String mAuthToken;

    @Expose
    @SerializedName("user_avatar")
    private String mAuthIcon;

    @Expose
    @SerializedName("user_name")
    private String mAuthName;

    @Expose
    @SerializedName("user_sign")
    private String mUserSign;//用户个性签名
    
    @Expose
    @SerializedName("user_uid")
    private String mUserUid;

    
    public String getUserUid() {
        return mUserUid;
    }

    public String getAuthToken() {
        return mAuthToken;
    }

    public String getAuthIcon() {
        return mAuthIcon;
    }

    public String getAuthName() {
        return mAuthName;
    }
    
    public String getUserSign() {
        return mUserSign;
    }
}
