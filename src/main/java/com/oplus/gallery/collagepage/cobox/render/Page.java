package com.oplus.gallery.collagepage.cobox.render;

/**
 * The page interface.
 */
public interface Page {

    /**
     * The listener of the busy state of the page.
     */
    public interface OnBusyListener {

        /**
         * Called when the page objects has pending item updates.
         * @param page The page which is changed busy state.
         * @param isBusy the busy state of the page.<br/>
         *      {@code true} if the page objects has pending updates, otherwise {@code false}
         */
        void onBusyStateChanged(Page page, boolean isBusy);
    }

    /**
     * Get the enable state of the page.
     * @return {@code true} if the page is enabled, otherwise {@code false}
     */
    boolean getPageEnabled();

    /**
     * Get the busy state.
     * @return {@code true} if the page is busy, otherwise {@code false}
     */
    boolean isBusy();

    /**
     * Called when the page is Loaded.
     */
    void onPageLoaded();

    /**
     * Called when the page is paused.
     */
    void onPagePause();

    /**
     * Called when the page is resumed.
     */
    void onPageResume();

    /**
     * Called when the page is unloaded.
     */
    void onPageUnloaded();

    /**
     * Set the busy changed listener.
     * @param listener The listener
     */
    void setOnBusyListener(OnBusyListener listener);

    /**
     * Set to enable/disable the page.
     * @param enabled the enable state of the page.<br/>
     *      {@code true} to enable the page, otherwise {@code false} to disable the page
     */
    void setPageEnabled(boolean enabled);

}
