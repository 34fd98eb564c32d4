/*
 * Holds one dictionary chunk as read from JSON by Gson: an md5 string and a data URI. Helpers turn
 * the URI into a Uri or into the file name after its last slash.
 */
package com.oplus.gallery.business_lib.model.search.cloud;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.io.Serializable;

/**
 * Entity information of a single dict chunk, including the file uri and its md5.
 */
public class LabelDictChunk implements Serializable {
    private static final String TAG = "LabelDictChunk";
    /**
     * Gson fills these fields from the JSON keys given in SerializedName, not from the Java field
     * names.
     */
    @SerializedName("dict_data_md5")
    private String mMD5;
    @SerializedName("dict_data_uri")
    private String mDictUri;

    /**
     * Returns the text after the last '/'; for example, "a/b/en_us.dic" gives "en_us.dic". With no
     * '/', lastIndexOf gives -1, so the whole string is returned. A null or empty URI gives null.
     */
    public String getDictName() {
        if (TextUtils.isEmpty(mDictUri)) {
            return null;
        }
        try {
            int index = mDictUri.lastIndexOf("/");
            return mDictUri.substring(index + 1, mDictUri.length());
        } catch (Exception e) {
            GLog.e(TAG, "getDictName", e);
        }
        return null;
    }

    /**
     * A null or empty URI returns null instead of being parsed.
     */
    public Uri getDictUri() {
        if (TextUtils.isEmpty(mDictUri)) {
            return null;
        }
        return Uri.parse(mDictUri);
    }

    public String getMD5() {
        return mMD5;
    }

    @Override
    public String toString() {
        return "LabelDictChunk{" +
                "mMD5='" + mMD5 + '\'' +
                ", mDictUri='" + mDictUri + '\'' +
                '}';
    }
}
