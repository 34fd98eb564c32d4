/*
 * Drives the photo editor's image-quality enhancement screen by reacting to bus topics and
 * forwarding each change to an enhancement business object, a capsule button controller and four
 * view components (effect, watermark, deterioration hint, guide). onCreate subscribes to the
 * thumbnail, enhance-status, modify-state and display-rect topics and opens a two-way action
 * channel; onDestroy removes the same observers and destroys every component. The status observer
 * is the centre: it starts or animates the effect, enables the guide, and turns error statuses
 * into one-shot dialog actions on the notification topic, each followed by a non-user cancel.
 * Lifecycle callbacks push pause and resume through the action channel and hold the display
 * refresh rate at 60 between create/start and stop.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.oplus.aiunit.vision.NetworkErrorDialogCallback
import com.oplus.aiunit.vision.NoNetworkDialogCallback
import com.oplus.aiunit.vision.ContentDoubtfulDialogCallback
import com.oplus.aiunit.vision.ContentRefuseDialogCallback
import com.oplus.aiunit.vision.RefusePunishDialogCallback
import com.oplus.aiunit.vision.EnhanceThumbnailChangedLog
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.ui.notification.NotificationAction.ConfirmDialogAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder.AppUiConfig
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.RefreshRateUtils
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeR
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeR
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.business.EnhancerEnhanceBusiness
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.CapsuleViewAddOrRemoveExecutor
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.CapsuleViewListener
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.ICapsuleViewController
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.impl.CapsuleViewControllerImpl
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.ISectionViewComponent
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.SectionViewComponentFactory
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.component.BaseEffectComponent
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.component.DeteriorationHintComponent
import com.oplus.gallery.photoeditor.editingvvm.notification.NetworkErrorDialogAction
import com.oplus.gallery.photoeditor.editingvvm.notification.NoNetworkDialogAction
import com.oplus.gallery.photoeditor.editingvvm.preview.DisplayRectWrapper
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils

/**
 * 功能描述：画质增强的主逻辑实现类
 */
