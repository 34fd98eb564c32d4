/*
 * Wraps a Gson JsonArray as a PacketArray, storing each JsonPacketObject by its underlying
 * JsonObject and handing elements back wrapped in new JsonPacketObject instances.
 */
package com.heytap.cloud.sdk.data.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.heytap.cloud.sdk.data.Packet;
import com.heytap.cloud.sdk.data.PacketArray;

public class JsonPacketArray implements PacketArray<JsonElement> {

    public JsonArray jsonArray = new JsonArray();

    @Override
    public int size() {
        return jsonArray.size();
    }

    @Override
    public void add(Packet kv) {
        // Packets of any other implementation are silently ignored.
        if (kv instanceof JsonPacketObject) {
            jsonArray.add(((JsonPacketObject) kv).toT());
        }
    }

    @Override
    public boolean remove(Packet kv) {
        if (kv instanceof JsonPacketObject) {
            // Gson removes the first element equal to the packet's object, comparing contents
            // rather than identity.
            return jsonArray.remove(((JsonPacketObject) kv).toT());
        }
        return false;
    }

    @Override
    public Packet get(int index) {
        JsonElement element = jsonArray.get(index);
        JsonPacketObject kvImpl = new JsonPacketObject();
        // An object element is shared, so writes through the returned packet change the array; any
        // other element kind yields an empty packet not attached to the array.
        if (element.isJsonObject()) {
            kvImpl.parse(element.getAsJsonObject());
        }
        return kvImpl;
    }

    @Override
    public PacketArray<JsonElement> parse(JsonElement json) {
        // Throws ClassCastException unless json is a JsonArray; the array is adopted as it is, not
        // copied.
        jsonArray = (JsonArray) json;
        return this;
    }

    @Override
    public JsonElement toT() {
        return jsonArray;
    }
}
