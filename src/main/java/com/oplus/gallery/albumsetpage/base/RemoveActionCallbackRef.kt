/*
 * Lets a BaseAlbumSetTabFragment's onRemoveActionCallback be passed as a two-argument function
 * object that carries the method's name and signature.
 */
package com.oplus.gallery.albumsetpage.base

import com.oplus.gallery.business_lib.model.data.base.Path
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function reference to [BaseAlbumSetTabFragment.onRemoveActionCallback].
 */
class RemoveActionCallbackRef(obj: Any) :
        FunctionReferenceImpl(2, obj, BaseAlbumSetTabFragment::class.java, "onRemoveActionCallback", "onRemoveActionCallback(Ljava/util/List;I)V", 0),
        Function2<List<Path>?, Int, Any?> {

    /**
     * The receiver is cast on each call, so an obj of another type throws ClassCastException here
     * rather than at construction.
     */
    override fun invoke(p1: List<Path>?, p2: Int) {
        (this.receiver as BaseAlbumSetTabFragment).onRemoveActionCallback(p1, p2)
    }
}
