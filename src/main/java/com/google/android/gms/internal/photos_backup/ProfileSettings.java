/*
 * Protobuf-style message with a MediaItem2 key and two strings, displayName and accountId, each
 * tracked by its own presence bit in bitField0. Static setters reject null through
 * Objects.requireNonNull, and ProfileSettingsBuilder calls them on its wrapped instance.
 * SyncRequest and SyncState hold this type as a nested field. The shared default instance backs
 * newBuilder and dynamicMethod's instance, builder and parser requests.
 */
package com.google.android.gms.internal.photos_backup;

import java.util.Objects;

public final class ProfileSettings extends GeneratedMessage implements MessageOrBuilder {
    private static volatile MessageParser parser;
    private static final ProfileSettings defaultInstance = new ProfileSettings();
    private int bitField0;
    /**
     * Stays null until setKey runs; getKey substitutes MediaItem2's default instance in that case.
     */
    private MediaItem2 key;
    private String displayName = "";
    private String accountId = "";

    private ProfileSettings() {
    }

    static {
        GeneratedMessage.registerDefaultInstance(ProfileSettings.class, defaultInstance);
    }

    public static ProfileSettingsBuilder newBuilder() {
        return (ProfileSettingsBuilder) defaultInstance.createBuilder();
    }

    public static void setKey(ProfileSettings instance, MediaItem2 value) {
        // Throws NullPointerException before any field changes, so a null leaves key and bit 1 as
        // they were.
        Objects.requireNonNull(value);
        instance.key = value;
        instance.bitField0 |= 1;
    }

    public static void setDisplayName(ProfileSettings instance, String value) {
        Objects.requireNonNull(value);
        // Presence bits: key uses 1, displayName 2, accountId 4; setting all three on a fresh
        // instance makes bitField0 equal 7.
        instance.bitField0 |= 2;
        instance.displayName = value;
    }

    public static void setAccountId(ProfileSettings instance, String value) {
        Objects.requireNonNull(value);
        instance.bitField0 |= 4;
        instance.accountId = value;
    }

    public final MediaItem2 getKey() {
        MediaItem2 mediaItem2 = this.key;
        // A null key yields MediaItem2.getDefaultInstance() instead, so callers get that default
        // object rather than null.
        return mediaItem2 == null ? MediaItem2.getDefaultInstance() : mediaItem2;
    }

    // Dispatches the generated-message operations selected by the method index.
    @Override // com.google.android.gms.internal.photos_backup.GeneratedMessage
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                Object[] objArr = {"", "", "", ""};
                return GeneratedMessage.newMessageInfo(defaultInstance, "", objArr);
            case 3:
                return new ProfileSettings();
            case 4:
                return new ProfileSettingsBuilder(null);
            case 5:
                return defaultInstance;
            case 6:
                MessageParser messageParser = parser;
                if (messageParser == null) {
                    synchronized (ProfileSettings.class) {
                        messageParser = parser;
                        if (messageParser == null) {
                            messageParser = new MessageParserImpl(defaultInstance);
                            parser = messageParser;
                        }
                    }
                }
                return messageParser;
        }
    }

    public static ProfileSettings getDefaultInstance() {
        return defaultInstance;
    }

    public static ProfileSettings getDefaultInstanceForType() {
        // Static like getDefaultInstance and returns the same shared object; SyncState.getProfile
        // uses it as its fallback.
        return defaultInstance;
    }

    public final String getAccountId() {
        return this.accountId;
    }

    public final String getDisplayName() {
        return this.displayName;
    }
}
