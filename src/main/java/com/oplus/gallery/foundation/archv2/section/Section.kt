/*
 * Base for sections that report their own moves between foreground, background, recycled and
 * disposed states to the parent queue they sit in, keyed by their runtime class. A section's
 * lifecycle is set from outside and must be set before it is read.
 */
package com.oplus.gallery.foundation.archv2.section

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.oplus.gallery.foundation.archv2.ISectionBus

/**
 * Base Section that where Section shall extends from.
 *
 * @param sectionBus the section-bus instance for this Section
 */
abstract class Section(
    sectionBus: ISectionBus<*, *>
) : ISection, LifecycleOwner {

    companion object {
        const val TAG: String = "Section"
    }

    /**
     * The [ISectionQueuing] that this section place into.
     */
    internal var parent: ISectionQueuing<Class<out Section>, Section>? = null

    override var isRecycled = false

    /**
     * Reading lifecycle before setLifecycle has been called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lifecycle2: Lifecycle

    override val lifecycle: Lifecycle get() = lifecycle2

    override fun setLifecycle(lifecycle: Lifecycle) {
        lifecycle2 = lifecycle
    }

    final override fun bringToBackground() {
        parent?.bringToBackground(this::class.java, this)
        isRecycled = false
        onPageDisassembled()
    }

    final override fun bringToForeground() {
        parent?.bringToForeground(this::class.java, this)
        isRecycled = false
        onPageAssembled()
    }

    /**
     * Unlike recycle, this also drops the parent, so later moves of this section are no longer
     * reported.
     */
    internal fun dispose() {
        parent?.dispose(this::class.java, this)
        isRecycled = true
        parent = null
    }

    final override fun recycle() {
        parent?.recycle(this::class.java, this)
        isRecycled = true
    }
}
