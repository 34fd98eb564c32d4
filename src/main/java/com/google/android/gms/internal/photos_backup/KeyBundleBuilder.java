/*
 * Builder that starts from KeyBundle's shared default instance and declares no field setters;
 * KeyBundle.dynamicMethod builds it with null.
 */
package com.google.android.gms.internal.photos_backup;

public final class KeyBundleBuilder extends GeneratedBuilder implements MessageOrBuilder {
    private KeyBundleBuilder() {
        super(KeyBundle.getDefaultInstance());
    }

    public KeyBundleBuilder(RawPayloadFieldMap rawPayloadFieldMap) {
        super(KeyBundle.getDefaultInstance());
    }
}
