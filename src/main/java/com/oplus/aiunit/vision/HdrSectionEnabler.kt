/*
 * When invoked, marks the given HDR section alive by setting isAlive to true.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.hdr.HdrSection

class HdrSectionEnabler(val hdrSection: HdrSection) : Function0<Unit> {
    override fun invoke() {
        this.hdrSection.isAlive = true
    }
}
