/*
 * Mutable holder that pairs a Path with an integer id.
 */
package com.oplus.gallery.business_lib.model.data.base.source

import com.oplus.gallery.business_lib.model.data.base.Path

class PathId(var path: Path, var id: Int)
