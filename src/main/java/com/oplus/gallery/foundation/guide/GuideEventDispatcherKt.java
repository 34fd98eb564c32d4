package com.oplus.gallery.foundation.guide;

/**
 * The guide event dispatcher.
 **/
public final class GuideEventDispatcherKt {
}
