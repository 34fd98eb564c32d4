/*
 * Builder seeded with DataBlob's shared default instance; DataBlob.dynamicMethod creates it
 * through the public constructor with null.
 */
package com.google.android.gms.internal.photos_backup;

public final class DataBlobBuilder extends GeneratedBuilder implements MessageOrBuilder {
    private DataBlobBuilder() {
        super(DataBlob.getDefaultInstance());
    }

    public DataBlobBuilder(RawBlobFieldMap rawBlobFieldMap) {
        super(DataBlob.getDefaultInstance());
    }
}
