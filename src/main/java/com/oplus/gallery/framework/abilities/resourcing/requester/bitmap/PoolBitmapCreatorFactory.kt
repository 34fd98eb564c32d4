/*
 * Returns a new PoolBitmapCreator on each call.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

object PoolBitmapCreatorFactory : () -> PoolBitmapCreator {
    override fun invoke(): PoolBitmapCreator {
        return PoolBitmapCreator()
    }
}
