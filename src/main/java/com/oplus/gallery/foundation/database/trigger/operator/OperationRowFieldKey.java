/*
 * Column-name string constants for the fields of an operation row. As compile-time constants they
 * are inlined wherever they are used.
 */
package com.oplus.gallery.foundation.database.trigger.operator;

import org.jetbrains.annotations.NotNull;

public final class OperationRowFieldKey {
    /**
     * Together with the INSTANCE field, the private constructor leaves exactly one object of this
     * class, and that object holds no state.
     */
    private OperationRowFieldKey() {
    }

    @NotNull
    public static final OperationRowFieldKey INSTANCE = new OperationRowFieldKey();

    @NotNull
    public static final String KEY_MEDIA_ID = "media_id";

    @NotNull
    public static final String KEY_CSHOT_ID = "cshot_id";

    /**
     * The local row key "_id" is a separate column from media_id, so code must pick the one that
     * matches its id.
     */
    @NotNull
    public static final String KEY_LOCAL_ID = "_id";

    @NotNull
    public static final String KEY_MEDIA_TYPE = "media_type";

    @NotNull
    public static final String KEY_DATE_TAKEN = "datetaken";

    @NotNull
    public static final String KEY_DATE_MODIFIED = "date_modified";

    @NotNull
    public static final String KEY_DATA = "_data";

    @NotNull
    public static final String KEY_IS_FAVORITE = "is_favorite";

    @NotNull
    public static final String KEY_TAG_FLAGS = "tagflags";

    @NotNull
    public static final String KEY_BUCKET_NAME = "bucket_display_name";

    @NotNull
    public static final String KEY_BUCKET_ID = "bucket_id";

    /**
     * A bucket is keyed separately by its numeric id, its display name and its path.
     */
    @NotNull
    public static final String KEY_BUCKET_PATH = "bucket_path";

    @NotNull
    public static final String KEY_MIME_TYPE = "mime_type";

    @NotNull
    public static final String KEY_ORIENTATION = "orientation";

    @NotNull
    public static final String KEY_DISPLAY_NAME = "_display_name";

    @NotNull
    public static final String KEY_GENERATION_MODIFIED = "generation_modified";

    @NotNull
    public static final String KEY_INVALID = "invalid";

    @NotNull
    public static final String KEY_IS_PENDING = "is_pending";

    @NotNull
    public static final String KEY_IS_TRASHED = "is_trashed";
}
