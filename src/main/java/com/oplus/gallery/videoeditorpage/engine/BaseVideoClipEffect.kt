/*
 * Abstract clip effect that leaves its typed key-value accessors and its intensity hook to
 * subclasses. Setting strength pushes the value through setFilterIntensity, which does nothing
 * here.
 */
package com.oplus.gallery.videoeditorpage.engine

abstract class BaseVideoClipEffect(name: String?) : BaseVideoEffect(name), Cloneable {
    /**
     * The 1.0f initializer writes the field directly, so this value never reaches
     * setFilterIntensity.
     */
    var strength: Float = 1.0f
        set(value) {
            field = value
            setFilterIntensity(value)
        }

    var subEffectList: List<BaseVideoClipEffect> = ArrayList()

    constructor(name: String?, type: Int) : this(name) {
        this.type = type
    }

    abstract fun getBooleanVal(key: String?): Boolean?

    abstract fun getFloatValue(key: String?): Double?

    abstract fun getStringValue(key: String?): String?

    abstract fun setBooleanVal(key: String?, value: Boolean)

    open fun setFilterIntensity(intensity: Float) {}

    abstract fun setFloatValue(key: String?, value: Float)

    abstract fun setStringValue(key: String?, value: String?)

    /**
     * Object.clone makes a shallow copy, so the copy shares subEffectList with the original.
     */
    public override fun clone(): Any {
        return super.clone()
    }
}
