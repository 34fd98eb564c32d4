/*
 * Wraps a fixed path list as a supplier that returns that same list on every call.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import com.oplus.gallery.business_lib.model.data.base.Path

internal class NodePathsProvider(private val nodePaths: List<Path>): () -> List<Path>{
    override fun invoke(): List<Path> = nodePaths
}
