/*
 * BiConsumer that passes a package name and a return code to an IPackageDeleteObserverNative.
 */
package com.oplus.aiunit.vision;

import com.oplus.compat.content.pm.IPackageDeleteObserverNative;

import java.util.function.BiConsumer;

public final class PackageDeleteObserverAdapter implements BiConsumer {
    public final int mode;
    public final IPackageDeleteObserverNative observer;

    public PackageDeleteObserverAdapter(IPackageDeleteObserverNative iPackageDeleteObserverNative, int mode) {
        this.mode = mode;
        this.observer = iPackageDeleteObserverNative;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object packageName, Object returnCode) {
        // There is only a default branch, so every mode value takes this path.
        switch (this.mode) {
            default:
                // Arguments must be a String and an Integer, or the casts throw
                // ClassCastException.
                this.observer.packageDeleted((String) packageName, (Integer) returnCode);
                return;
        }
    }
}
