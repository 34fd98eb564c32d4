/*
 * Defines the Wire protocol-buffer response message that nests a Result at tag 1 and a UserProfile
 * at tag 2, both optional, and keeps unknown fields. Its adapter delegates each nested field to
 * that type's own ADAPTER for sizing, encoding, decoding and redaction, so changes to those types
 * flow through here. Builder collects the decoded fields, and build creates the immutable message
 * without any required-field check.
 */
package com.oplus.gallery.business_lib.model.data.memories.userprofile.protocol;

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
 * UserProfileResponse
 */
public final class UserProfileResponse extends Message<UserProfileResponse, UserProfileResponse.Builder> {
    private static final long serialVersionUID = 0L;

    public final static ProtoAdapter<UserProfileResponse> ADAPTER = new UserProfileResponseAdapter();

    @WireField(
            adapter = "com.oplus.gallery3d.memories.protocol.Result#ADAPTER",
            tag = 1
    )
    public final Result result;

    @WireField(
            adapter = "com.oplus.gallery3d.memories.protocol.UserProfile#ADAPTER",
            tag = 2
    )
    public final UserProfile userProfile;

    /**
     * UserProfileResponse
     *
     * @param result
     * @param userProfile
     */
    public UserProfileResponse(@Nullable Result result, @Nullable UserProfile userProfile) {
        this(result, userProfile, ByteString.EMPTY);
    }

    /**
     * UserProfileResponse
     *
     * @param result
     * @param userProfile
     * @param unknownFields
     */
    public UserProfileResponse(@Nullable Result result, @Nullable UserProfile userProfile, ByteString unknownFields) {
        // Either nested message may be null; the methods below handle null for both.
        super(ADAPTER, unknownFields);
        this.result = result;
        this.userProfile = userProfile;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UserProfileResponse)) return false;
        UserProfileResponse o = (UserProfileResponse) other;
        // Nested messages are compared with their own equals, and Result's equals also compares
        // its unknown fields.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(result, o.result)
                && Internal.equals(userProfile, o.userProfile);
    }

    @Override
    public int hashCode() {
        // The local named result shadows the field, hence this.result below. The value is cached
        // in Message's hashCode field, and zero means not computed yet.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (this.result != null ? this.result.hashCode() : 0);
            result = result * 37 + (userProfile != null ? userProfile.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Appends the nested toString output: a response holding only a Result with code 0 prints
        // UserProfileResponse{result=Result{code=0}}.
        if (result != null) builder.append(", result=").append(result);
        if (userProfile != null) builder.append(", userProfile=").append(userProfile);
        return builder.replace(0, 2, "UserProfileResponse{").append('}').toString();
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.result = result;
        builder.userProfile = userProfile;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class UserProfileResponseAdapter extends ProtoAdapter<UserProfileResponse> {
        public UserProfileResponseAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, UserProfileResponse.class);
        }

        @Override
        public int encodedSize(UserProfileResponse value) {
            // Nested sizes come from the nested adapters and include each field's tag and length
            // prefix, matching what encode writes.
            return (value.result != null ? Result.ADAPTER.encodedSizeWithTag(1, value.result) : 0)
                    + (value.userProfile != null ? UserProfile.ADAPTER.encodedSizeWithTag(2, value.userProfile) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, UserProfileResponse value) throws IOException {
            // Writes result, then userProfile; a null field is skipped entirely rather than
            // written as an empty message.
            if (value.result != null) Result.ADAPTER.encodeWithTag(writer, 1, value.result);
            if (value.userProfile != null) {
                UserProfile.ADAPTER.encodeWithTag(writer, 2, value.userProfile);
            }
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public UserProfileResponse decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at this message's end. A nested message repeated on the wire
            // replaces the earlier one instead of merging with it.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        // The nested decode reads only the nested message's bytes and returns,
                        // leaving the reader at the next outer tag.
                        builder.result(Result.ADAPTER.decode(reader));
                        break;
                    case 2:
                        builder.userProfile(UserProfile.ADAPTER.decode(reader));
                        break;
                    // Unknown tags are decoded by their wire encoding and kept for re-encoding.
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // The return value is unused; the unknown fields are already on the builder.
            reader.endMessageAndGetUnknownFields(token);
            return builder.build();
        }

        @Override
        public UserProfileResponse redact(UserProfileResponse value) {
            // Nested messages are redacted by their own adapters, which for Result drops its
            // unknown fields; this message's own unknown fields are cleared afterwards.
            Builder builder = value.newBuilder();
            if (builder.result != null)
                builder.result = Result.ADAPTER.redact(builder.result);
            if (builder.userProfile != null)
                builder.userProfile = UserProfile.ADAPTER.redact(builder.userProfile);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<UserProfileResponse, Builder> {
        public Result result;

        public UserProfile userProfile;

        /**
         * result
         *
         * @param result
         * @return Builder
         */
        public Builder result(@Nullable Result result) {
            this.result = result;
            return this;
        }

        /**
         * userProfile
         *
         * @param userProfile
         * @return Builder
         */
        public Builder userProfile(@Nullable UserProfile userProfile) {
            this.userProfile = userProfile;
            return this;
        }

        @Override
        public UserProfileResponse build() {
            return new UserProfileResponse(result, userProfile, super.buildUnknownFields());
        }
    }
}
