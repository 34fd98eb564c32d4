/*
 * Protobuf-style message holding one nested ProfileSettings, config, whose presence is bit 1 of
 * bitField0. Its builder type is PhotoReferenceRequestBuilder, returned by newBuilder and created
 * by dynamicMethod for index 5. setConfig is the static write path and rejects null before
 * touching the instance. The registered default instance also backs new-instance and parser
 * requests.
 */
package com.google.android.gms.internal.photos_backup;

import java.util.Objects;

public final class SyncRequest extends GeneratedMessage implements MessageOrBuilder {
    private static volatile MessageParser parser;
    private static final SyncRequest defaultInstance = new SyncRequest();
    private int bitField0;
    /**
     * Remains null on new instances until setConfig stores a non-null ProfileSettings.
     */
    private ProfileSettings config;

    private SyncRequest() {
    }

    static {
        GeneratedMessage.registerDefaultInstance(SyncRequest.class, defaultInstance);
    }

    public static PhotoReferenceRequestBuilder newBuilder() {
        // The cast holds only if createBuilder yields a PhotoReferenceRequestBuilder, the type
        // dynamicMethod builds for index 5; changing one side alone would throw
        // ClassCastException.
        return (PhotoReferenceRequestBuilder) defaultInstance.createBuilder();
    }

    public static void setConfig(SyncRequest instance, ProfileSettings value) {
        Objects.requireNonNull(value);
        // The value is stored before bit 1 is set; the end state is the same either way, since
        // requireNonNull has already passed.
        instance.config = value;
        instance.bitField0 |= 1;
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
                Object[] objArr = {"", ""};
                return GeneratedMessage.newMessageInfo(defaultInstance, "", objArr);
            case 3:
                return new SyncRequest();
            case 4:
                return new PhotoReferenceRequestBuilder(null);
            case 5:
                return defaultInstance;
            case 6:
                MessageParser messageParser = parser;
                if (messageParser == null) {
                    synchronized (SyncRequest.class) {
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

    public static SyncRequest getDefaultInstance() {
        return defaultInstance;
    }

    public static SyncRequest getDefaultInstanceForType() {
        return defaultInstance;
    }
}
