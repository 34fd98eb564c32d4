/*
 * Joins the scroll-state callback and the renderer lifecycle observer into one listener type.
 */
package com.oplus.gallery.business.renderer;

public interface IRendererEventNotifier extends IPageStateChangeCallback, IRendererLifecycleObserver {}
