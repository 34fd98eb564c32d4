// Stand-in for the system add-on library's app-lock listener.
package com.heytap.addon.app;

public interface IOplusAccessControlObserver {
    void onEncryptEnableChange(boolean enable);

    void onEncryptStateChange();

    void onHideEnableChange(boolean enable);

    void onHideStateChange();
}
