/*
 * Provides an Intent for the privacy notice, which may be null.
 */
package com.oplus.gallery.settingpage;

import android.content.Intent;

import org.jetbrains.annotations.Nullable;

public interface PrivacyNotice {
    @Nullable Intent getIntent();
}
