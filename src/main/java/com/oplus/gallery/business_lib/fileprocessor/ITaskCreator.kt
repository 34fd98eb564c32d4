/*
 * Factory contract that builds a processing task for the selected paths in a given scene, with
 * optional finish, cancel and progress-dialog wiring. It may return null, so callers must check
 * before calling execute.
 */
package com.oplus.gallery.business_lib.fileprocessor

import android.app.Activity
import com.oplus.gallery.business_lib.fileprocessor.view.SmoothProgressDialog
import com.oplus.gallery.business_lib.model.data.base.Path

interface ITaskCreator {
    fun create(
        hostActivity: Activity,
        selectedPaths: List<Path>,
        listener: FinishListener? = null,
        scene: FileProcessScene,
        progressDialog: SmoothProgressDialog? = null,
        cancelListener: CancelListener? = null
    ): BaseFileProcessTask?
}
