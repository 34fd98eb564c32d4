/*
 * Abstract base for operations keyed by Uri: subclasses supply insert, a parameter query and a
 * JSON update, and work through the public delegate that the chosen constructor fills in.
 */
package com.oplus.aiunit.vision;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.oplus.gallery.standard_lib.codec.glide.util.Util;

import org.json.JSONObject;

public abstract class AbstractContentAccessor {

    // Either a ContentResolver or a queue, depending on the constructor used
    public Object delegate;

    /**
     * The context must be non-null, because its resolver is fetched once here and stored.
     */
    public AbstractContentAccessor(Context context) {
        this.delegate = context.getContentResolver();
    }

    public AbstractContentAccessor() {
        // The argument 20 is passed to Util.createQueue unchanged, and no ContentResolver exists
        // on this path.
        this.delegate = Util.createQueue(20);
    }

    public abstract int insert(Uri uri, ContentValues contentValues);

    public abstract String[] queryParameters(Uri uri, int index);

    public abstract int updateFromJson(Uri uri, JSONObject jsonObject);
}
