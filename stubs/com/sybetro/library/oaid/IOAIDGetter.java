// Stand-in for the AI engine SDK's advertising id callback.
package com.sybetro.library.oaid;

public interface IOAIDGetter {
    void onOAIDGetComplete(String oaid);
    void onOAIDGetError(Exception e);
}
