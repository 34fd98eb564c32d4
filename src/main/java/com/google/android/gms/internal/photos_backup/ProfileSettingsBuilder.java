/*
 * Builder over a ProfileSettings instance seeded from the shared default, exposing chainable
 * setters for key, display name and account id.
 */
package com.google.android.gms.internal.photos_backup;

public final class ProfileSettingsBuilder extends GeneratedBuilder implements MessageOrBuilder {
    private ProfileSettingsBuilder() {
        super(ProfileSettings.getDefaultInstance());
    }

    public final ProfileSettingsBuilder setAccountId(String str) {
        // ensureMutable runs before each write; the static setter then throws NullPointerException
        // on null before any field of the wrapped instance changes.
        ensureMutable();
        ProfileSettings.setAccountId((ProfileSettings) this.instance, str);
        return this;
    }

    public final ProfileSettingsBuilder setDisplayName(String str) {
        ensureMutable();
        ProfileSettings.setDisplayName((ProfileSettings) this.instance, str);
        return this;
    }

    public final ProfileSettingsBuilder setKey(MediaItem2 mediaItem2) {
        ensureMutable();
        ProfileSettings.setKey((ProfileSettings) this.instance, mediaItem2);
        return this;
    }

    public ProfileSettingsBuilder(CountConfigFieldMap countConfigFieldMap) {
        super(ProfileSettings.getDefaultInstance());
    }
}
