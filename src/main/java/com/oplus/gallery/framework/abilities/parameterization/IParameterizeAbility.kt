/*
 * Declares a closeable entry point for parameterized project data. It checks and corrects a
 * project by URI, validates and batch-inserts new projects, resolves extend-data entities, and
 * creates operators that default to read mode.
 */
package com.oplus.gallery.framework.abilities.parameterization

import android.net.Uri
import com.oplus.gallery.foundation.dbaccess.bean.BatchResult
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode

interface IParameterizeAbility : AutoCloseable {
    fun checkAndCorrectParametricProject(uri: Uri): ParametricExtendDataInfo?

    fun validateNewProjectAndInsert(uwaRequestValues: Map<Int, String>): Array<BatchResult>?

    fun validateExtendDataPathEntity(uri: Uri):  ParametricExtendEntity?

    fun newParameterOperator(uri: Uri, mode: OpenFileMode = OpenFileMode.MODE_READ): IParameterizeOperator
}
