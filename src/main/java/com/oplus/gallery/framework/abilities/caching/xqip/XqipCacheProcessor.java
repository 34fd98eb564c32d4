package com.oplus.gallery.framework.abilities.caching.xqip;

/**
 * {@link XqipCacheProcessor} defines xqip processing method.
 */
public interface XqipCacheProcessor {

    /**
     * Start asynchronous processing.
     *
     * @return false if processing failed, true otherwise.
     */
    boolean startProcessing();

    /**
     * Stop asynchronous processing.
     */
    void stopProcessing();
}
