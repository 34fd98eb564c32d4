/*
 * Holds the PointF position of a passer-by tip, with a readable toString.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby

import android.graphics.PointF

data class PasserbyTips(
    val tipsPosition: PointF
) {
    override fun toString(): String {
        return "PasserbyTips(" +
            "tipsPosition=$tipsPosition)"
    }
}
