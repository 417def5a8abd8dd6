/*
 * A mutable account record that DBUtil stores in the a8Users table, Util keeps partly in
 * SharedPreferences, and components pass to each other as a Parcelable. Each store keeps a
 * different subset. The table leaves out authCode and the third-party token and uid fields.
 * Preferences keep only uid, token, user name, password, fast and thirdType. The parcel carries
 * every field. An object read back from either store therefore has its remaining fields null or
 * zero.
 */
package com.sollarix.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description: 用户实体
 *
 * thirdType: 0 guest, 1 email, 2 Facebook, 3 Google.
 */
public class UserTO implements Parcelable {
    /**
     * Stored in the MID column and used as the key by every saved-user lookup and update in
     * DBUtil.
     */
    private String uid;
    private String token;
    private String userName;
    private String nickName;
    private String password;
    private String authCode;
    /**
     * Stored as IS_FAST 1 or 0 in the database and as a byte in the parcel.
     */
    private boolean fast;
    private int thirdType;
    private String thirdToken;
    private String thirdUid;
    private String fbBusinessToken;
    private long lastLoginTime;
    /**
     * DBUtil.saveUser treats 0 as unset and keeps the stored value.
     */
    private long lastTipTime;

    /**
     * Every field starts as null, false or 0.
     */
    public UserTO() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    protected UserTO(Parcel in) {
        uid = in.readString();
        token = in.readString();
        userName = in.readString();
        nickName = in.readString();
        password = in.readString();
        authCode = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written by writeToParcel.
        fast = in.readByte() != 0;
        thirdType = in.readInt();
        thirdToken = in.readString();
        thirdUid = in.readString();
        fbBusinessToken = in.readString();
        lastLoginTime = in.readLong();
        lastTipTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must take the same position here and in the Parcel constructor, or every
        // later field is read from the wrong bytes.
        dest.writeString(uid);
        dest.writeString(token);
        dest.writeString(userName);
        dest.writeString(nickName);
        dest.writeString(password);
        dest.writeString(authCode);
        dest.writeByte((byte) (fast ? 1 : 0));
        dest.writeInt(thirdType);
        dest.writeString(thirdToken);
        dest.writeString(thirdUid);
        dest.writeString(fbBusinessToken);
        dest.writeLong(lastLoginTime);
        dest.writeLong(lastTipTime);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so there are no special contents to flag.
        return 0;
    }

    /**
     * Android uses this to rebuild a UserTO from a Parcel, for example out of a Bundle or Intent;
     * it delegates to the Parcel constructor.
     */
    public static final Creator<UserTO> CREATOR = new Creator<UserTO>() {
        @Override
        public UserTO createFromParcel(Parcel in) {
            return new UserTO(in);
        }

        @Override
        public UserTO[] newArray(int size) {
            return new UserTO[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public boolean isFast() {
        return fast;
    }

    public void setFast(boolean fast) {
        this.fast = fast;
    }

    public int getThirdType() {
        return thirdType;
    }

    public void setThirdType(int thirdType) {
        this.thirdType = thirdType;
    }

    public String getThirdToken() {
        return thirdToken;
    }

    public void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }

    public String getThirdUid() {
        return thirdUid;
    }

    public void setThirdUid(String thirdUid) {
        this.thirdUid = thirdUid;
    }

    public String getFbBusinessToken() {
        return fbBusinessToken;
    }

    public void setFbBusinessToken(String fbBusinessToken) {
        this.fbBusinessToken = fbBusinessToken;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public long getLastTipTime() {
        return lastTipTime;
    }

    public void setLastTipTime(long lastTipTime) {
        this.lastTipTime = lastTipTime;
    }
}
