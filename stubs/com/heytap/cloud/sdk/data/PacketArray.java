// Stand-in for the cloud app SDK's packet list.
package com.heytap.cloud.sdk.data;

public interface PacketArray<T> {
    int size();
    void add(Packet kv);
    boolean remove(Packet kv);
    Packet get(int index);
    PacketArray<T> parse(T json);
    T toT();
}
