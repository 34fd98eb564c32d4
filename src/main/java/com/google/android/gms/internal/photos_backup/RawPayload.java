/*
 * Protobuf-style message with one ByteString, rawData, that starts as ByteString.EMPTY, and a
 * presence bit in bitField0. The static setRawData is the write path; RawPayloadBuilder reaches it
 * after ensureMutable. The registered default instance serves newBuilder, both static default
 * getters and dynamicMethod's requests.
 */
package com.google.android.gms.internal.photos_backup;

public final class RawPayload extends GeneratedMessage implements MessageOrBuilder {
    private static volatile MessageParser parser;
    /**
     * Created while the class initializes and registered by the static block below;
     * getDefaultInstance and getDefaultInstanceForType both return this same object.
     */
    private static final RawPayload defaultInstance = new RawPayload();
    private int bitField0;
    private ByteString rawData = ByteString.EMPTY;

    private RawPayload() {
    }

    static {
        GeneratedMessage.registerDefaultInstance(RawPayload.class, defaultInstance);
    }

    public static RawPayloadBuilder newBuilder() {
        return (RawPayloadBuilder) defaultInstance.createBuilder();
    }

    public static void setRawData(RawPayload instance, ByteString value) {
        // Marks presence with bit 1 and stores the ByteString as given; an empty ByteString still
        // sets the bit, so presence does not depend on content.
        instance.bitField0 |= 1;
        instance.rawData = value;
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
                return new RawPayload();
            case 4:
                return new RawPayloadBuilder(null);
            case 5:
                return defaultInstance;
            case 6:
                MessageParser messageParser = parser;
                if (messageParser == null) {
                    synchronized (RawPayload.class) {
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

    public static RawPayload getDefaultInstance() {
        return defaultInstance;
    }

    public static RawPayload getDefaultInstanceForType() {
        return defaultInstance;
    }
}
