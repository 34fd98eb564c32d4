/*
 * Clip effect that forwards key-value reads and writes, and the intensity, to an attached
 * NvsVideoFx. Until setNvsVideoFx or setMvsVideoFx attaches one, reads return null and writes do
 * nothing. clone copies the effect through a Gson round trip.
 */
package com.oplus.gallery.videoeditorpage.engine.meicam

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.meicam.sdk.NvsVideoFx
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.videoeditorpage.engine.BaseVideoClipEffect
import com.oplus.gallery.videoeditorpage.engine.VideoClipEffectAdapter

open class MeicamVideoClipEffect : BaseVideoClipEffect {
    companion object {
        const val DEFAULT_STRENGTH = 0.8f
        const val JSON_TYPE_NAME = "common"
        private const val TAG = "MeicamVideoClipEffect"
    }

    @Transient
    private var nvsVideoFx: NvsVideoFx? = null

    constructor() : super("") {
        type = 1
    }

    constructor(name: String?, type: Int) : super(name, type) {
        // This runs while nvsVideoFx is still null, so 0.8 is stored but reaches no engine effect
        // until strength is set again after one is attached.
        strength = DEFAULT_STRENGTH
    }

    fun getMvsVideoFx(): NvsVideoFx? {
        return this.nvsVideoFx
    }

    fun setMvsVideoFx(nvsVideoFx: NvsVideoFx?) {
        this.nvsVideoFx = nvsVideoFx
    }

    fun setNvsVideoFx(nvsVideoFx: NvsVideoFx?) {
        this.nvsVideoFx = nvsVideoFx
    }

    override fun getBooleanVal(key: String?): Boolean? {
        return nvsVideoFx?.getBooleanVal(key)
    }

    override fun getFloatValue(key: String?): Double? {
        return nvsVideoFx?.getFloatVal(key)
    }

    override fun getStringValue(key: String?): String? {
        return nvsVideoFx?.getStringVal(key)
    }

    override fun setBooleanVal(key: String?, value: Boolean) {
        nvsVideoFx?.setBooleanVal(key, value)
    }

    override fun setFilterIntensity(intensity: Float) {
        nvsVideoFx?.setFilterIntensity(intensity)
    }

    override fun setFloatValue(key: String?, value: Float) {
        nvsVideoFx?.setFloatVal(key, value.toDouble())
    }

    override fun setStringValue(key: String?, value: String?) {
        nvsVideoFx?.setStringVal(key, value)
    }

    public override fun clone(): MeicamVideoClipEffect {
        // The adapter reads nested BaseVideoClipEffect values back as MeicamVideoClipEffect.
        val gson: Gson = GsonBuilder().registerTypeAdapter(BaseVideoClipEffect::class.java, VideoClipEffectAdapter()).serializeNulls()
            .setPrettyPrinting().serializeSpecialFloatingPointValues().create()
        var json: String? = null
        val effect = try {
            json = gson.toJson(this)
            // Gson sets fields directly, so the strength and time setters do not run on the copy.
            gson.fromJson<MeicamVideoClipEffect>(json, javaClass)
        } catch (e: Exception) {
            GLog.e(TAG, "clone, json = $json, failed:", e)
            null
        }
        // If the round trip fails, the copy keeps only name and type, with strength 0.8 and every
        // other field at its default.
        return effect ?: MeicamVideoClipEffect(this.name, this.type)
    }
}
