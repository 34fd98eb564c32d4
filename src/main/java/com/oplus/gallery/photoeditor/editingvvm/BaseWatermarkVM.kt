/*
 * Base view model for watermark editing that holds the original, current and privacy watermark
 * info and rebuilds the current info when the privacy style or custom text changes. Applying it is
 * left to the subclass's addWatermark. It reads the image pack and the pending effect request from
 * vmBus to classify requests as watermark requests or watermark removals. onCreate subscribes to
 * effect usages; for a watermark usage it moves three value observers onto it, and any observed
 * change reloads memorized info for the current pattern and re-adds the watermark. onDestroy
 * detaches the observers and the subscription.
 */
package com.oplus.gallery.photoeditor.editingvvm

import android.graphics.Bitmap
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.framework.abilities.watermark.file.AiWatermarkMasterParams
import com.oplus.gallery.framework.abilities.watermark.file.PrivacyWatermarkStyle
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkCode
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import com.oplus.gallery.photoeditor.editingvvm.operating.EffectRequestData
import com.oplus.gallery.photoeditor.editingvvm.watermark.track.WatermarkTrackHelper

/**
 * 添加水印相关的基类
 */
abstract class BaseWatermarkVM(editingVM : EditingVM) : EditingSubVM(editingVM) {
    companion object {
        const val TAG = "BaseWatermarkVM"
    }

    // 原始水印数据
    var originalWatermarkInfo: WatermarkInfo? = null
    // 当前水印信息
    var currentWatermarkInfo: WatermarkInfo? = null
    // 隐私水印信息
    var privacyWatermarkInfo: WatermarkInfo? = null
    // 透明图
    var transparentBitmap: Bitmap? = null
    // 当前水印效果的使用对象
    var currentEffectUsage: IAvEffectUsage? = null

    /**
     * 加载水印信息并更新当前的水印状态
     *
     * @param pattern 水印
     * @param privacyWatermarkInfo 集团隐私水印参数
     * @param aiWatermarkMasterParams Ai智水印参数
     */
    abstract fun loadLastMemorizedInfoAndUpdateCurrentWatermarkInfo(
        pattern : WatermarkPattern = WatermarkPattern.PATTERN_AI_MASTER,
        privacyWatermarkInfo : WatermarkInfo? = null,
        aiWatermarkMasterParams : AiWatermarkMasterParams? = null
    )

    /**
     * 是否支持哈苏水印
     */
    fun isFeatureSupportHasselblad(): Boolean {
        return ConfigAbilityWrapper.getBoolean("feature_is_support_hassel_watermark")
    }

    /**
     * 切换隐私水印样式
     *
     * @param styleIndex 隐私水印样式在 PrivacyWatermarkStyle 中的序号
     */
    fun onPrivacyWatermarkStyleSelected(styleIndex: Int) {
        // Refreshes currentWatermarkInfo from the memorized privacy info first, because the steps
        // below copy from that field.
        loadLastMemorizedInfoAndUpdateCurrentWatermarkInfo(WatermarkPattern.PATTERN_PRIVACY, privacyWatermarkInfo)
        val infoTemp = currentWatermarkInfo
        // styleIndex must be a valid ordinal of PrivacyWatermarkStyle, otherwise values() indexing
        // throws.
        val style  = PrivacyWatermarkStyle.values()[styleIndex]
        val tempPrivacyWatermarkParams = infoTemp?.privacyWatermarkParams
        // If either the current info or its privacy params is null, the new params are null, so
        // the copy below clears the privacy params, or leaves currentWatermarkInfo null when there
        // was no info.
        val newPrivacyWatermarkParams  =
            if (infoTemp != null && tempPrivacyWatermarkParams != null) {
                tempPrivacyWatermarkParams.copy(
                    style = style,
                    content = when (style) {
                        PrivacyWatermarkStyle.APPLY_CERTIFICATE ->
                            app.resources.getString(
                                R.string.picture_editor_privacy_watermark_for_certificate
                            )
                        PrivacyWatermarkStyle.REGISTER          ->
                            app.resources.getString(
                                R.string.picture_editor_privacy_watermark_for_register
                            )
                        // The custom style reuses the stored customInfo, so switching back to it
                        // restores the text typed earlier.
                        PrivacyWatermarkStyle.CUSTOM            -> tempPrivacyWatermarkParams.customInfo
                    }
                )
            } else {
                null
            }
        currentWatermarkInfo = infoTemp?.copy(
            privacyWatermarkParams = newPrivacyWatermarkParams
        )
        addWatermark()
    }

    /**
     * 修改隐私水印的自定义信息
     */
    fun changePrivacyWatermarkCustomInfo(info: String?) {
        loadLastMemorizedInfoAndUpdateCurrentWatermarkInfo(WatermarkPattern.PATTERN_PRIVACY, privacyWatermarkInfo)
        val infoTemp = currentWatermarkInfo
        val watermarkStyle = PrivacyWatermarkStyle.CUSTOM
        // Both content and customInfo take the same value, null included, and the style is forced
        // to custom.
        val newPrivacyWatermarkParams =  infoTemp?.privacyWatermarkParams
            ?.copy(
                style = watermarkStyle,
                content = info,
                customInfo = info
            )

        currentWatermarkInfo = infoTemp?.copy(privacyWatermarkParams = newPrivacyWatermarkParams)
        addWatermark()
    }

