package com.cm.gags.request.base.user;

import android.text.TextUtils;

/**
 * Mutable subclass with chained setters; it can also start from an existing UserProperty to edit a
 * copy.
 */
public class UserProperty$Builder extends UserProperty {
    public UserProperty$Builder() {
    }

    public UserProperty$Builder(UserProperty info) {
        super(info);
    }

    public UserProperty$Builder setPlatform(String platform) {
        mPlatform = platform;
        return this;
    }

    public UserProperty$Builder setNickName(String nickName) {
        mNickName = nickName;
        return this;
    }

    public UserProperty$Builder setUID(String uid) {
        mUID = uid;
        return this;
    }

    public UserProperty$Builder setSSOToken(String sso_token) {
        mSSOToken = sso_token;
        return this;
    }

    public UserProperty$Builder setSID(String sid) {
        mSID = sid;
        return this;
    }

    public UserProperty$Builder setEmail(String email) {
        mEmail = email;
        return this;
    }

    public UserProperty$Builder setActive(String isActive) {
        mIsActive = isActive;
        return this;
    }

    public UserProperty$Builder setAvatar(String avatar) {
        mAvatar = avatar;
        return this;
    }

    public UserProperty$Builder setCTime(String cTime) {
        mCTime = cTime;
        return this;
    }

    public UserProperty$Builder setOpenId(String openId) {
        mOpenId = openId;
        return this;
    }

    public UserProperty$Builder setUserSign(String userSign) {
        mUserSign = userSign;
        return this;
    }

    public UserProperty$Builder setThirdOrginToken(String thirdOrginToken) {
        mThirdOrginToken = thirdOrginToken;
        return this;
    }



    /**
     * "1" and "2" map to fixed labels, "0", null or empty to the default label, and anything else
     * is stored as given.
     */
    public UserProperty$Builder setUserGender(String gender) {
        if ("1".equals(gender)) {
            mUserGender = "男";
        } else if ("2".equals(gender)) {
            mUserGender = "女";
        } else if ("0".equals(gender) || TextUtils.isEmpty(gender)) {
            mUserGender = "未知";
        } else {
            mUserGender = gender;
        }
        return this;
    }

    /**
     * Returns a separate UserProperty, so later setter calls on this builder do not change it.
     */
    public UserProperty build() {
        return new UserProperty(this);
    }
}
