/*
 * Defines the Wire protocol-buffer request message with a required string imei at tag 1, an
 * optional int32 bizType at tag 2 and an optional string duid at tag 3, plus preserved unknown
 * fields. The fields are declared in a different order from their tag numbers, and the adapter
 * writes them as tags 1, 3, 2 while its decoder accepts any order. Builder.build is where the
 * required field is enforced, so decoding bytes without tag 1 fails there. The nested adapter and
 * builder follow the same pattern as Result.
 */
package com.oplus.gallery.business_lib.model.data.memories.userprofile.protocol;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * UserProfileRequest
 */
public final class UserProfileRequest extends Message<UserProfileRequest, UserProfileRequest.Builder> {
    private static final long serialVersionUID = 0L;

    public final static ProtoAdapter<UserProfileRequest> ADAPTER = new UserProfileRequestAdapter();

    /**
     * IMEI
     */
    public final static String DEFAULT_IMEI = "";

    /**
     * DUID
     */
    public final static String DEFAULT_DUID = "";

    /**
     * BIZTYPE
     */
    public final static Integer DEFAULT_BIZTYPE = 0;

    /**
     * REQUIRED makes imei the one field written unconditionally; equals, hashCode, encodedSize,
     * encode and toString all use it without a null check, so it must be non-null.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED,
            tag = 1
    )
    public final String imei;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 3
    )
    public final String duid;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 2
    )
    public final Integer bizType;

    /**
     * UserProfileRequest
     *
     * @param imei
     * @param duid
     * @param bizType
     */
    public UserProfileRequest(@NonNull String imei, @Nullable String duid, @Nullable Integer bizType) {
        // Neither constructor checks imei; only Builder.build rejects a null value.
        this(imei, duid, bizType, ByteString.EMPTY);
    }

    /**
     * UserProfileRequest
     *
     * @param imei
     * @param duid
     * @param bizType
     * @param unknownFields
     */
    public UserProfileRequest(@NonNull String imei, @Nullable String duid, @Nullable Integer bizType, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.imei = imei;
        this.duid = duid;
        this.bizType = bizType;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UserProfileRequest)) return false;
        UserProfileRequest o = (UserProfileRequest) other;
        // imei is compared directly, while the optional fields go through Internal.equals, which
        // accepts nulls; unknown fields take part as well.
        return unknownFields().equals(o.unknownFields())
                && imei.equals(o.imei)
                && Internal.equals(duid, o.duid)
                && Internal.equals(bizType, o.bizType);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Fields fold in as imei, then duid, then bizType, each as result * 37 plus its hash;
            // a null optional field adds 0.
            result = result * 37 + imei.hashCode();
            result = result * 37 + (duid != null ? duid.hashCode() : 0);
            result = result * 37 + (bizType != null ? bizType.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Starts with imei because it is always present, and replace then swaps the leading comma
        // and space for the prefix. Example: imei a and bizType 2 with no duid give
        // UserProfileRequest{imei=a, bizType=2}.
        StringBuilder builder = new StringBuilder(", imei=");
        builder.append(imei);
        if (duid != null) builder.append(", duid=").append(duid);
        if (bizType != null) builder.append(", bizType=").append(bizType);
        return builder.replace(0, 2, "UserProfileRequest{").append('}').toString();
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.imei = imei;
        builder.duid = duid;
        builder.bizType = bizType;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class UserProfileRequestAdapter extends ProtoAdapter<UserProfileRequest> {
        public UserProfileRequestAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, UserProfileRequest.class);
        }

        @Override
        public int encodedSize(UserProfileRequest value) {
            // Mirrors encode: tag 1 always counts, tags 3 and 2 only when set, plus the raw
            // unknown bytes.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.imei)
                    + (value.duid != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.duid) : 0)
                    + (value.bizType != null ? ProtoAdapter.INT32.encodedSizeWithTag(2, value.bizType) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, UserProfileRequest value) throws IOException {
            // Writes tag 3 before tag 2; a decoder that switches on the tag, like the one below,
            // reads either order.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.imei);
            if (value.duid != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.duid);
            if (value.bizType != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.bizType);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public UserProfileRequest decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Stops when nextTag returns -1; a repeated tag keeps its last value because each
            // setter overwrites.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.imei(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.duid(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.bizType(ProtoAdapter.INT32.decode(reader));
                        break;
                    // Unknown tags are decoded by their wire encoding and kept on the builder, so
                    // they re-encode unchanged.
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // Its return value is unused; the builder already holds the unknown fields.
            reader.endMessageAndGetUnknownFields(token);
            return builder.build();
        }

        @Override
        public UserProfileRequest redact(UserProfileRequest value) {
            // Keeps imei, duid and bizType and drops only the unknown fields.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<UserProfileRequest, Builder> {
        public String imei;

        public String duid;

        public Integer bizType;

        /**
         * imei cannot be null
         *
         * @param imei
         * @return Builder
         */
        public Builder imei(@NonNull String imei) {
            this.imei = imei;
            return this;
        }

        /**
         * duid
         *
         * @param duid
         * @return Builder
         */
        public Builder duid(@Nullable String duid) {
            this.duid = duid;
            return this;
        }

        /**
         * bizType
         *
         * @param bizType
         * @return Builder
         */
        public Builder bizType(@Nullable Integer bizType) {
            this.bizType = bizType;
            return this;
        }

        @Override
        public UserProfileRequest build() {
            // Throws the exception built by Internal.missingRequiredFields when imei was never
            // set, which also makes decode fail for input lacking tag 1.
            if (imei == null) {
                throw Internal.missingRequiredFields(imei, "imei");
            }
            return new UserProfileRequest(imei, duid, bizType, super.buildUnknownFields());
        }
    }
}
