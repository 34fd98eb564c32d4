/*
 * Offers two static helpers that return an empty Intent and an empty Bundle by delegating directly
 * to PhotoInputArgumentsDefaults.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments;

import android.content.Intent;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

public final class PhotoInputArgumentsViewModelKt {
    @NotNull
    public static final Intent emptyIntent() {
        return PhotoInputArgumentsDefaults.emptyIntent();
    }

    @NotNull
    public static final Bundle emptyBundle() {
        return PhotoInputArgumentsDefaults.emptyBundle();
    }
}
