/*
 * When invoked, builds the log message that an eliminate path's points are not valid for the
 * sheet's current eliminate type.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath
import com.oplus.gallery.pictureeditorpage.app.eliminate.EliminateSheet

class EliminatePathLegalityLog(val path: EliminatePath, val sheet: EliminateSheet) : () -> String? {
    override fun invoke(): String? =
        ("[checkEliminateLegality] path invalid in current eliminate type, "
                + "point:" + path.points
                + ", type:" + sheet.currentEliminateType)
}
