/*
 * Protobuf-style message holding one int, count, plus a presence bitmask. One shared default
 * instance is the template for builders, new instances and the parser. Writes go through the
 * static setCount, which CountConfigBuilder calls on the instance it wraps. dynamicMethod answers
 * the runtime's index-selected requests.
 */
package com.google.android.gms.internal.photos_backup;

public final class CountConfig extends GeneratedMessage implements MessageOrBuilder {
    private static volatile MessageParser parser;
    private static final CountConfig defaultInstance = new CountConfig();
    private int bitField0;
    private int count;

    private CountConfig() {
    }

    static {
        // Runs after defaultInstance is assigned because static initializers execute in textual
        // order; placing this block above that field would register null.
        GeneratedMessage.registerDefaultInstance(CountConfig.class, defaultInstance);
    }

    public static CountConfigBuilder newBuilder() {
        return (CountConfigBuilder) defaultInstance.createBuilder();
    }

    public static void setCount(CountConfig instance, int value) {
        // Bit 1 of bitField0 records that count was written, even when the value written is 0.
        instance.bitField0 |= 1;
        instance.count = value;
    }

    public final int getCount() {
        return this.count;
    }

    // Dispatches the generated-message operations selected by the method index.
    @Override // com.google.android.gms.internal.photos_backup.GeneratedMessage
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        // Subtracts 1, so index 1 hits case 0 and index 7 hits case 6; index 2 and anything
        // outside 1 to 7 return null.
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
                return new CountConfig();
            case 4:
                return new CountConfigBuilder(null);
            case 5:
                return defaultInstance;
            case 6:
                MessageParser messageParser = parser;
                if (messageParser == null) {
                    synchronized (CountConfig.class) {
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

    public static CountConfig getDefaultInstance() {
        return defaultInstance;
    }

    public static CountConfig getDefaultInstanceForType() {
        return defaultInstance;
    }
}
