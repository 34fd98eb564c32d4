// Stand-in for the search SDK's index document: an id, a version and named field values in insertion order.
package com.oplus.dmp.sdk.index;

import java.util.LinkedHashMap;
import java.util.Map;

public class Document<T> {
    private final T mIdentification;
    private final long mVersion;
    private final LinkedHashMap<String, Object> mFields = new LinkedHashMap<>();

    public Document(T identification, long version) {
        mIdentification = identification;
        mVersion = version;
    }

    public T getIdentification() {
        return mIdentification;
    }

    public long getVersion() {
        return mVersion;
    }

    public Document<T> add(String key, Object value) {
        mFields.put(key, value);
        return this;
    }

    public Object getObject(String key) {
        return mFields.get(key);
    }

    public Map<String, Object> getFields() {
        return mFields;
    }

    @Override
    public String toString() {
        return "Document{id=" + mIdentification + ", version=" + mVersion + ", fields=" + mFields + '}';
    }
}
