/*
 * Callback for changes to the force-refresh state and for requests to update EDR parameters.
 */
package com.oplus.gallery.business.renderer;

public interface IPageBrightenEventCallback {
    void onForceRefreshStateChange(boolean isForceRefresh);
    void updateEdrParams();
}
