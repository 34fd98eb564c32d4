// Stand-in for the search SDK's field data types, named as the index service's JSON config names them.
package com.oplus.dmp.sdk.index.config;

public enum DataType {
    DATA_TYPE_BOOL("bool"),
    DATA_TYPE_BYTE("byte"),
    DATA_TYPE_SHORT("short"),
    DATA_TYPE_INT("int"),
    DATA_TYPE_LONG("long"),
    DATA_TYPE_FLOAT("float"),
    DATA_TYPE_DOUBLE("double"),
    DATA_TYPE_STRING("string"),
    DATA_TYPE_ENUM_STRING("enum_string"),
    DATA_TYPE_BYTES("bytes");

    private final String mName;

    DataType(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /** The type with this name; null for an unknown name. */
    public static DataType fromValue(String name) {
        for (DataType type : values()) {
            if (type.mName.equals(name)) {
                return type;
            }
        }
        return null;
    }
}
