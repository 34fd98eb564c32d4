package com.oplus.gallery.framework.abilities.data.model

/**
 * Both overrides only delegate, so listener handling matches BaseModel.
 */
class PhotoCleanModel<Data> : BaseModel<Data>() {

    override fun registerContentChangedListener(listener: OnContentChangedListener) {
        super.registerContentChangedListener(listener)
    }

    override fun unregisterContentChangedListener(listener: OnContentChangedListener) {
        super.unregisterContentChangedListener(listener)
    }
}
