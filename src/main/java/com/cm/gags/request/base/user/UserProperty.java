/*
 * Holds a signed-in user's account data as strings, all starting empty except gender, which starts
 * as the Chinese word for unknown. Values are set either through a few plain setters or through
 * the nested Builder, which extends the class so its chained setters write the inherited fields
 * directly and build copies them into a new plain instance. Login state is derived from the SSO
 * token, and toJson exports every field plus two derived flags.
 */
package com.cm.gags.request.base.user;

import android.text.TextUtils;
import android.util.Patterns;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;

public class UserProperty {
    private final static String TAG = "UserInfo";

    /**
     * Empty-string defaults mean getters return null only when a setter was given null.
     */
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

    // 第三方授权之后返回的token值
    protected String mThirdOrginToken = "";

    protected String mUserGender = "未知";

    public void setNewAvatar(String newUrl) {
        mAvatar = newUrl;
    }

    /**
     * Login depends only on a non-empty SSO token; the UID and platform are not checked here.
     */
    public boolean hasLogin() {
        return !TextUtils.isEmpty(mSSOToken);
    }

    public UserProperty() {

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

    public void setMNickName(String nickname) {
        mNickName = nickname;
    }

    public void setMAvatar(String avatar) {
        mAvatar = avatar;
    }

    public String getMOpenId() {
        return mOpenId;
    }

    public void setMOpenId(String mOpenId) {
        this.mOpenId = mOpenId;
    }

    /**
     * find() succeeds if an address pattern appears anywhere in the string, not only when the
     * whole string is one.
     */
    public boolean hasEmail() {
        if (TextUtils.isEmpty(mEmail)) {
            return false;
        }
        Matcher emailMatcher = Patterns.EMAIL_ADDRESS.matcher(mEmail);
        return emailMatcher.find();
    }

    public void setUserEmail(String email) {
        mEmail = email;
    }

    public String getEmail() {
        return mEmail;
    }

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

    public void setMUserSign(String usersign) {
        mUserSign = usersign;
    }

    /**
     * Stores the value as given, without the code-to-word mapping that the Builder's setUserGender
     * applies.
     */
    public void setGender(String sex) {
        mUserGender = sex;
    }

    /**
     * If any put throws JSONException the partly built object is discarded and "{}" is returned; a
     * null field is left out, since Android's JSONObject.put removes the key for a null value.
     */
    public String toJson() {
        String user = "{}";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("haslogin", hasLogin());
            jsonObject.put("platform", getPlatform());
            jsonObject.put("nickname", getNickName());
            jsonObject.put("uid", getUID());
            jsonObject.put("sso_token", getSSOToken());
            jsonObject.put("sid", getSID());
            jsonObject.put("has_email", hasEmail());
            jsonObject.put("email", getEmail());
            jsonObject.put("is_active", isActive());
            jsonObject.put("avatar", getAvatar());
            jsonObject.put("ctime", getCTime());
            jsonObject.put("user_sign", getUserSign());
            jsonObject.put("third_orgin_token", getThirdOrginToken());
            jsonObject.put("user_gender", getUserGender());
            user = jsonObject.toString();
        } catch (JSONException e) {
        }
        return user;
    }

    /**
     * Copies each field reference one by one; build() uses this so a Builder changed after
     * building does not alter the result.
     */
    protected UserProperty(UserProperty info) {
        mPlatform = info.mPlatform;
        mNickName = info.mNickName;
        mUID = info.mUID;
        mSSOToken = info.mSSOToken;
        mSID = info.mSID;
        mEmail = info.mEmail;
        mIsActive = info.mIsActive;
        mAvatar = info.mAvatar;
        mCTime = info.mCTime;
        mOpenId = info.mOpenId;
        mUserSign = info.mUserSign;
        mThirdOrginToken = info.mThirdOrginToken;
        mUserGender = info.mUserGender;
    }

    /**
     * True when either the UID or the platform is empty, whatever the token says.
     */
    public boolean empty() {
        return TextUtils.isEmpty(mUID) || TextUtils.isEmpty(mPlatform);
    }

    public String getThirdOrginToken() {
        return mThirdOrginToken;
    }

    public String getUserGender() {
        return mUserGender;
    }

    /**
     * As a subclass, a Builder is itself a UserProperty, so it can be passed anywhere one is
     * expected even before build().
     */
    public static class Builder extends UserProperty {
        public Builder() {
        }

        public Builder(UserProperty info) {
            super(info);
        }

        public Builder setPlatform(String platform) {
            mPlatform = platform;
            return this;
        }

        public Builder setNickName(String nickName) {
            mNickName = nickName;
            return this;
        }

        public Builder setUID(String uid) {
            mUID = uid;
            return this;
        }

        public Builder setSSOToken(String sso_token) {
            mSSOToken = sso_token;
            return this;
        }

        public Builder setSID(String sid) {
            mSID = sid;
            return this;
        }

        public Builder setEmail(String email) {
            mEmail = email;
            return this;
        }

        public Builder setActive(String isActive) {
            mIsActive = isActive;
            return this;
        }

        public Builder setAvatar(String avatar) {
            mAvatar = avatar;
            return this;
        }

        public Builder setCTime(String cTime) {
            mCTime = cTime;
            return this;
        }

        public Builder setOpenId(String openId) {
            mOpenId = openId;
            return this;
        }

        public Builder setUserSign(String userSign) {
            mUserSign = userSign;
            return this;
        }

        public Builder setThirdOrginToken(String thirdOrginToken) {
            mThirdOrginToken = thirdOrginToken;
            return this;
        }



        /**
         * Maps "1" to the Chinese word for male, "2" to the word for female, and "0", empty or
         * null to unknown; any other string, such as a word already in Chinese, is kept as it is.
         */
        public Builder setUserGender(String gender) {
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

        public UserProperty build() {
            return new UserProperty(this);
        }
    }
}
