// Stand-in for the cloud app SDK's key-value packet.
package com.heytap.cloud.sdk.data;

import java.util.Set;

public interface Packet<T> {
    void putString(String key, String value);
    String getString(String key);
    void putBoolean(String key, Boolean value);
    Boolean getBoolean(String key);
    void putNumber(String key, Number value);
    Number getNumber(String key);
    void putKV(String key, Packet<T> value);
    Packet<T> getKV(String key);
    void putKVAsArray(String key, PacketArray<T> value);
    PacketArray<T> getKVAsArray(String key);
    Set<String> keySet();
    Packet<T> parse(T json);
    T toT();
}
