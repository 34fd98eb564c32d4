/*
 * Protobuf-style message holding a repeated keys list and a token ByteString, both starting empty,
 * with bitField0 kept for presence bits. The class offers getters only. Its shared default
 * instance is registered at class load and feeds builders, new instances and a lazily built parser
 * through dynamicMethod.
 */
package com.google.android.gms.internal.photos_backup;

import java.util.List;

public final class KeyBundle extends GeneratedMessage implements MessageOrBuilder {
    private static volatile MessageParser parser;
    private static final KeyBundle defaultInstance = new KeyBundle();
    /**
     * Initialized from emptyProtobufList, so a fresh instance already holds a list object rather
     * than null.
     */
    private ProtobufList keys = GeneratedMessage.emptyProtobufList();
    private int bitField0;
    private ByteString token = ByteString.EMPTY;

    private KeyBundle() {
    }

    static {
        GeneratedMessage.registerDefaultInstance(KeyBundle.class, defaultInstance);
    }

    public final ByteString getToken() {
        return this.token;
    }

    public final List getKeyList() {
        // Returns the stored list object itself, so a caller sees the same instance the message
        // holds.
        return this.keys;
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
                // Besides the field entries, the array carries MediaItem2.class, the one class
                // reference passed to newMessageInfo here.
                Object[] objArr = {"", "", MediaItem2.class, ""};
                return GeneratedMessage.newMessageInfo(defaultInstance, "", objArr);
            case 3:
                return new KeyBundle();
            case 4:
                return new KeyBundleBuilder(null);
            case 5:
                return defaultInstance;
            case 6:
                MessageParser messageParser = parser;
                if (messageParser == null) {
                    synchronized (KeyBundle.class) {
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

    public static KeyBundle getDefaultInstance() {
        return defaultInstance;
    }

    public static KeyBundle getDefaultInstanceForType() {
        return defaultInstance;
    }
}
