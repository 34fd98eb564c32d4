/*
 * Builder over a CountConfig instance seeded from the shared default; setCount calls ensureMutable
 * before delegating to CountConfig.setCount and returns this so calls chain.
 */
package com.google.android.gms.internal.photos_backup;

public final class CountConfigBuilder extends GeneratedBuilder implements MessageOrBuilder {
    private CountConfigBuilder() {
        super(CountConfig.getDefaultInstance());
    }

    public final CountConfigBuilder setCount(int i) {
        ensureMutable();
        CountConfig.setCount((CountConfig) this.instance, i);
        return this;
    }

    public CountConfigBuilder(SyncStateFieldMap syncStateFieldMap) {
        super(CountConfig.getDefaultInstance());
    }
}
