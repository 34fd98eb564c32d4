/*
 * Deferred call that points a FileExtendedContainer at a ParcelFileDescriptor in read mode and
 * returns whatever setDataSource returns. Both mode branches make the same call with the same
 * arguments, so the mode value does not change the outcome.
 */
package com.oplus.aiunit.vision;

import android.os.ParcelFileDescriptor;

import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer;
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode;
import com.oplus.gallery.framework.abilities.mediadbsync.parse.expand.ScopedStorageMediaExpandParser;

import kotlin.jvm.functions.Function0;

/**
 * Implements Kotlin's no-argument function type, so an instance can be passed wherever a Function0
 * lambda is expected; the result comes back as an Object.
 */
public final class DataSourceInvoker implements Function0 {
    public final int mode;
    public final FileExtendedContainer container;
    public final ParcelFileDescriptor descriptor;

    /**
     * The mode only picks the branch in invoke; the container and descriptor are stored as given,
     * without checks.
     */
    public DataSourceInvoker(FileExtendedContainer fileExtendedContainer, ParcelFileDescriptor parcelFileDescriptor, int mode) {
        this.mode = mode;
        this.container = fileExtendedContainer;
        this.descriptor = parcelFileDescriptor;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                FileExtendedContainer container = this.container;
                ParcelFileDescriptor descriptor = this.descriptor;
                String[] prefixes = ScopedStorageMediaExpandParser.tagFlagPrefixes;
                return container.setDataSource(descriptor, OpenFileMode.MODE_READ, false);
            }
            default: {
                FileExtendedContainer container = this.container;
                ParcelFileDescriptor descriptor = this.descriptor;
                String[] prefixes = ScopedStorageMediaExpandParser.tagFlagPrefixes;
                return container.setDataSource(descriptor, OpenFileMode.MODE_READ, false);
            }
        }
    }
}
