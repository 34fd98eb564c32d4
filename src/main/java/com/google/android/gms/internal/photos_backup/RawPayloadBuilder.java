/*
 * Builder seeded from RawPayload's shared default; setRawData runs ensureMutable before calling
 * RawPayload.setRawData on the wrapped instance, then returns this so calls can chain.
 */
package com.google.android.gms.internal.photos_backup;

public final class RawPayloadBuilder extends GeneratedBuilder implements MessageOrBuilder {
    private RawPayloadBuilder() {
        super(RawPayload.getDefaultInstance());
    }

    public final RawPayloadBuilder setRawData(ByteString byteString) {
        ensureMutable();
        RawPayload.setRawData((RawPayload) this.instance, byteString);
        return this;
    }

    public RawPayloadBuilder(ProfileSettingsFieldMap profileSettingsFieldMap) {
        super(RawPayload.getDefaultInstance());
    }
}
