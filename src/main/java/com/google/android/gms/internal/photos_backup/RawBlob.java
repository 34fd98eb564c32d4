/*
 * Protobuf-style message carrying one ByteString, rawBlobData, initially ByteString.EMPTY, with
 * bit 1 of bitField0 marking it as set. Values are written through the static setRawBlobData,
 * which RawBlobBuilder calls on its wrapped instance after its mutability check. newBuilder and
 * dynamicMethod draw on the one registered default instance.
 */
package com.google.android.gms.internal.photos_backup;

public final class RawBlob extends GeneratedMessage implements MessageOrBuilder {
    private static volatile MessageParser parser;
    private static final RawBlob defaultInstance = new RawBlob();
    private int bitField0;
    private ByteString rawBlobData = ByteString.EMPTY;

    private RawBlob() {
    }

    static {
        GeneratedMessage.registerDefaultInstance(RawBlob.class, defaultInstance);
    }

    public static RawBlobBuilder newBuilder() {
        // The cast assumes createBuilder yields a RawBlobBuilder, the type dynamicMethod
        // constructs for index 5.
        return (RawBlobBuilder) defaultInstance.createBuilder();
    }

    public static void setRawBlobData(RawBlob instance, ByteString value) {
        // The bit is set before the value is stored; any ByteString passed, including an empty
        // one, counts as present.
        instance.bitField0 |= 1;
        instance.rawBlobData = value;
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
                // Index 4 builds a new RawBlob, distinct from the shared default that index 6
                // returns.
                return new RawBlob();
            case 4:
                return new RawBlobBuilder(null);
            case 5:
                return defaultInstance;
            case 6:
                MessageParser messageParser = parser;
                if (messageParser == null) {
                    synchronized (RawBlob.class) {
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

    public static RawBlob getDefaultInstance() {
        return defaultInstance;
    }

    public static RawBlob getDefaultInstanceForType() {
        return defaultInstance;
    }
}
