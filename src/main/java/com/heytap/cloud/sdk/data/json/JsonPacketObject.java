/*
 * Implements Packet over a Gson JsonObject: the typed put methods add properties, and the typed
 * getters return null when a key is missing or holds JSON null. Nested objects and arrays are
 * stored as their Gson elements and read back as new JsonPacketObject or JsonPacketArray wrappers
 * around those same elements. As a result, changes made through a returned wrapper show up in this
 * object. parse adopts an existing JsonObject instead of copying it, and toT exposes the live
 * object.
 */
package com.heytap.cloud.sdk.data.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.heytap.cloud.sdk.data.Packet;
import com.heytap.cloud.sdk.data.PacketArray;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class JsonPacketObject implements Packet<JsonElement> {

    public JsonObject jsonObject = new JsonObject();

    public final JsonElement getElement(String key) {
        // A missing key gives null, while a key holding JSON null gives a JsonNull element, which
        // the getters check for separately.
        if (jsonObject.has(key)) {
            return jsonObject.get(key);
        } else {
            return null;
        }
    }

    @Override
    public void putString(String key, String value) {
        jsonObject.addProperty(key, value);
    }

    @Override
    public String getString(String key) {
        JsonElement jsonElement = getElement(key);
        // Gson converts primitives, so a stored number 5 reads back as "5"; a nested object or
        // array under the key can make getAsString throw.
        return ((null == jsonElement) || (jsonElement.isJsonNull()))
                ? null : jsonElement.getAsString();
    }

    @Override
    public void putBoolean(String key, Boolean value) {
        jsonObject.addProperty(key, value);
    }

    @Override
    public Boolean getBoolean(String key) {
        JsonElement jsonElement = getElement(key);
        return ((null == jsonElement) || (jsonElement.isJsonNull()))
                ? null : jsonElement.getAsBoolean();
    }

    @Override
    public void putNumber(String key, Number value) {
        jsonObject.addProperty(key, value);
    }

    @Override
    public Number getNumber(String key) {
        JsonElement jsonElement = getElement(key);
        return ((null == jsonElement) || (jsonElement.isJsonNull()))
                ? null : jsonElement.getAsNumber();
    }

    @Override
    public void putKV(String key, Packet<JsonElement> value) {
        // value must be non-null; Gson stores its element itself, so later changes through that
        // packet also appear here.
        jsonObject.add(key, value.toT());
    }

    @Override
    public Packet<JsonElement> getKV(String key) {
        JsonElement jsonElement = getElement(key);
        if ((null != jsonElement) && jsonElement.isJsonObject()) {
            JsonPacketObject kvImpl = new JsonPacketObject();
            kvImpl.parse(jsonElement.getAsJsonObject());
            return kvImpl;
        }
        return null;
    }

    @Override
    public void putKVAsArray(String key, PacketArray<JsonElement> value) {
        jsonObject.add(key, value.toT());
    }

    @Override
    public PacketArray<JsonElement> getKVAsArray(String key) {
        // Any IllegalStateException from Gson while reading the element ends in the same null
        // result as a missing key or a non-array value.
        try {
            JsonElement jsonElement = getElement(key);
            if ((null != jsonElement) && jsonElement.isJsonArray()) {
                JsonArray jsonArray = jsonElement.getAsJsonArray();
                if (null != jsonArray) {
                    JsonPacketArray kvArrayImpl = new JsonPacketArray();
                    kvArrayImpl.parse(jsonArray);
                    return kvArrayImpl;
                }
            }
        } catch (IllegalStateException ignored) {
        }
        return null;
    }

    @Override
    public Set<String> keySet() {
        Set<Map.Entry<String, JsonElement>> entryS = jsonObject.entrySet();
        int length = entryS.size();
        // Keys are copied into a new HashSet, so changing the returned set leaves this object
        // untouched.
        Map.Entry[] mapEntries = new Map.Entry[length];
        entryS.toArray(mapEntries);
        Set<String> keys = new HashSet<>(length);
        for (int i = 0; i < length; i++) {
            keys.add((String) mapEntries[i].getKey());
        }
        return keys;
    }

    @Override
    public Packet<JsonElement> parse(JsonElement json) {
        // Throws ClassCastException unless json is a JsonObject; the object is adopted as it is,
        // not copied.
        jsonObject = (JsonObject) json;
        return this;
    }

    @Override
    public JsonObject toT() {
        return jsonObject;
    }
}
