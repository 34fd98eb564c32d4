/*
 * Supplies, as a lambda, the message logged when a cached face expression result is reused.
 */
package com.oplus.gallery.framework.abilities.groupphoto

val CacheHitLog: () -> String = {
    "<startExpOptimized> has cache, use cache to expression face!"
}
