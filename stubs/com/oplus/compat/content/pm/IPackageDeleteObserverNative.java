// Stand-in for the system compat library's callback for a deleted package.
package com.oplus.compat.content.pm;

public interface IPackageDeleteObserverNative {
    void packageDeleted(String packageName, int returnCode);
}
