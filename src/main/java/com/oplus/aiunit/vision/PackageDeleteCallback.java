/*
 * Receives an epona call response for a package delete. On success it forwards the package name
 * and return code to a native delete observer; on failure it logs the response message.
 */
package com.oplus.aiunit.vision;

import android.os.Bundle;
import android.util.Log;

import com.oplus.epona.Call;
import com.oplus.epona.Response;
import com.briberen.sysapi.content.pm.IPackageDeleteObserverNative;

public final class PackageDeleteCallback implements Call.Callback {
    public final IPackageDeleteObserverNative observer;
    public final int kind;

    public PackageDeleteCallback(IPackageDeleteObserverNative observer, int kind) {
        this.kind = kind;
        this.observer = observer;
    }

    @Override // com.oplus.epona.Call.Callback
    public final void onReceive(Response response) {
        // The kind 0 branch and the other branch do the same work.
        int i = this.kind;
        if (i == 0) {
            if (!response.isSuccessful()) {
                Log.e("PackageManagerNative", "onReceive: " + response.getMessage());
            } else {
                // A successful response must carry a bundle. A missing returnCode reads as 0, and
                // a missing packageName reads as null.
                Bundle bundle = response.getBundle();
                observer.packageDeleted(bundle.getString("packageName"), bundle.getInt("returnCode"));
            }
        } else {
            if (!response.isSuccessful()) {
                Log.e("PackageManagerNative", "onReceive: " + response.getMessage());
            } else {
                Bundle bundle = response.getBundle();
                observer.packageDeleted(bundle.getString("packageName"), bundle.getInt("returnCode"));
            }
        }
    }
}
