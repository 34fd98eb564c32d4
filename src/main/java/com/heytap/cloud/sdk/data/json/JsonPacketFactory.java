/*
 * Supplies the Gson-backed Packet and PacketArray implementations through one lazily created,
 * shared factory.
 */
package com.heytap.cloud.sdk.data.json;

import com.heytap.cloud.sdk.data.Packet;
import com.heytap.cloud.sdk.data.PacketArray;
import com.heytap.cloud.sdk.data.PacketFactory;

public class JsonPacketFactory implements PacketFactory {

    public static volatile JsonPacketFactory instance = null;

    public static JsonPacketFactory getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads, and the second check inside the lock stops two threads that both saw null
        // from creating two factories.
        if (null == instance) {
            synchronized (JsonPacketFactory.class) {
                if (null == instance) {
                    instance = new JsonPacketFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public Packet newKv() {
        return new JsonPacketObject();
    }

    @Override
    public PacketArray newKvArray() {
        return new JsonPacketArray();
    }
}
