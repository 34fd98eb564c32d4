/*
 * Forwards each pair of package name and removal result to the stored observer's
 * onRemoveCompleted.
 */
package com.oplus.aiunit.vision;

import com.oplus.compat.content.pm.IPackageDataObserverNative;

import java.util.function.BiConsumer;

public final class PackageDataRemoveCallback implements BiConsumer {
    public final int caseId;
    public final IPackageDataObserverNative observer;

    public PackageDataRemoveCallback(IPackageDataObserverNative observer, int i) {
        this.caseId = i;
        this.observer = observer;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object packageName, Object succeeded) {
        // The switch has only a default branch, so every caseId behaves the same way; the
        // arguments must be a String and a Boolean.
        switch (this.caseId) {
            default:
                this.observer.onRemoveCompleted((String) packageName, (Boolean) succeeded);
                return;
        }
    }
}
