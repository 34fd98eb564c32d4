/*
 * Groups an operating string with parametric flags; the path entity is optional and support
 * defaults to true.
 */
package com.oplus.gallery.photoeditor.editingvvm.inputarguments

import com.oplus.gallery.framework.abilities.parameterization.ParametricExtendEntity

data class ParametricDataSource(
    val operatingStr : String,
    val isParametric : Boolean,
    val pathEntity: ParametricExtendEntity? = null,
    val isSupportParametric : Boolean = true
)
