package com.oplus.gallery.standard_lib.codec.drawable

/**
 * A null instance for [HdrImageDrawable].
 */
class NullHdrImageDrawable(content: IHdrImageContent) : HdrImageDrawable(content)
