/*
 * Protobuf-style message wrapping one ByteString, data, that starts as ByteString.EMPTY and is
 * read through getData. A shared default instance is registered at class load and returned by both
 * static default getters. dynamicMethod hands out new instances, DataBlobBuilder objects and a
 * parser created on first request.
 */
package com.google.android.gms.internal.photos_backup;

public final class DataBlob extends GeneratedMessage implements MessageOrBuilder {
    private static volatile MessageParser parser;
    private static final DataBlob defaultInstance = new DataBlob();
    private int bitField0;
    private ByteString data = ByteString.EMPTY;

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
                return new DataBlob();
            case 4:
                return new DataBlobBuilder(null);
            case 5:
                return defaultInstance;
            case 6:
                // Reads the volatile field once, then rechecks it under the class lock, so racing
                // threads publish a single MessageParserImpl and later calls skip the lock.
                MessageParser messageParser = parser;
                if (messageParser == null) {
                    synchronized (DataBlob.class) {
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

    public final ByteString getData() {
        return this.data;
    }

    private DataBlob() {
    }

    static {
        // Needs defaultInstance already assigned, which holds because its declaration comes first
        // in source order.
        GeneratedMessage.registerDefaultInstance(DataBlob.class, defaultInstance);
    }

    public static DataBlob getDefaultInstance() {
        return defaultInstance;
    }

    public static DataBlob getDefaultInstanceForType() {
        return defaultInstance;
    }
}
