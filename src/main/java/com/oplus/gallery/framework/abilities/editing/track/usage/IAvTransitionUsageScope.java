package com.oplus.gallery.framework.abilities.editing.track.usage;

/**
 * The editing scope used to facilitate various editing operations of IAvTransitionUsage.
 */
public interface IAvTransitionUsageScope {
}
