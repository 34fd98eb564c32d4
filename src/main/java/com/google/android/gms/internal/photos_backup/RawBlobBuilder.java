/*
 * Builder seeded from RawBlob's shared default instance; setRawBlobData checks mutability,
 * delegates to RawBlob.setRawBlobData on the wrapped instance and returns this for chaining.
 */
package com.google.android.gms.internal.photos_backup;

public final class RawBlobBuilder extends GeneratedBuilder implements MessageOrBuilder {
    private RawBlobBuilder() {
        super(RawBlob.getDefaultInstance());
    }

    public final RawBlobBuilder setRawBlobData(ByteString byteString) {
        ensureMutable();
        RawBlob.setRawBlobData((RawBlob) this.instance, byteString);
        return this;
    }

    public RawBlobBuilder(KeyBundleFieldMap keyBundleFieldMap) {
        super(RawBlob.getDefaultInstance());
    }
}
