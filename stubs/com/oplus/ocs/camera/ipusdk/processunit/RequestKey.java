// Stand-in for the camera image processing SDK's typed parameter key.
package com.oplus.ocs.camera.ipusdk.processunit;

public class RequestKey<T> {
    private final String name;
    private final Class<T> type;
    private final T defaultValue;

    public RequestKey(String name, Class<T> type, T defaultValue) {
        this.name = name;
        this.type = type;
        this.defaultValue = defaultValue;
    }

    public String getName() { return name; }
    public Class<T> getType() { return type; }
    public T getDefaultValue() { return defaultValue; }

    @Override
    public String toString() { return "RequestKey[" + name + "]"; }
}
