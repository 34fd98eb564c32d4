// Stand-in for the uniform editor SDK's stored effect parameter: its type name, key and value.
package com.oplus.tbluniformeditor.meicam.effect;

public class NveFxParam {
    private final String type;
    private final String key;
    private final Object value;

    public NveFxParam(String type, String key, Object value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }

    public String getType() { return type; }
    public String getKey() { return key; }
    public Object getValue() { return value; }
}
