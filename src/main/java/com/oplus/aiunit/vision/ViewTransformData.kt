/*
 * Holds the EDR parameters for a view transform plus an enabled flag, and is compared, hashed and
 * printed by edrParams alone.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrParameters

class ViewTransformData(
    var edrParams: EdrParameters = EdrParameters()
) {
    /**
     * This flag is left out of equals, hashCode and toString, so two instances that differ only
     * here compare equal.
     */
    var enabled = false

    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o !is ViewTransformData) {
            return false
        }
        return if (this.edrParams == o.edrParams) true else false
    }

    override fun hashCode(): Int {
        return this.edrParams.hashCode()
    }

    override fun toString(): String {
        val b = LogMessageBuilder.newLogBuilder("ViewTransformData(edrParams=")
        b.append(this.edrParams)
        b.append(')')
        return b.toString()
    }
}
