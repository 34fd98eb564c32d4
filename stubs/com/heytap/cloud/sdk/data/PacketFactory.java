// Stand-in for the cloud app SDK's packet factory.
package com.heytap.cloud.sdk.data;

public interface PacketFactory {
    Packet newKv();
    PacketArray newKvArray();
}
