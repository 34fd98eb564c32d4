/*
 * A factory function object that returns a new GroupPhotoEngine instance each time it is invoked.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import com.oplus.gallery.framework.abilities.groupphoto.engine.GroupPhotoEngine

internal object GroupPhotoEngineProvider : () -> GroupPhotoEngine {
    override fun invoke(): GroupPhotoEngine {
        return GroupPhotoEngine()
    }
}
