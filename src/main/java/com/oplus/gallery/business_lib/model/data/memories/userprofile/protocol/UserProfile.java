/*
 * Defines a Wire protocol-buffer message for one user's profile: two required identifier strings,
 * region names, home, company and current coordinates, work start and end times, a transport mode
 * and a priority string. Values are gathered in the nested Builder, which refuses to build without
 * imei and duid, and an immutable message turns back into a builder through newBuilder. The nested
 * adapter converts between messages and bytes: encode writes each non-null field under its tag,
 * encodedSize must count exactly the same fields, and decode feeds each tag into a Builder before
 * building. Unrecognised tags and transport values with no matching constant are carried as
 * unknown fields, so they survive a decode followed by an encode.
 */
package com.oplus.gallery.business_lib.model.data.memories.userprofile.protocol;

import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class UserProfile extends Message<UserProfile, UserProfile.Builder> {
    /**
     * Public default values for the fields. An unset field in the message itself stays null rather
     * than taking these values, as encode, encodedSize and toString all test for null.
     */
    public static final String DEFAULT_CITY = "";
    public static final String DEFAULT_DUID = "";
    public static final String DEFAULT_IMEI = "";
    public static final Integer DEFAULT_OFFWORKHOUR = 0;
    public static final Integer DEFAULT_OFFWORKMINUTE = 0;
    public static final Integer DEFAULT_ONWORKHOUR = 0;
    public static final Integer DEFAULT_ONWORKMINUTE = 0;
    public static final String DEFAULT_PRIORITY = "";
    public static final String DEFAULT_PROVINCE = "";
    public static final Transportation DEFAULT_TRANSPORT = Transportation.DRIVE;
    public static final String DEFAULT_COUNTRY = "";
    private static final long serialVersionUID = 0;
    /**
     * Shared adapter instance passed to the base Message by the full constructor, so every message
     * encodes, decodes and reports its size through UserProfileAdapter.
     */
    public static final ProtoAdapter<UserProfile> ADAPTER = new UserProfileAdapter();
    /**
     * Each coordinate default is initialised from the one before it, so all six name the same
     * boxed Double holding 0.0.
     */
    public static final Double DEFAULT_HOMELONGITUDE = 0.0;
    public static final Double DEFAULT_HOMELATITUDE = DEFAULT_HOMELONGITUDE;
    public static final Double DEFAULT_COMPANYLONGITUDE = DEFAULT_HOMELATITUDE;
    public static final Double DEFAULT_COMPANYLATITUDE = DEFAULT_COMPANYLONGITUDE;
    public static final Double DEFAULT_USERLOCALLONGITUDE = DEFAULT_COMPANYLATITUDE;
    public static final Double DEFAULT_USERLOCALLATITUDE = DEFAULT_USERLOCALLONGITUDE;
    /**
     * Required, with tag 18. Builder.build throws when it is null, while decode puts in a fixed
     * string when the tag never appears in the input.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 18)
    public final String duid;
    /**
     * Required, with tag 1. Unlike duid it gets no substitute during decode, so bytes without tag
     * 1 make decode fail inside build.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 1)
    public final String imei;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 2)
    public final String country;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 3)
    public final String province;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 4)
    public final String city;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#DOUBLE", tag = 5)
    public final Double homeLongitude;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#DOUBLE", tag = 6)
    public final Double homeLatitude;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#DOUBLE", tag = 7)
    public final Double companyLongitude;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#DOUBLE", tag = 8)
    public final Double companyLatitude;
    /**
     * Work start and end times as hour and minute pairs. Nothing in this class checks their
     * ranges, so any int32 value passes through encode and decode as it is.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 9)
    public final Integer onWorkHour;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 10)
    public final Integer onWorkMinute;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 11)
    public final Integer offWorkHour;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 12)
    public final Integer offWorkMinute;
    /**
     * Enum field read through Transportation.ADAPTER. A wire value with no matching constant is
     * not set here but kept as an unknown varint under tag 13.
     */
    @WireField(adapter = "com.oplus.gallery3d.memories.protocol.Transportation#ADAPTER", tag = 13)
    public final Transportation transport;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 14)
    public final String priority;
    /**
     * Tag 15 belongs to no field, so decode stores a tag-15 field as unknown data and encode
     * writes it back from the unknown bytes.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#DOUBLE", tag = 16)
    public final Double userLocalLongitude;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#DOUBLE", tag = 17)
    public final Double userLocalLatitude;

    /**
     * Shortcut for a message with no unknown fields: it passes ByteString.EMPTY to the full
     * constructor.
     */
    public UserProfile(String imei, String duid, String country, String province, String city,
                       Double homeLongitude, Double homeLatitude, Double companyLongitude, Double companyLatitude,
                       Integer onWorkHour, Integer onWorkMinute, Integer offWorkHour, Integer offWorkMinute,
                       Transportation transport, String priority, Double userLocalLongitude, Double userLocalLatitude) {
        this(imei, duid, country, province, city, homeLongitude, homeLatitude, companyLongitude, companyLatitude,
                onWorkHour, onWorkMinute, offWorkHour, offWorkMinute, transport, priority, userLocalLongitude,
                userLocalLatitude, ByteString.EMPTY);
    }

    public UserProfile(String imei, String duid, String country, String province, String city,
                       Double homeLongitude, Double homeLatitude, Double companyLongitude, Double companyLatitude,
                       Integer onWorkHour, Integer onWorkMinute, Integer offWorkHour, Integer offWorkMinute,
                       Transportation transport, String priority, Double userLocalLongitude, Double userLocalLatitude,
                       ByteString byteString) {
        // The unknown-field bytes go to the base Message, where unknownFields() later returns them
        // for equals, hashCode, encode and encodedSize.
        super(ADAPTER, byteString);
        // Arguments are stored as given with no null checks. Only Builder.build enforces the
        // required fields, so direct callers must pass non-null imei and duid, which equals
        // dereferences directly.
        this.imei = imei;
        this.duid = duid;
        this.country = country;
        this.province = province;
        this.city = city;
        this.homeLongitude = homeLongitude;
        this.homeLatitude = homeLatitude;
        this.companyLongitude = companyLongitude;
        this.companyLatitude = companyLatitude;
        this.onWorkHour = onWorkHour;
        this.onWorkMinute = onWorkMinute;
        this.offWorkHour = offWorkHour;
        this.offWorkMinute = offWorkMinute;
        this.transport = transport;
        this.priority = priority;
        this.userLocalLongitude = userLocalLongitude;
        this.userLocalLatitude = userLocalLatitude;
    }

    @Override
    public Builder newBuilder() {
        // Copies every field and the unknown fields into a fresh Builder, so building it unchanged
        // yields a message equal to this one; redact starts from this copy.
        Builder builder = new Builder();
        builder.imei = this.imei;
        builder.duid = this.duid;
        builder.country = this.country;
        builder.province = this.province;
        builder.city = this.city;
        builder.homeLongitude = this.homeLongitude;
        builder.homeLatitude = this.homeLatitude;
        builder.companyLongitude = this.companyLongitude;
        builder.companyLatitude = this.companyLatitude;
        builder.onWorkHour = this.onWorkHour;
        builder.onWorkMinute = this.onWorkMinute;
        builder.offWorkHour = this.offWorkHour;
        builder.offWorkMinute = this.offWorkMinute;
        builder.transport = this.transport;
        builder.priority = this.priority;
        builder.userLocalLongitude = this.userLocalLongitude;
        builder.userLocalLatitude = this.userLocalLatitude;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object obj) {
        // A reference match is equal at once, and any non-UserProfile, including null, is never
        // equal.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof UserProfile)) {
            return false;
        }
        UserProfile user = (UserProfile) obj;
        // The chain of ORs finds the first mismatch, and the trailing ternary turns "any mismatch"
        // into false. imei and duid use equals directly, since a built message never holds null
        // there; the optional fields use Internal.equals, which treats two nulls as equal. The
        // unknown fields count too, so two messages with the same named fields but different extra
        // bytes are unequal.
        return !unknownFields().equals(user.unknownFields()) || !this.imei.equals(user.imei)
                || !this.duid.equals(user.duid) || !Internal.equals(this.country, user.country)
                || !Internal.equals(this.province, user.province) || !Internal.equals(this.city, user.city)
                || !Internal.equals(this.homeLongitude, user.homeLongitude)
                || !Internal.equals(this.homeLatitude, user.homeLatitude)
                || !Internal.equals(this.companyLongitude, user.companyLongitude)
                || !Internal.equals(this.companyLatitude, user.companyLatitude)
                || !Internal.equals(this.onWorkHour, user.onWorkHour)
                || !Internal.equals(this.onWorkMinute, user.onWorkMinute)
                || !Internal.equals(this.offWorkHour, user.offWorkHour)
                || !Internal.equals(this.offWorkMinute, user.offWorkMinute)
                || !Internal.equals(this.transport, user.transport)
                || !Internal.equals(this.priority, user.priority)
                || !Internal.equals(this.userLocalLongitude, user.userLocalLongitude)
                || !Internal.equals(this.userLocalLatitude, user.userLocalLatitude)
                ? false : true;
    }

    @Override
    public int hashCode() {
        // The result is cached in the hashCode field inherited from Message, where 0 means not yet
        // computed. A profile whose real hash is 0 is therefore recomputed on each call, with the
        // same result.
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        // Seeds the hash with the unknown-field hash times 37, then folds in imei and then duid
        // through LogFormatUtils.hashCombineString with factor 37, before the optional fields are
        // added in declaration order.
        int hashCode = LogFormatUtils.hashCombineString(this.duid,
                LogFormatUtils.hashCombineString(this.imei, unknownFields().hashCode() * 37, 37), 37);
        String country = this.country;
        // Each optional field adds its own hash, or 0 when null, and the sum is multiplied by 37.
        // For example, a running value of 2 and a field hash of 5 give (2 + 5) * 37 = 259; int
        // overflow simply wraps.
        int hashCode2 = (hashCode + (country != null ? country.hashCode() : 0)) * 37;
        String province = this.province;
        int hashCode3 = (hashCode2 + (province != null ? province.hashCode() : 0)) * 37;
        String city = this.city;
        int hashCode4 = (hashCode3 + (city != null ? city.hashCode() : 0)) * 37;
        Double homeLongitude = this.homeLongitude;
        int hashCode5 = (hashCode4 + (homeLongitude != null ? homeLongitude.hashCode() : 0)) * 37;
        Double homeLatitude = this.homeLatitude;
        int hashCode6 = (hashCode5 + (homeLatitude != null ? homeLatitude.hashCode() : 0)) * 37;
        Double companyLongitude = this.companyLongitude;
        int hashCode7 = (hashCode6 + (companyLongitude != null ? companyLongitude.hashCode() : 0)) * 37;
        Double companyLatitude = this.companyLatitude;
        int hashCode8 = (hashCode7 + (companyLatitude != null ? companyLatitude.hashCode() : 0)) * 37;
        Integer onWorkHour = this.onWorkHour;
        int hashCode9 = (hashCode8 + (onWorkHour != null ? onWorkHour.hashCode() : 0)) * 37;
        Integer onWorkMinute = this.onWorkMinute;
        int hashCode10 = (hashCode9 + (onWorkMinute != null ? onWorkMinute.hashCode() : 0)) * 37;
        Integer offWorkHour = this.offWorkHour;
        int hashCode11 = (hashCode10 + (offWorkHour != null ? offWorkHour.hashCode() : 0)) * 37;
        Integer offWorkMinute = this.offWorkMinute;
        int hashCode12 = (hashCode11 + (offWorkMinute != null ? offWorkMinute.hashCode() : 0)) * 37;
        Transportation transportation = this.transport;
        int hashCode13 = (hashCode12 + (transportation != null ? transportation.hashCode() : 0)) * 37;
        String priority = this.priority;
        int hashCode14 = (hashCode13 + (priority != null ? priority.hashCode() : 0)) * 37;
        Double userLocalLongitude = this.userLocalLongitude;
        int hashCode15 = (hashCode14 + (userLocalLongitude != null ? userLocalLongitude.hashCode() : 0)) * 37;
        Double userLocalLatitude = this.userLocalLatitude;
        // The last field, userLocalLatitude, is added without a final multiplication by 37, and
        // the sum is stored in the cache before it is returned.
        int hashCode16 = 0;
        if (userLocalLatitude != null) {
            hashCode16 = userLocalLatitude.hashCode();
        }
        int result = hashCode15 + hashCode16;
        this.hashCode = result;
        return result;
    }

    @Override
    public String toString() {
        // imei and duid are appended with no null check because a built message always has both.
        StringBuilder logBuilder = LogTextBuilderUtils.newLogBuilder(", imei=");
        logBuilder.append(this.imei);
        logBuilder.append(", duid=");
        logBuilder.append(this.duid);
        // Each optional field is printed only when non-null, so a missing field leaves no label at
        // all rather than printing "null".
        if (this.country != null) {
            logBuilder.append(", country=");
            logBuilder.append(this.country);
        }
        if (this.province != null) {
            logBuilder.append(", province=");
            logBuilder.append(this.province);
        }
        if (this.city != null) {
            logBuilder.append(", city=");
            logBuilder.append(this.city);
        }
        if (this.homeLongitude != null) {
            logBuilder.append(", homeLongitude=");
            logBuilder.append(this.homeLongitude);
        }
        if (this.homeLatitude != null) {
            logBuilder.append(", homeLatitude=");
            logBuilder.append(this.homeLatitude);
        }
        if (this.companyLongitude != null) {
            logBuilder.append(", companyLongitude=");
            logBuilder.append(this.companyLongitude);
        }
        if (this.companyLatitude != null) {
            logBuilder.append(", companyLatitude=");
            logBuilder.append(this.companyLatitude);
        }
        if (this.onWorkHour != null) {
            logBuilder.append(", onWorkHour=");
            logBuilder.append(this.onWorkHour);
        }
        if (this.onWorkMinute != null) {
            logBuilder.append(", onWorkMinute=");
            logBuilder.append(this.onWorkMinute);
        }
        if (this.offWorkHour != null) {
            logBuilder.append(", offWorkHour=");
            logBuilder.append(this.offWorkHour);
        }
        if (this.offWorkMinute != null) {
            logBuilder.append(", offWorkMinute=");
            logBuilder.append(this.offWorkMinute);
        }
        if (this.transport != null) {
            logBuilder.append(", transport=");
            logBuilder.append(this.transport);
        }
        if (this.priority != null) {
            logBuilder.append(", priority=");
            logBuilder.append(this.priority);
        }
        if (this.userLocalLongitude != null) {
            logBuilder.append(", userLocalLongitude=");
            logBuilder.append(this.userLocalLongitude);
        }
        if (this.userLocalLatitude != null) {
            logBuilder.append(", userLocalLatitude=");
            logBuilder.append(this.userLocalLatitude);
        }
        // replace(0, 2, ...) swaps the builder's first two characters for "UserProfile{", so the
        // text it opens with must start with the two-character separator of the first label; a
        // closing brace is then added.
        return logBuilder.replace(0, 2, "UserProfile{").append('}').toString();
    }

    /**
     * Mutable collector for a UserProfile. Its fields are public, and each setter assigns one
     * field and returns the same builder so calls can chain; nothing is checked until build.
     */
    public static final class Builder extends Message.Builder<UserProfile, Builder> {
        public String city;
        public Double companyLatitude;
        public Double companyLongitude;
        public String country;
        public String duid;
        public Double homeLatitude;
        public Double homeLongitude;
        public String imei;
        public Integer offWorkHour;
        public Integer offWorkMinute;
        public Integer onWorkHour;
        public Integer onWorkMinute;
        public String priority;
        public String province;
        public Transportation transport;
        public Double userLocalLatitude;
        public Double userLocalLongitude;

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder companyLatitude(Double companyLatitude) {
            this.companyLatitude = companyLatitude;
            return this;
        }

        public Builder companyLongitude(Double companyLongitude) {
            this.companyLongitude = companyLongitude;
            return this;
        }

        public Builder country(String country) {
            this.country = country;
            return this;
        }

        public Builder duid(String duid) {
            this.duid = duid;
            return this;
        }

        public Builder homeLatitude(Double homeLatitude) {
            this.homeLatitude = homeLatitude;
            return this;
        }

        public Builder homeLongitude(Double homeLongitude) {
            this.homeLongitude = homeLongitude;
            return this;
        }

        public Builder imei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder offWorkHour(Integer offWorkHour) {
            this.offWorkHour = offWorkHour;
            return this;
        }

        public Builder offWorkMinute(Integer offWorkMinute) {
            this.offWorkMinute = offWorkMinute;
            return this;
        }

        public Builder onWorkHour(Integer onWorkHour) {
            this.onWorkHour = onWorkHour;
            return this;
        }

        public Builder onWorkMinute(Integer onWorkMinute) {
            this.onWorkMinute = onWorkMinute;
            return this;
        }

        public Builder priority(String priority) {
            this.priority = priority;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder transport(Transportation transport) {
            this.transport = transport;
            return this;
        }

        public Builder userLocalLatitude(Double userLocalLatitude) {
            this.userLocalLatitude = userLocalLatitude;
            return this;
        }

        public Builder userLocalLongitude(Double userLocalLongitude) {
            this.userLocalLongitude = userLocalLongitude;
            return this;
        }

        @Override
        public UserProfile build() {
            // Both required fields are checked before construction. If either is null,
            // Internal.missingRequiredFields builds an exception naming the missing ones and it is
            // thrown, so no built message lacks imei or duid.
            String imei = this.imei;
            if (imei == null || this.duid == null) {
                throw Internal.missingRequiredFields(imei, "imei", this.duid, "duid");
            }
            // super.buildUnknownFields() collects everything added through addUnknownField, which
            // is how the unknown tags kept by decode end up in the message.
            return new UserProfile(this.imei, this.duid, this.country, this.province, this.city, this.homeLongitude,
                    this.homeLatitude, this.companyLongitude, this.companyLatitude, this.onWorkHour, this.onWorkMinute,
                    this.offWorkHour, this.offWorkMinute, this.transport, this.priority,
                    this.userLocalLongitude, this.userLocalLatitude, super.buildUnknownFields());
        }
    }

    /**
     * Converts UserProfile to and from protocol-buffer bytes. encode and encodedSize must cover
     * the same fields with the same tags, or the size given to a parent writer will not match the
     * bytes written.
     */
    public static final class UserProfileAdapter extends ProtoAdapter<UserProfile> {
        public UserProfileAdapter() {
            // LENGTH_DELIMITED is the encoding used when this message is nested as a field of
            // another message.
            super(FieldEncoding.LENGTH_DELIMITED, UserProfile.class);
        }

        @Override
        public int encodedSize(UserProfile userProfile) {
            // imei and duid are always counted, with tags 1 and 18, matching encode, which writes
            // them without a null test.
            int size = ProtoAdapter.STRING.encodedSizeWithTag(1, userProfile.imei) + ProtoAdapter.STRING
                    .encodedSizeWithTag(18, userProfile.duid);
            int i = 0;
            // Each optional field adds its tagged size only when non-null, mirroring the null
            // tests in encode one for one.
            int size2 = size + (userProfile.country != null ? ProtoAdapter.STRING
                    .encodedSizeWithTag(2, userProfile.country) : 0) + (userProfile.province != null ?
                    ProtoAdapter.STRING.encodedSizeWithTag(3, userProfile.province) : 0) + (userProfile.city != null ?
                    ProtoAdapter.STRING.encodedSizeWithTag(4, userProfile.city) : 0) + (userProfile.homeLongitude != null ?
                    ProtoAdapter.DOUBLE.encodedSizeWithTag(5, userProfile.homeLongitude) : 0) + (userProfile.homeLatitude != null ?
                    ProtoAdapter.DOUBLE.encodedSizeWithTag(6, userProfile.homeLatitude) : 0) + (userProfile.companyLongitude != null ?
                    ProtoAdapter.DOUBLE.encodedSizeWithTag(7, userProfile.companyLongitude) : 0) + (userProfile.companyLatitude != null ?
                    ProtoAdapter.DOUBLE.encodedSizeWithTag(8, userProfile.companyLatitude) : 0) + (userProfile.onWorkHour != null ?
                    ProtoAdapter.INT32.encodedSizeWithTag(9, userProfile.onWorkHour) : 0) + (userProfile.onWorkMinute != null ?
                    ProtoAdapter.INT32.encodedSizeWithTag(10, userProfile.onWorkMinute) : 0) + (userProfile.offWorkHour != null ?
                    ProtoAdapter.INT32.encodedSizeWithTag(11, userProfile.offWorkHour) : 0) + (userProfile.offWorkMinute != null ?
                    ProtoAdapter.INT32.encodedSizeWithTag(12, userProfile.offWorkMinute) : 0) + (userProfile.transport != null ?
                    Transportation.ADAPTER.encodedSizeWithTag(13, userProfile.transport) : 0) + (userProfile.priority != null ?
                    ProtoAdapter.STRING.encodedSizeWithTag(14, userProfile.priority) : 0) + (userProfile.userLocalLongitude != null ?
                    ProtoAdapter.DOUBLE.encodedSizeWithTag(16, userProfile.userLocalLongitude) : 0);
            if (userProfile.userLocalLatitude != null) {
                i = ProtoAdapter.DOUBLE.encodedSizeWithTag(17, userProfile.userLocalLatitude);
            }
            // Unknown fields are re-emitted as raw bytes by encode, so their byte count is added
            // unchanged.
            return size2 + i + userProfile.unknownFields().size();
        }

        @Override
        public UserProfile redact(UserProfile userProfile) {
            // No field here is marked for redaction, so redacting only drops the unknown fields;
            // the copy is rebuilt through build, which still requires imei and duid.
            Builder newBuilder = userProfile.newBuilder();
            newBuilder.clearUnknownFields();
            return newBuilder.build();
        }

        @Override
        public UserProfile decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage marks where this message started and is handed back to
            // endMessageAndGetUnknownFields once all tags are read.
            long beginMessage = reader.beginMessage();
            while (true) {
                int nextTag = reader.nextTag();
                // nextTag returns -1 once the message's bytes are used up, which ends the loop.
                if (nextTag == -1) {
                    reader.endMessageAndGetUnknownFields(beginMessage);
                    // When tag 18 never appeared, duid is set to a fixed string so that build does
                    // not fail on it; a missing imei still makes build throw.
                    if (builder.duid == null) {
                        builder.duid("000000000000000");
                    }
                    return builder.build();
                }
                // Tag 18 is tested before the switch. Every other tag goes through the switch, in
                // whatever order it appears in the input, and a repeated tag simply overwrites the
                // earlier value.
                if (nextTag != 18) {
                    switch (nextTag) {
                        case 1:
                            builder.imei(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 2:
                            builder.country(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 3:
                            builder.province(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 4:
                            builder.city(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 5:
                            builder.homeLongitude(ProtoAdapter.DOUBLE.decode(reader));
                            break;
                        case 6:
                            builder.homeLatitude(ProtoAdapter.DOUBLE.decode(reader));
                            break;
                        case 7:
                            builder.companyLongitude(ProtoAdapter.DOUBLE.decode(reader));
                            break;
                        case 8:
                            builder.companyLatitude(ProtoAdapter.DOUBLE.decode(reader));
                            break;
                        case 9:
                            builder.onWorkHour(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 10:
                            builder.onWorkMinute(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 11:
                            builder.offWorkHour(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 12:
                            builder.offWorkMinute(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 13:
                            // A transport value with no matching Transportation constant raises
                            // EnumConstantNotFoundException. Its raw number is then kept as a
                            // varint unknown field under tag 13, so encode writes it back
                            // unchanged instead of losing it.
                            try {
                                builder.transport(Transportation.ADAPTER.decode(reader));
                                break;
                            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                                builder.addUnknownField(nextTag, FieldEncoding.VARINT, Long.
                                        valueOf((long) e.value));
                                break;
                            }
                        case 14:
                            builder.priority(ProtoAdapter.STRING.decode(reader));
                            break;
                        default:
                            // Tags 16 and 17 are handled in a nested switch; any other tag,
                            // including 15 and tags above 18, falls to the default case.
                            switch (nextTag) {
                                case 16:
                                    builder.userLocalLongitude(ProtoAdapter.DOUBLE.decode(reader));
                                    break;
                                case 17:
                                    builder.userLocalLatitude(ProtoAdapter.DOUBLE.decode(reader));
                                    break;
                                default:
                                    // An unrecognised field is read with the raw adapter for its
                                    // wire encoding and stored as an unknown field, so its value
                                    // and encoding survive the next encode.
                                    FieldEncoding peekFieldEncoding = reader.peekFieldEncoding();
                                    builder.addUnknownField(nextTag, peekFieldEncoding,
                                            peekFieldEncoding.rawProtoAdapter().decode(reader));
                                    break;
                            }
                    }
                } else {
                    builder.duid(ProtoAdapter.STRING.decode(reader));
                }
            }
        }

        @Override
        public void encode(ProtoWriter protoWriter, UserProfile userProfile) throws IOException {
            // Tag 1 and tag 18 are written first, before the optional fields in tag order.
            // Protocol-buffer readers accept fields in any order, so the order affects only the
            // bytes produced.
            ProtoAdapter.STRING.encodeWithTag(protoWriter, 1, userProfile.imei);
            ProtoAdapter.STRING.encodeWithTag(protoWriter, 18, userProfile.duid);
            // Null optional fields are skipped, so on decode they stay null instead of reading
            // back as a default value.
            if (userProfile.country != null) {
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 2, userProfile.country);
            }
            if (userProfile.province != null) {
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 3, userProfile.province);
            }
            if (userProfile.city != null) {
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 4, userProfile.city);
            }
            if (userProfile.homeLongitude != null) {
                ProtoAdapter.DOUBLE.encodeWithTag(protoWriter, 5, userProfile.homeLongitude);
            }
            if (userProfile.homeLatitude != null) {
                ProtoAdapter.DOUBLE.encodeWithTag(protoWriter, 6, userProfile.homeLatitude);
            }
            if (userProfile.companyLongitude != null) {
                ProtoAdapter.DOUBLE.encodeWithTag(protoWriter, 7, userProfile.companyLongitude);
            }
            if (userProfile.companyLatitude != null) {
                ProtoAdapter.DOUBLE.encodeWithTag(protoWriter, 8, userProfile.companyLatitude);
            }
            if (userProfile.onWorkHour != null) {
                ProtoAdapter.INT32.encodeWithTag(protoWriter, 9, userProfile.onWorkHour);
            }
            if (userProfile.onWorkMinute != null) {
                ProtoAdapter.INT32.encodeWithTag(protoWriter, 10, userProfile.onWorkMinute);
            }
            if (userProfile.offWorkHour != null) {
                ProtoAdapter.INT32.encodeWithTag(protoWriter, 11, userProfile.offWorkHour);
            }
            if (userProfile.offWorkMinute != null) {
                ProtoAdapter.INT32.encodeWithTag(protoWriter, 12, userProfile.offWorkMinute);
            }
            if (userProfile.transport != null) {
                Transportation.ADAPTER.encodeWithTag(protoWriter, 13, userProfile.transport);
            }
            if (userProfile.priority != null) {
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 14, userProfile.priority);
            }
            if (userProfile.userLocalLongitude != null) {
                ProtoAdapter.DOUBLE.encodeWithTag(protoWriter, 16, userProfile.userLocalLongitude);
            }
            if (userProfile.userLocalLatitude != null) {
                ProtoAdapter.DOUBLE.encodeWithTag(protoWriter, 17, userProfile.userLocalLatitude);
            }
            // Unknown fields are appended last as the raw bytes kept in the message. The count of
            // these bytes is the value encodedSize adds for them.
            protoWriter.writeBytes(userProfile.unknownFields());
        }
    }
}
