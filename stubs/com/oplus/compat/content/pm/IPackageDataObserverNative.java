// Stand-in for the system compat library's callback for a cleared package's data.
package com.oplus.compat.content.pm;

public interface IPackageDataObserverNative {
    void onRemoveCompleted(String packageName, boolean succeeded);
}
