/*
 * Builds, only when invoked, a log line naming the chosen display by name and id plus the fold
 * status diff; a null display prints null for both fields.
 */
package com.oplus.aiunit.vision

import android.view.Display

import com.oplus.gallery.photo_page.viewmodel.reactivefold.PhotoReactiveFoldViewModel

import kotlin.jvm.internal.Lambda

public class ChooseDisplayLogLambda(
    @JvmField val display: Display?,
    @JvmField val foldStatusDiff: PhotoReactiveFoldViewModel.FoldStatusDiff,
    ) : Lambda<String?>(0), Function0<String?> {
    public override fun invoke(): String? {
        val logBuilder: StringBuilder = LogMessageBuilder.newLogBuilder("[chooseDisplayWhenFoldStatusChanged] choose display(name=")
        // The field is read once into a local so that the name and the id come from the same
        // reference.
        val display2: Display? = display
        logBuilder.append(display2?.name)
        logBuilder.append(", id=")
        logBuilder.append(display2?.displayId)
        logBuilder.append("), foldStatusDiff=")
        logBuilder.append(foldStatusDiff)
        return logBuilder.toString()
    }
}
