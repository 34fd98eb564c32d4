/*
 * Protobuf-style message with nested CountConfig settings and ProfileSettings profile, an int
 * state code, and two long millisecond fields, timestampMs and lastSyncMs. Getters read the fields
 * directly. The nested getters substitute their type's default instance for null, and
 * getStateNumber translates the raw state code. Only lastSyncMs has a presence check here, on bit
 * 4 of bitField0.
 */
package com.google.android.gms.internal.photos_backup;

public final class SyncState extends GeneratedMessage implements MessageOrBuilder {
    private static volatile MessageParser parser;
    private static final SyncState defaultInstance = new SyncState();
    private int bitField0;
    private CountConfig settings;
    private int state;
    private long timestampMs;
    private ProfileSettings profile;
    private long lastSyncMs;

    private SyncState() {
    }

    static {
        GeneratedMessage.registerDefaultInstance(SyncState.class, defaultInstance);
    }

    public final boolean hasLastSyncMs() {
        // Bit 4 is the presence flag for lastSyncMs; getLastSyncMs returns 0 both when the field
        // is unset and when 0 was stored, so this tells the two apart.
        return (this.bitField0 & 4) != 0;
    }

    public final long getLastSyncMs() {
        return this.lastSyncMs;
    }

    public final CountConfig getSettings() {
        CountConfig countConfig = this.settings;
        // Falls back to CountConfig's shared default when settings is null, so callers can chain
        // getCount without a null check.
        return countConfig == null ? CountConfig.getDefaultInstanceForType() : countConfig;
    }

    public final ProfileSettings getProfile() {
        ProfileSettings profileSettings = this.profile;
        return profileSettings == null ? ProfileSettings.getDefaultInstanceForType() : profileSettings;
    }

    public final long getTimestampMs() {
        return this.timestampMs;
    }

    // Maps the stored state value to its number; unknown values give 1.
    public final int getStateNumber() {
        int i = this.state;
        // Stored codes 0 through 5 map to 2 through 7; for example 3 gives 5. Anything else, such
        // as 9 or -1, gives 0 and is handled next.
        int i2 = i != 0 ? i != 1 ? i != 2 ? i != 3 ? i != 4 ? i != 5 ? 0 : 7 : 6 : 5 : 4 : 3 : 2;
        // Turns 0 into 1, so the method returns values only from 1 to 7.
        if (i2 == 0) {
            return 1;
        }
        return i2;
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
                Object[] objArr = {"", "", "", "", "", ""};
                return GeneratedMessage.newMessageInfo(defaultInstance, "", objArr);
            case 3:
                return new SyncState();
            case 4:
                return new SyncStateBuilder(null);
            case 5:
                return defaultInstance;
            case 6:
                MessageParser messageParser = parser;
                if (messageParser == null) {
                    synchronized (SyncState.class) {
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

    public static SyncState getDefaultInstance() {
        return defaultInstance;
    }

    public static SyncState getDefaultInstanceForType() {
        return defaultInstance;
    }
}
