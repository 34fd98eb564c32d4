/*
 * Defines a Wire protocol-buffer message carrying an optional int32 code at tag 1 and an optional
 * string message at tag 2, plus any unknown fields read from the wire. ResultAdapter sizes,
 * encodes, decodes and redacts it, and Builder collects fields during decoding before build
 * creates the immutable message. Fields absent on the wire stay null after decoding.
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
 * Result
 */
public final class Result extends Message<Result, Result.Builder> {
    private static final long serialVersionUID = 0L;

    /**
     * Shared adapter handed to every Result through the Message constructor; UserProfileResponse
     * also uses it to size, encode and decode its tag 1 field.
     */
    public final static ProtoAdapter<Result> ADAPTER = new ResultAdapter();

    /**
     * CODE
     */
    public final static Integer DEFAULT_CODE = 0;

    /**
     * MESSAGE
     */
    public final static String DEFAULT_MESSAGE = "";

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 1
    )
    public final Integer code;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 2
    )
    public final String message;


    /**
     * Result
     *
     * @param code
     * @param message
     * @param unknownFields
     */
    public Result(@Nullable Integer code, @Nullable String message, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.code = code;
        this.message = message;
    }


    /**
     * Result
     *
     * @param code
     * @param message
     */
    public Result(@Nullable Integer code, @Nullable String message) {
        this(code, message, ByteString.EMPTY);
    }


    /**
     * Unknown fields take part, so two results with the same code and message but different
     * unknown bytes are not equal.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Result)) return false;
        Result o = (Result) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(code, o.code)
                && Internal.equals(message, o.message);
    }


    @Override
    public int hashCode() {
        // hashCode is a cached field inherited from Message, and zero means not yet computed, so a
        // true hash of zero is recomputed on each call. Each field is folded in as result * 37
        // plus its hash, with null counting as 0.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (code != null ? code.hashCode() : 0);
            result = result * 37 + (message != null ? message.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (code != null) builder.append(", code=").append(code);
        if (message != null) builder.append(", message=").append(message);
        // Each present field adds a leading comma and space, and replace swaps those first two
        // characters for the prefix: code 5 and message ok give Result{code=5, message=ok}. With
        // both fields null the builder is empty, replace clamps its end to the length, and the
        // output is Result{}.
        return builder.replace(0, 2, "Result{").append('}').toString();
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.code = code;
        builder.message = message;
        // Copies unknown fields as well, so a rebuilt message re-encodes them unchanged.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class ResultAdapter extends ProtoAdapter<Result> {
        public ResultAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Result.class);
        }

        @Override
        public int encodedSize(Result value) {
            // Must match encode byte for byte: a null field contributes nothing to either, and
            // unknown fields count at their raw size.
            return (value.code != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.code) : 0)
                    + (value.message != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.message) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Result value) throws IOException {
            if (value.code != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.code);
            if (value.message != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.message);
            }
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Result decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message. A tag seen twice keeps its last
            // value, since each setter overwrites.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.code(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 2:
                        builder.message(ProtoAdapter.STRING.decode(reader));
                        break;
                    // Unrecognized tags are read with the adapter for their wire encoding and kept
                    // on the builder, so they survive a decode followed by a re-encode.
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // The returned bytes are ignored because the unknown fields were already collected on
            // the builder.
            reader.endMessageAndGetUnknownFields(token);
            return builder.build();
        }

        @Override
        public Result redact(Result value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<Result, Builder> {
        public Integer code;

        public String message;

        /**
         * code
         *
         * @param code
         * @return Builder
         */
        public Builder code(@Nullable Integer code) {
            this.code = code;
            return this;
        }

        /**
         * message
         *
         * @param message
         * @return Builder
         */
        public Builder message(@Nullable String message) {
            this.message = message;
            return this;
        }

        @Override
        public Result build() {
            return new Result(code, message, super.buildUnknownFields());
        }
    }
}
