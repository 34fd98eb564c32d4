/*
 * Reports whether a burn-in warning has been triggered for the page.
 */
package com.oplus.gallery.business.renderer;

public interface IPageScreenBurnPreventer {
    boolean hasTriggerBurnInWarn();
}
