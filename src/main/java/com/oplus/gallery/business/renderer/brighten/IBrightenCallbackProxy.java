/*
 * Brighten callback that can also report whether it forwards to another brighten instance.
 */
package com.oplus.gallery.business.renderer.brighten;

public interface IBrightenCallbackProxy extends IBrightenCallback {

    boolean isDelegatingBrightenInstance();

}
