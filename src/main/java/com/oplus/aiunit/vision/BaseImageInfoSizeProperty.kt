/*
 * Exposes BaseImageInfo's mSize as a property reference for reuse.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.bean.BaseImageInfo

val BaseImageInfoSizeProperty = BaseImageInfo::mSize
