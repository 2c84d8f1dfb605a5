/*
 * Holds one user's profile as strings that all start empty, and derives the login state from them:
 * a non-empty SSO token means logged in, and empty() is true unless both UID and platform are set.
 * The nested Builder is itself a UserInfo whose setters write the protected fields and return
 * itself, and build() copies them into a new UserInfo through the copy constructor. toJson
 * flattens the whole profile, tokens included, into a JSON string.
 */
package com.cm.gags.request.base.user;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a user's basic info. It is the older name of UserProperty and overrides every getter
 * of it, so it is handed on wherever a UserProperty is asked for.
 */
public class UserInfo extends UserProperty {
    private static final String TAG = "UserInfo";
    protected String mPlatform = "";
    protected String mNickName = "";
    protected String mUID = "";
    protected String mSSOToken = "";
    protected String mSID = "";
    protected String mEmail = "";
    protected String mIsActive = "";
    protected String mAvatar = "";
    protected String mCTime = "";
    protected String mOpenId = "";
    protected String mUserSign = "";
    protected String mThirdOrginToken = "";

    public UserInfo() {
    }

    /**
     * Copies every field by reference; Strings are immutable, so the copy and the source cannot
     * affect each other afterwards.
     */
    protected UserInfo(UserInfo c) {
        mPlatform = c.mPlatform;
        mNickName = c.mNickName;
        mUID = c.mUID;
        mSSOToken = c.mSSOToken;
        mSID = c.mSID;
        mEmail = c.mEmail;
        mIsActive = c.mIsActive;
        mAvatar = c.mAvatar;
        mCTime = c.mCTime;
        mOpenId = c.mOpenId;
        mUserSign = c.mUserSign;
        mThirdOrginToken = c.mThirdOrginToken;

    }

    /**
     * Sets the same field as setMAvatar and Builder.setAvatar.
     */
    public void setNewAvatar(String newAvatarConfig) {
        this.mAvatar = newAvatarConfig;
    }

    public boolean hasLogin() {
        // A null token counts as empty too, so a user built with a null token is logged out.
        if (TextUtils.isEmpty(mSSOToken)) {
            return false;
        } else {
            return true;
        }
    }

    public String getPlatform() {
        return mPlatform;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getUID() {
        return mUID;
    }

    public String getSSOToken() {
        return mSSOToken;
    }

    public String getSID() {
        return mSID;
    }

    public void setMNickName(String mNickName) {
        this.mNickName = mNickName;
    }

    public void setMAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
    }

    public String getMOpenId() {
        return mOpenId;
    }

    public void setMOpenId(String mOpenId) {
        this.mOpenId = mOpenId;
    }

    /**
     * find() succeeds when any part of the text matches the address pattern, so text that merely
     * contains an address-shaped part also counts as having an email.
     */
    public boolean hasEmail() {
        if (TextUtils.isEmpty(mEmail))
            return false;
        Matcher emailMatcher = Patterns.EMAIL_ADDRESS.matcher(mEmail);
        return emailMatcher.find();
    }

    public void setUserEmail(String s) {
        mEmail = s;
    }

    public String getEmail() {
        return mEmail;
    }

    /**
     * Returns the stored string as it was set, not a boolean.
     */
    public String isActive() {
        return mIsActive;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public String getCTime() {
        return mCTime;
    }

    public String getUserSign() {
        return mUserSign;
    }

    public void setMUserSign(String mUserSign) {
        this.mUserSign = mUserSign;
    }

    public String toJson() {
        // Returned unchanged if a put throws JSONException, so callers always get valid JSON text.
        String json = "{}";
        JSONObject jsonObj = new JSONObject();
        try {
            // The keys are snake_case and include two derived booleans, haslogin and has_email,
            // computed at the moment of the call.
            jsonObj.put("haslogin", hasLogin());
            jsonObj.put("platform", getPlatform());
            jsonObj.put("nickname", getNickName());
            jsonObj.put("uid", getUID());
            jsonObj.put("sso_token", getSSOToken());
            jsonObj.put("sid", getSID());
            jsonObj.put("has_email", hasEmail());
            jsonObj.put("email", getEmail());
            jsonObj.put("is_active", isActive());
            jsonObj.put("avatar", getAvatar());
            jsonObj.put("ctime", getCTime());
            jsonObj.put("user_sign", getUserSign());
            jsonObj.put("third_orgin_token", getThirdOrginToken());
            json = jsonObj.toString();
        } catch (JSONException ex) {

        }
        return json;
    }

    /**
     * True when either UID or platform is empty or null; for example UID "42" with platform ""
     * gives true.
     */
    public boolean empty() {
        return !((!TextUtils.isEmpty(mUID))
                && (!TextUtils.isEmpty(mPlatform)));
    }


    /**
     * Extends UserInfo so its setters can write the protected fields directly; the copying
     * constructor lets an existing user be edited and rebuilt.
     */
    public static class Builder extends UserInfo {

        public Builder() {
        }

        public Builder(UserInfo c) {
            super(c);
        }

        public Builder setPlatform(String value) {
            this.mPlatform = value;
            return this;
        }

        public Builder setNickName(String value) {
            this.mNickName = value;
            return this;
        }

        public Builder setUID(String value) {
            this.mUID = value;
            return this;
        }

        public Builder setSSOToken(String value) {
            this.mSSOToken = value;
            return this;
        }

        public Builder setSID(String value) {
            this.mSID = value;
            return this;
        }

        public Builder setEmail(String value) {
            this.mEmail = value;
            return this;
        }

        public Builder setActive(String value) {
            this.mIsActive = value;
            return this;
        }

        public Builder setAvatar(String value) {
            this.mAvatar = value;
            return this;
        }

        public Builder setCTime(String value) {
            this.mCTime = value;
            return this;
        }

        public Builder setOpenId(String value) {
            this.mOpenId = value;
            return this;
        }

        public Builder setUserSign(String value) {
            this.mUserSign = value;
            return this;
        }

        public Builder setThirdOrginToken(String value) {
            this.mThirdOrginToken = value;
            return this;
        }

        /**
         * Returns a separate UserInfo, so setter calls made on the builder afterwards do not
         * change it.
         */
        public UserInfo build() {
            return new UserInfo(this);
        }
    }

    public String getThirdOrginToken() {
        return this.mThirdOrginToken;
    }

}