internal class ImageQualityEnhanceSection(sectionBus: ISectionBus<EditingFragment,
        EditingVM>) : BaseEditingSection(sectionBus) {

    /**
     * Holds the log tag and the section spec used to register this section.
     */
    companion object {
        const val TAG = "ImageQualityEnhanceSection"
        /**
         * 模块SPEC
         */
        val SPEC = SectionSpec(ImageQualityEnhanceSection::class.java)
    }

    /**
     * 是否为国内区域
     */
    private val isRegionCn by lazy { ConfigAbilityWrapper.getBoolean("is_region_cn") }

    /**
     * The strategy check runs once, at construction, so the controller keeps whatever strategy was
     * current then. The listener reads enhancerBusiness only when a button is clicked, because
     * enhancerBusiness is initialized after this field and takes this controller as an argument.
     */
    private val capsuleViewController: ICapsuleViewController = CapsuleViewControllerImpl(sectionBus, isTransformStrategy(),
        object :
            CapsuleViewAddOrRemoveExecutor {
            override fun doAddCapsuleView(v: View) {
                addExtraViewToBaseUIView(v)
                // Asks for a position update right after attaching, so a newly added capsule is
                // placed at once instead of waiting for the next UI state change.
                capsuleViewController.onCapsuleUpdatePositionRequired()
            }

            override fun doRemoveCapsuleView(v: View) {
                removeExtraViewFromBaseUIView(v)
            }

        }, object : CapsuleViewListener {
            override fun onCancelBtnClicked() {
                // A user cancel passes true, while the error branches in statusObserver pass
                // false.
                enhancerBusiness.cancel(true)
            }

            override fun onStartBtnClicked() {
                enhancerBusiness.execute()
            }

        })

    /**
     * 增强的核心业务类
     */
    private val enhancerBusiness = EnhancerEnhanceBusiness(sectionBus, capsuleViewController)

    /**
     * 监听修改状态，有修改时销毁劣化提示组件，并更新水印组件的可见性
     */
    private val modifyStateObserver: (Boolean) -> Unit = { hasModify ->
        GLog.d(TAG, "[hasModifyObserver] is change :$hasModify")
        if (hasModify) {
            // Once the image has been modified, the deterioration hint is torn down; when
            // hasModify is false it is left alone, while the watermark's visibility is set in both
            // cases.
            getDeteriorationHintComponent().destroy()
        }
        getWatermarkComponent().setVisible(hasModify)
        getWatermarkComponent().ensureComponentView()
    }

    /**
     * 特效组件
     */
    private val effectComponent by lazy {
        // Lazily built on first access, so the strategy ID is read at that moment; a null ID is
        // passed on when no strategy is set.
        SectionViewComponentFactory.generateEffectComponent(currentStrategy?.strategyID,
            sectionBus, layoutInflater, ::addExtraViewToBaseUIView,
            ::removeExtraViewFromBaseUIView)
    }

    /**
     * 水印组件
     */
    private val watermarkComponent by lazy {
        SectionViewComponentFactory.generateWatermarkComponent(currentStrategy?.strategyID,
            sectionBus, layoutInflater, ::addExtraViewToBaseUIView,
            ::removeExtraViewFromBaseUIView)
    }

    /**
     * Built directly rather than through the factory, so it does not depend on the current
     * strategy.
     */
    private val deteriorationHintComponent by lazy {
        DeteriorationHintComponent(sectionBus, layoutInflater,
            ::addExtraViewToBaseUIView, ::removeExtraViewFromBaseUIView)
    }

    /**
     * 画质增强引导组件
     */
    private val guideComponent by lazy {
        // The trailing lambda lets the guide component ask the business to show the guide dialog
        // directly.
        SectionViewComponentFactory.generateGuideInteractiveComponent(
            currentStrategy?.strategyID,
            sectionBus,
            layoutInflater,
            ::addExtraViewToBaseUIView,
            ::removeExtraViewFromBaseUIView
        ) { enhancerBusiness.onShowGuideDialogDirectlyAction() }
    }

    /**
     * 画质增强特效当前addview的位置大小
     */
    private val displayRectObserver: (DisplayRectWrapper) -> Unit = { displayRectWrapper ->
        val isEnhancing = this.isEnhancing()
        GLog.d(TAG) { "[displayRectWrapperObserver] isEnhancing=$isEnhancing content=$displayRectWrapper" }
        if (isEnhancing) {
            // Display-rect changes only move the effect view while enhancing; otherwise they are
            // logged and ignored.
            getEffectComponent().updateViewPosition()
        }
    }

    /**
     * 图片增强状态
     */
    private val statusObserver: (ImageQualityEnhanceStatus) -> Unit = { status ->
        GLog.d(TAG, "onStatusChange. $status")
        if (status.isError()) {
            // Runs before the when, so an error status both reports a failure here and then
            // reaches its own dialog or retry branch below.
            enhancerBusiness.onEnhanceFail()
        }
        if (status.shouldClearEffectContent) {
            // Content is cleared before the per-status branch, so a branch that restarts the
            // effect begins from an empty view.
            getEffectComponent().clearContent()
        }
        when (status) {
            ImageQualityEnhanceStatus.ENHANCE_RESTORE -> {
                enhancerBusiness.onRestore()
                getWatermarkComponent().destroy()
            }
            ImageQualityEnhanceStatus.ENHANCE_START -> {
                // 更新胶囊按钮位置
                capsuleViewController.onCapsuleUpdatePositionRequired()
                // If the effect bitmap is not yet on the bus, this only logs, and
                // thumbnailObserver retries the start later.
                startEffectEnhance()
                enhancerBusiness.onEnhanceStart()
                // The flag is read from the view-model topic and falls back to false when that
                // topic holds no value. It is set before ensureComponentView, so the hint view is
                // built with the current flag.
                getDeteriorationHintComponent().imageDeterioration =
                    vBus.get<Boolean>("ImageQualityEnhanceVM/IsImageDeterioration")
                        ?: false
                getDeteriorationHintComponent().ensureComponentView()
            }
            ImageQualityEnhanceStatus.ENHANCE_SUCCESS -> {
                // The success animation runs on the effect view before the business is told about
                // the success.
                getEffectComponent().startQualityEnhanceAnimation()
                enhancerBusiness.onEnhanceSuccess()
            }
            ImageQualityEnhanceStatus.ENHANCE_RECORD_OPT_SUCCESS -> {
                // The guide becomes usable only after the record-optimization step succeeds.
                getGuideComponent().setEnable(true)
                enhancerBusiness.onEnhanceRecordOptSuccess()
            }
            ImageQualityEnhanceStatus.ENHANCE_CANCEL_START -> {
                enhancerBusiness.onEnhanceCancel()
            }
            ImageQualityEnhanceStatus.TIMEOUT,
            ImageQualityEnhanceStatus.SERVER_BUSY_ERROR,
            ImageQualityEnhanceStatus.NETWORK_ERROR -> {
                // Timeout, server-busy and network errors share one dialog. Its positive button
                // invokes the callback built from the business, and the business is cancelled
                // right after the dialog is posted, without waiting for the user.
                val callback = NetworkErrorDialogCallback(enhancerBusiness)
                val action = NetworkErrorDialogAction(object : IConfirmCallback {
                    override fun onPositiveButtonClicked(activity: Activity) {
                        callback()
                    }
                })
                // notifyOnce posts the action as a single event on the notification topic.
                vBus.notifyOnce<Any>("NotificationVM/NotificationAction", action)
                enhancerBusiness.cancel(false)
            }
            ImageQualityEnhanceStatus.NETWORK_DISCONNECTION -> {
                val callback = NoNetworkDialogCallback(enhancerBusiness)
                val action = NoNetworkDialogAction(object : IConfirmCallback {
                    override fun onPositiveButtonClicked(activity: Activity) {
                        callback()
                    }
                })
                vBus.notifyOnce<Any>("NotificationVM/NotificationAction", action)
                enhancerBusiness.cancel(false)
            }
            ImageQualityEnhanceStatus.CONTENT_DOUBTFUL -> {
                val callback = ContentDoubtfulDialogCallback(enhancerBusiness)
                val action = ConfirmDialogAction(
                    titleString = activity.getString(R.string.image_quality_enhance_man_banned_toast_txt),
                    positiveButtonTextResId = com.oplus.gallery.basebiz.R.string.common_ok,
                    confirmCallback = object : IConfirmCallback {
                        override fun onPositiveButtonClicked(activity: Activity) {
                            callback()
                        }
                    })
                vBus.notifyOnce<Any>("NotificationVM/NotificationAction", action)
                enhancerBusiness.cancel(false)
            }
            ImageQualityEnhanceStatus.CONTENT_REFUSE -> {
                val callback = ContentRefuseDialogCallback(enhancerBusiness)
                // The refusal message depends on the region flag read lazily from config: one
                // string for the domestic region and another overseas.
                val message = activity.getString(if (isRegionCn) R.string.picture3d_editor_text_image_quality_enhance_refuse_error else R.string.picture3d_editor_text_image_quality_refuse_error_oversea)
                val action = ConfirmDialogAction(
                    titleString = message,
                    positiveButtonTextResId = com.oplus.gallery.basebiz.R.string.common_ok,
                    confirmCallback = object : IConfirmCallback {
                        override fun onPositiveButtonClicked(activity: Activity) {
                            callback()
                        }
                    })
                vBus.notifyOnce<Any>("NotificationVM/NotificationAction", action)
                enhancerBusiness.cancel(false)
            }
            ImageQualityEnhanceStatus.CONTENT_REFUSE_PUNISH -> {
                val callback = RefusePunishDialogCallback(enhancerBusiness)
                // The ban length comes from config, defaulting to 0L when absent, and is turned
                // into display text by TimeUtils before it is formatted into the dialog body.
                val limitTime =
                    TimeUtils.getAccurateTime(ConfigAbilityWrapper.getLong("image_quality_enhance_banned_time", 0L))
                val format: String =
                    activity.getString(R.string.picture3d_editor_text_banned_use_dialog_content)
                // The array is spread so that limitTime fills the format string's single
                // placeholder as one vararg element.
                val content = java.lang.String.format(
                    format, *arrayOf(
                        limitTime
                    ) as Array<*>
                )
                val action = ConfirmDialogAction(
                    titleString = activity.getString(R.string.picture3d_editor_text_banned_use_dialog_title),
                    messageString = content,
                    positiveButtonTextResId = com.oplus.gallery.basebiz.R.string.common_ok,
                    confirmCallback = object : IConfirmCallback {
                        override fun onPositiveButtonClicked(activity: Activity) {
                            callback()
                        }
                    })
                vBus.notifyOnce<Any>("NotificationVM/NotificationAction", action)
                enhancerBusiness.cancel(false)
            }
            ImageQualityEnhanceStatus.ENHANCE_FAIL,
            ImageQualityEnhanceStatus.UNKNOWN_ERROR -> {
                // Generic failures go to the business's retry path instead of showing a dialog;
                // every status not listed here is ignored.
                enhancerBusiness.onRetry()
            }
            else -> {

            }
        }
    }

    /**
     * 监听画质增强使用的预览图变化，预览图一旦发出变化证明预览图准备好了
     */
    private val thumbnailObserver: (Bitmap) -> Unit = {
        val enhancing = isEnhancing()
        GLog.d(TAG, null, EnhanceThumbnailChangedLog(enhancing, this))
        if (isEnhancing() && !getEffectComponent().hasContent()) {
            // This covers a start that happened before the effect bitmap existed: when the status
            // says enhancing but the effect view is still empty, the effect start is retried once
            // the preview image arrives.
            startEffectEnhance()
        }
    }

    /**
     * 双向事件通道
     */
    private var actionChannel: NotifierChannel<Unit>? = null

    /**
     * The guide view is created before the subscriptions, and the capsule controller and business
     * are told about creation only after every observer and the action channel are in place.
     */
    override fun onCreate() {
        super.onCreate()
        GLog.d(TAG, "onCreate.")
        // 设置刷新率为60帧
        RefreshRateUtils.setDeviceRefreshRate(sectionBus.hostInstance.activity, 60F)
        getGuideComponent().ensureComponentView()
        vBus.let {
            // 监听影响显示的通知
            it.subscribeT("InputArgumentsVM/Thumbnail", thumbnailObserver)
            // The stored lambda instances are passed here so that onDestroy can remove the very
            // same references.
            it.subscribeT("ImageQualityEnhanceVM/EnhanceStatus", statusObserver)
            it.subscribeT("OperatingVM/ModifyState", modifyStateObserver)
            it.subscribeT("PreviewVM/DisplayRectWrapper", displayRectObserver)

            // 订阅双向事件通道
            actionChannel =
                it.subscribeR("ImageQualityEnhanceVM/ActionTopics")
        }

        capsuleViewController.onSectionCreate()
        enhancerBusiness.onSectionCreate()
    }

    /**
     * Calling the component getters here forces any lazy component that was never used to be
     * created just so it can be destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        GLog.d(TAG, "onDestroy.")
        vBus.let {
            // 取消监听影响显示的通知
            it.unsubscribe("InputArgumentsVM/Thumbnail", thumbnailObserver)
            // Each unsubscribe uses the same topic and lambda as its matching subscribe in
            // onCreate.
            it.unsubscribe("ImageQualityEnhanceVM/EnhanceStatus", statusObserver)
            it.unsubscribe("OperatingVM/ModifyState", modifyStateObserver)
            it.unsubscribe("PreviewVM/DisplayRectWrapper", displayRectObserver)

            // 取消订阅双向事件通道
            it.unsubscribeR("ImageQualityEnhanceVM/ActionTopics", actionChannel)
        }
        getEffectComponent().destroy()
        getDeteriorationHintComponent().destroy()
        getWatermarkComponent().destroy()
        getGuideComponent().destroy()
        capsuleViewController.onSectionDestroy()
        enhancerBusiness.onSectionDestroy()
    }

    /**
     * Pause is sent as false on the two-way channel; nothing is sent if the channel was never
     * subscribed.
     */
    override fun onPause() {
        super.onPause()
        GLog.d(TAG, "onPause.")
        // 通过事件通道通知暂停
        actionChannel?.notify(false)
    }

    /**
     * The 60 Hz rate is applied again on each start, because onStop resets it.
     */
    override fun onStart() {
        super.onStart()
        // 设置刷新率为60帧
        RefreshRateUtils.setDeviceRefreshRate(sectionBus.hostInstance.activity, 60F)
        enhancerBusiness.onSectionStart()
    }

    /**
     * Resume is sent as true, mirroring the false sent in onPause, before the capsule controller
     * is told about the resume.
     */
    override fun onResume() {
        super.onResume()
        GLog.d(TAG, "onResume.")
        // 通过事件通道通知恢复
        actionChannel?.notify(true)
        capsuleViewController.onSectionResume()
    }

    /**
     * A rate of 0F is passed here to reset the rate that onCreate and onStart set to 60.
     */
    override fun onStop() {
        super.onStop()
        GLog.d(TAG, "onStop.")
        // 重置刷新率
        RefreshRateUtils.setDeviceRefreshRate(sectionBus.hostInstance.activity, 0F)
    }

    /**
     * On a layout or window change every positioned view is recomputed, the compare button is
     * moved above the watermark, and a running effect is rebuilt.
     */
    override fun onAppUiStateChanged(config: AppUiConfig) {
        super.onAppUiStateChanged(config)
        // 更新胶囊按钮位置
        capsuleViewController.onCapsuleUpdatePositionRequired()
        // 更新Guide容器
        getGuideComponent().updateViewPosition()
        getDeteriorationHintComponent().updateViewPosition()
        getWatermarkComponent().updateViewPosition()
        // 调整对比按钮的边距和位置，使其位于水印上方

        val comparedButton: View = sectionBus.rootView.findViewById(R.id.compare_button)
        val layoutParams: ViewGroup.LayoutParams = comparedButton.layoutParams
        if (layoutParams is RelativeLayout.LayoutParams) {
            val horizontalLayoutParams = layoutParams
            // ALIGN_BOTTOM and BELOW are removed so they cannot conflict with the ABOVE rule that
            // places the button over the watermark root view; layout params of any other type are
            // left untouched.
            horizontalLayoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM)
            horizontalLayoutParams.removeRule(RelativeLayout.BELOW)
            horizontalLayoutParams.addRule(
                RelativeLayout.ABOVE,
                R.id.editor_image_quality_enhance_watermark_root_view
            )
            horizontalLayoutParams.topMargin = 0
            horizontalLayoutParams.marginEnd = sectionBus.rootView.resources.getDimensionPixelSize(
                R.dimen.picture3d_editor_compare_button_enhance_margin_end_portrait
            )
            horizontalLayoutParams.bottomMargin =
                sectionBus.rootView.resources.getDimensionPixelSize(
                    R.dimen.picture3d_editor_toolbar_container_margin_end
                )
            // Assigning the params back to the view makes it request a new layout with the changed
            // rules and margins.
            comparedButton.layoutParams = horizontalLayoutParams
        }


        // The effect view is destroyed and started again rather than just moved, so it is rebuilt
        // for the new configuration.
        if (isEnhancing()) {
            getEffectComponent().destroy()
            startEffectEnhance()
        }
    }

    /**
     * Under the transform strategy the base class's default placeholder container is used; every
     * other strategy hosts the section in the toolbar container.
     */
    override fun getContainerViewID(): Int {
        // transform策略下使用基类默认的占位View
        return if (isTransformStrategy()) {
            super.getContainerViewID()
        } else R.id.toolbar_container
    }

    /**
     * Transform strategy defers to the base class; otherwise the enhancement toolbar's landscape
     * width dimension is used.
     */
    override fun getContainerViewWidthResourceId(): Int {
        // transform策略下使用基类默认的占位View
        return if (isTransformStrategy()) {
            super.getContainerViewWidthResourceId()
        } else R.dimen.picture3d_editor_image_quality_enhance_toolbar_width_landscape
    }

    /**
     * Transform strategy defers to the base class; otherwise the enhancement toolbar dimension
     * resource is returned.
     */
    override fun getContainerViewHeightResourceId(): Int {
        // transform策略下使用基类默认的占位View
        return if (isTransformStrategy()) {
            super.getContainerViewHeightResourceId()
        } else R.dimen.picture3d_editor_image_quality_enhance_toolbar_width
    }

    /**
     * The JVM name keeps this function apart from the getter generated for the lazy property with
     * the same base name; the other renamed getters below do the same.
     */
    @JvmName("getDeteriorationHintComponentFun")
    private fun getDeteriorationHintComponent(): DeteriorationHintComponent {
        return deteriorationHintComponent
    }

    /**
     * Internal rather than private, so code elsewhere in the module can reach the effect
     * component.
     */
    internal fun getEffectComponent(): BaseEffectComponent {
        return effectComponent
    }

    /**
     * Typed as the component interface, so callers get only the shared component operations.
     */
    @JvmName("getGuideComponentFun")
    private fun getGuideComponent(): ISectionViewComponent {
        return guideComponent
    }

    /**
     * Typed as the component interface, so only visibility, view creation, positioning and
     * destruction are used on the watermark.
     */
    @JvmName("getWatermarkComponentFun")
    private fun getWatermarkComponent(): ISectionViewComponent {
        return watermarkComponent
    }

    /**
     * Starts the effect from the view-model's effect bitmap. The view is created and the section
     * container brought to the front so the effect draws above sibling views; updateEffectArea
     * hands back the bitmap to display, which is set before the recognize animation starts.
     */
    private fun startEffectEnhance() {
        val bitmap: Bitmap? =
            vBus.get<Bitmap>("ImageQualityEnhanceVM/EnhanceEffectBitmap")
        if (bitmap != null) {
            getEffectComponent().ensureComponentView()
            sectionContainerView?.bringToFront()
            getEffectComponent().updateEffectArea(bitmap) {
                effectComponent.setImageBitmap(it)
                effectComponent.startRecognizeAnimation()
            }
        } else {
            // Nothing is retried here; a later thumbnail notification calls this method again.
            GLog.w(TAG) { "[onEffectViewEnhanceStart] effect bitmap is null, wait until it's been notified." }
        }
    }

    /**
     * Reads the latest status from the bus; no stored status counts as not enhancing.
     */
    private fun isEnhancing(): Boolean {
        val status =
            vBus.get<ImageQualityEnhanceStatus>("ImageQualityEnhanceVM/EnhanceStatus")
        return status?.isEnhancing() == true
    }

    /**
     * A missing strategy counts as non-transform; this is also evaluated during construction for
     * the capsule controller.
     */
    private fun isTransformStrategy(): Boolean {
        return currentStrategy != null && R.id.strategy_transform == currentStrategy?.strategyID
    }

}
