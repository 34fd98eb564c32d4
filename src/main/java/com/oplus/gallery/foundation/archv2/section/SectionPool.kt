/*
 * Creates one section per class on first request and tracks which of four state maps each section
 * sits in. Every section it builds gets the pool's queuing object as its parent, so the section's
 * own foreground, background, recycle and dispose calls move its class key between those maps. The
 * section itself stays cached in sections until release or trimming.
 */
package com.oplus.gallery.foundation.archv2.section

import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.viewmodel.IMainViewModel

/**
 * Pool for maintaining Sections.
 *
 * @param sectionBus The section bus.
 */
class SectionPool(
    private val sectionBus: ISectionBus<*, out IMainViewModel>
) : ISectionPool<Class<out Section>, Section> {

    /**
     * Each queuing move removes the key from the other three maps before adding it to its target,
     * so a class sits in at most one of them.
     */
    override val foregrounds: HashMap<Class<out Section>, Section> = HashMap(0)
    override val backgrounds: HashMap<Class<out Section>, Section> = HashMap(0)
    override val disposeds: HashMap<Class<out Section>, Section> = HashMap(0)
    override val recycleds: HashMap<Class<out Section>, Section> = HashMap(0)

    private val sections: HashMap<Class<out Section>, Section> = HashMap(0)

    private val lock = Any()

    private var queuing: ISectionQueuing<Class<out Section>, Section>? = object :
        ISectionQueuing<Class<out Section>, Section> {

        override fun bringToBackground(sectionClazz: Class<out Section>, section: Section) {
            synchronized(lock) {
                foregrounds.remove(sectionClazz)
                recycleds.remove(sectionClazz)
                disposeds.remove(sectionClazz)
                backgrounds[sectionClazz] = section
            }
        }

        override fun bringToForeground(sectionClazz: Class<out Section>, section: Section) {
            synchronized(lock) {
                backgrounds.remove(sectionClazz)
                recycleds.remove(sectionClazz)
                disposeds.remove(sectionClazz)
                foregrounds[sectionClazz] = section
            }
        }

        override fun dispose(sectionClazz: Class<out Section>, section: Section) {
            synchronized(lock) {
                backgrounds.remove(sectionClazz)
                foregrounds.remove(sectionClazz)
                recycleds.remove(sectionClazz)
                disposeds[sectionClazz] = section
            }
        }

        override fun recycle(sectionClazz: Class<out Section>, section: Section) {
            synchronized(lock) {
                backgrounds.remove(sectionClazz)
                foregrounds.remove(sectionClazz)
                disposeds.remove(sectionClazz)
                recycleds[sectionClazz] = section
            }
        }
    }

    /**
     * A section class needs a public constructor that takes one ISectionBus. Asking twice for the
     * same class constructs it once and returns the cached instance the second time.
     */
    override fun get(sectionClazz: Class<out Section>): Section =
        sections.getOrPut(sectionClazz) {
            sectionClazz.getConstructor(ISectionBus::class.java).newInstance(sectionBus)
                .also { it.parent = queuing }
        }

    override fun iterator(): Iterator<Section> = sections.values.iterator()

    /**
     * Whether this [SectionPool] has been released and is no longer usable.
     */
    var isReleased: Boolean = false
        private set

    /**
     * Sections created after this get a null parent, so their moves are not tracked.
     */
    override fun release() {
        this.foregrounds.clear()
        this.backgrounds.clear()
        this.recycleds.clear()
        this.disposeds.clear()

        this.sections.clear()

        this.queuing = null

        this.isReleased = true
    }

    /**
     * Drops disposed classes from the cache, so the next get for such a class constructs a fresh
     * section.
     */
    fun trimDisposedItems() {
        disposeds.forEach {
            sections.remove(it.key)
        }
        disposeds.clear()
    }
}
