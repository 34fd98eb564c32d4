/*
 * Parcelable value holding an account name, type and token, with an empty name or type replaced by
 * a default. Equality and hashing use name and type only, and toString masks the name and token so
 * that logs show only a few of their characters.
 */
package com.heytap.cloud.sdk.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Account implements Parcelable {
    /**
     * Seed and multiplier used by hashCode to combine the name and type hashes.
     */
    public static final int HASH_REFACTOR1 = 17;
    public static final int HASH_REFACTOR2 = 31;
    private static final int HIDE_MIDDLE_INFO_LEN2 = 2;
    private static final int HIDE_MIDDLE_INFO_LEN3 = 3;
    public static final String ACCOUNT_TYPE_HEYTAP = "heytap";
    public static final String ACCOUNT_NAME_HEYTAP = "heytap";
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        public Account createFromParcel(Parcel source) {
            return new Account(source);
        }

        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
    private final String mName;
    private final String mToken;
    private final String mType;

    public Account(String name, String type) {
        this(name, type, "");
    }

    public Account(String name, String type, String token) {
        // TextUtils.isEmpty treats both null and "" as empty, so either becomes the default; the
        // token gets no default and may stay null.
        if (TextUtils.isEmpty(name)) {
            name = ACCOUNT_NAME_HEYTAP;
        }

        if (TextUtils.isEmpty(type)) {
            type = ACCOUNT_TYPE_HEYTAP;
        }

        this.mName = name;
        this.mType = type;
        this.mToken = token;
    }

    /**
     * Reads fields in the order writeToParcel writes them (name, type, token); no defaults are
     * applied on this path.
     */
    public Account(Parcel in) {
        this.mName = in.readString();
        this.mType = in.readString();
        this.mToken = in.readString();
    }

    /**
     * Examples: "ab" becomes "a***b", "abc" becomes "a***c", "x" becomes "x***", "" becomes "",
     * and longer strings keep two characters from each end around "***".
     */
    private static String hideMiddleInfo(String info) {
        if (info == null) {
            return null;
        }

        int len = info.length();
        if (len > HIDE_MIDDLE_INFO_LEN3) {
            return String.valueOf(info.charAt(1)) + info.charAt(0) + "***" + info.charAt(len - 2) + info.charAt(len - 1);
        } else if (len == HIDE_MIDDLE_INFO_LEN2 || len == HIDE_MIDDLE_INFO_LEN3) {
            return info.charAt(0) + "***" + info.charAt(len - 1);
        } else {
            return len == 1 ? info + "***" : "";
        }
    }
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof Account)) {
            return false;
        } else {
            Account other = (Account) obj;
            // The token is not compared, so two accounts differing only in token are equal,
            // matching hashCode.
            return this.mName.equals(other.mName) && this.mType.equals(other.mType);
        }
    }

    public int describeContents() {
        return 0;
    }

    public String getName() {
        return this.mName;
    }

    public String getToken() {
        return this.mToken;
    }

    public String getType() {
        return this.mType;
    }

    public int hashCode() {
        // result starts as 17 * 31 = 527 plus the name hash, then is multiplied by 31 and the type
        // hash is added.
        int result = HASH_REFACTOR1 * HASH_REFACTOR2 + this.mName.hashCode();
        return HASH_REFACTOR2 * result + this.mType.hashCode();
    }

    public String toString() {
        return "Account {name=" + hideMiddleInfo(this.mName) + ", type=" + this.mType + ", token=" + hideMiddleInfo(this.mToken) + "}";
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must stay identical to the read order in the Parcel constructor.
        dest.writeString(this.mName);
        dest.writeString(this.mType);
        dest.writeString(this.mToken);
    }
}
