// Stand-in for the AI engine SDK's advertising id source.
package com.sybetro.library.oaid;

public interface IDeviceId {
    boolean supportOAID();
    void doGet(IOAIDGetter getter);
}
