// Stand-in for the system API library's callback for a deleted package.
package com.briberen.sysapi.content.pm;

public interface IPackageDeleteObserverNative {
    void packageDeleted(String packageName, int returnCode);
}