    /**
     * 是否移除水印
     *
     * @param requestCode 当前请求码
     * @return 是否移除水印
     */
    fun isRemoveWatermark(requestCode: Int):Boolean{
        val bus = vmBus
        val imagePack = bus?.get<EditingImagePack>("OperatingVM/ImagePack")
        // 图片带有水印信息而原始水印信息不含水印时直接返回 true
        if (imagePack?.watermarkInfo != null && originalWatermarkInfo?.hasWatermark() != true) {
            return true
        }
        // With no effect request on the bus this block is skipped and the method returns false.
        vmBus?.get<EffectRequestData>("Pipeline/EffectRequest")?.let {
            GLog.i("WatermarkMasterVM", 3) {
                "isRemoveWatermark:$it"
            }
            // True only for a watermark request with the same code that is a removal in effect:
            // the remove flag with "cmd_add", or no remove flag with "cmd_remove". For example,
            // isRemoveEffect = false with "cmd_add" gives false.
            return requestCode == it.requestCode &&
                    it.effectName == AvEffect.WatermarkEffect.name &&
                    ( (it.isRemoveEffect && it.command == "cmd_add") ||
                            (!it.isRemoveEffect && it.command == "cmd_remove")
                    )

        }
        return false
    }

    /**
     * 是否是水印effect命令
     *
     * @param requestCode 当前命令请求码
     * @return 是否是水印命令
     */
    fun isWatermarkEffect(requestCode: Int):Boolean{
        val bus = vmBus
        bus?.get<EffectRequestData>("Pipeline/EffectRequest")?.let {
            // Matches on request code and effect name only, whatever the command.
            return requestCode == it.requestCode && it.effectName == AvEffect.WatermarkEffect.name
        }
        return false
    }

    /**
     * 添加水印
     * @param callback 执行命令后的回调结果
     */
    abstract fun addWatermark(callback: (EditorResultState) -> Unit = {
        trackWatermarkError(it, WatermarkCode.ADD_WATERMARK) })

    /**
     * 更新UI状态
     */
    abstract fun updateUIState()

    /**
     * 追踪水印错误码
     * @param resultState 执行命令后的最后结果
     * @param code 水印命令
     */
    fun trackWatermarkError(resultState: EditorResultState, code:WatermarkCode){
        // A result code of 0 is not tracked; any other code is reported with the command's ordinal
        // and the current watermark info.
        if( resultState.algoDriveResultCode  != 0){
            WatermarkTrackHelper.trackWatermarkError(
                code.ordinal,resultState.algoDriveResultMsg, currentWatermarkInfo)
        }
    }

    /**
     * Usages of other effects are ignored and leave the current observers in place.
     */
    private val effectUsageCallback:(IAvEffectUsage) -> Unit  = {
        if(it.effect.name == AvEffect.WatermarkEffect.name){
            // Detaches from the previous usage first, while currentEffectUsage still points to it;
            // otherwise the old usage would keep firing valueObserver.
            removeValueObservers()
            it.addValueObserver("key_ai_master_overlay_display_rect",valueObserver)
            it.addValueObserver("key_transparent",valueObserver)
            it.addValueObserver("key_ai_master_image_display_rect",valueObserver)
            // Assigned last, so removeValueObservers acts on the old usage and the next call
            // detaches from this one.
            currentEffectUsage = it
        }
    }

    override fun onCreate() {
        super.onCreate()
        val bus = vmBus
        // The callback is kept in a field so the same instance can be passed to unsubscribe in
        // onDestroy.
        bus?.subscribeT("OperatingVM/EffectUsage", effectUsageCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        val bus = vmBus
        if (bus != null) {
            // Observers are removed only when the bus exists, and before the subscription is
            // dropped.
            removeValueObservers()
            bus.unsubscribe("OperatingVM/EffectUsage", effectUsageCallback)
        }
    }


    /**
     * 水印效果参数变化时重新加载水印信息并刷新水印
     */
    private val valueObserver : IAvEffectUsage.ValueObserver = IAvEffectUsage.ValueObserver{
       // The key and value passed in are ignored; any change to the three observed keys triggers a
       // full reload.
       _,_->
        if(currentEffectUsage?.effect?.name == AvEffect.WatermarkEffect.name){
            // Keeps the current pattern, or falls back to AI master when there is no current info.
            loadLastMemorizedInfoAndUpdateCurrentWatermarkInfo(
                pattern = currentWatermarkInfo?.params?.pattern ?: WatermarkPattern.PATTERN_AI_MASTER
            )
            addWatermark()
        }
    }

    /**
     * Does nothing when no watermark usage has been received yet.
     */
    private fun removeValueObservers() {
        currentEffectUsage?.run {
            removeValueObserver("key_ai_master_overlay_display_rect", valueObserver)
            removeValueObserver("key_transparent", valueObserver)
            removeValueObserver("key_ai_master_image_display_rect", valueObserver)
        }
    }
}
