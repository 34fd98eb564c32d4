/*
 * Builds the photo editor's menu and turns menu selections into a published strategy ID. A
 * "MenuVM/LoadMenu" request waits until an effect list is on the bus. It then filters the
 * configured menu items by device and config gates and by the available effects, sets disabled
 * styles and new-feature tips, splits the result into partitions and publishes it. A selection is
 * published only once the image pack carries watermark info and, for parametric images, the
 * operating memo has recovered effects; until then the ID is held pending, and self-removing
 * listeners apply it later. Bus channels are registered at construction and released in onDestroy,
 * and modify-state changes refresh the olive and Hasselblad watermark items.
 */
package com.oplus.gallery.photoeditor.editingvvm.menu

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.isNullOrEmpty
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.effect.IAvEffectInfo
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.UnitReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unregisterDuplexT
import com.oplus.gallery.photoeditor.editingvvm.unregisterT
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.HasselWatermarkStatus
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.ParametricDataSource
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveSupportCheckStrategy
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import com.oplus.gallery.photoeditor.editingvvm.operating.NullRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingMemo
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.repair.util.SupportUtil
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.business_lib.template.editor.data.CornerTipType

/**
 * 编辑页菜单的 ViewModel：加载菜单列表并处理菜单选择
 */
class MenuVM(editingVM: EditingVM) : EditingSubVM(editingVM) {

    /**
     * Strategy ID waiting for data to become ready; -1 means nothing is pending. While it is not
     * -1, selectMenu only overwrites it, so the latest request wins when tryApplyPendingStrategy
     * or updateStrategyId applies it.
     */
    private var pendingStrategyId: Int = -1

    /**
     * Listener waiting for the effect list while a menu load is pending, null when none waits.
     */
    private var avEffectInfoListener: ((List<IAvEffectInfo>) -> Unit)? = null

    /**
     * The replier's argument is the strategy ID handed on to updateMenuList. If the effect list is
     * null or empty, it installs a one-shot listener instead and first drops any earlier one, so
     * only the latest load request is served once the list arrives.
     */
    private val loadMenuRep = object : SingleArgReplierChannel<Int, Unit>() {
        override fun onSingleReply(arg: Int) {
            vmBus?.let {
                // AvEffectInfo 未就绪时先订阅, 就绪后再加载菜单
                val avEffects = it.get<List<IAvEffectInfo>>("MenuVM/AvEffectInfoList")
                if (avEffects.isNullOrEmpty()) {
                    // AvEffectInfo is not ready, waiting
                    avEffectInfoListener?.let { old -> it.unsubscribe("MenuVM/AvEffectInfoList", old) }
                    // lateinit lets the lambda refer to itself, so it can unsubscribe on its first
                    // call, clear the stored reference and build the menu with the delivered list.
                    lateinit var listener: (List<IAvEffectInfo>) -> Unit
                    listener = { avEffectInfoList: List<IAvEffectInfo> ->
                        it.unsubscribe("MenuVM/AvEffectInfoList", listener)
                        avEffectInfoListener = null
                        updateMenuList(arg, avEffectInfoList)
                    }
                    avEffectInfoListener = listener
                    it.subscribeT("MenuVM/AvEffectInfoList", listener)
                } else {
                    // avEffects is known to be non-empty here; the let only satisfies its nullable
                    // type.
                    avEffects?.let { info ->
                        updateMenuList(arg, info)
                    }
                }
            }
        }
    }

    /**
     * Forwards the requested strategy ID to selectMenu, which may defer it until data is ready.
     */
    private val selectMenuRep = object : SingleArgReplierChannel<Int, Unit>() {
        override fun onSingleReply(arg: Int) {
            selectMenu(arg)
        }
    }

    /**
     * Values sent to "MenuVM/AvEffectInfoList" are republished on the same channel; that publish
     * is what wakes a listener installed by loadMenuRep.
     */
    private val avEffectInfoListRep = object : SingleArgReplierChannel<List<IAvEffectInfo>, Unit>() {
        override fun onSingleReply(arg: List<IAvEffectInfo>) {
            avEffectInfoChannel?.publish(arg)
        }
    }

    /**
     * These publishers are created in init and stay null when vmBus is null, which makes every
     * publish a no-op.
     */
    private var strategyIdChannel: PublisherChannel<Int>? = null
    private var menuListChannel: PublisherChannel<MultiMenuListViewData>? = null
    private var isPartitionChannel: PublisherChannel<Boolean>? = null
    private var dataStatusChannel: PublisherChannel<DataStatus>? = null
    private var avEffectInfoChannel: PublisherChannel<List<IAvEffectInfo>>? = null

    /**
     * 发布需要更新的菜单项索引
     */
    private var updateMenuItemChannel: PublisherChannel<Int>? = null

    /**
     * Registration runs at construction, before onCreate, so LoadMenu and SelectMenu can be
     * answered as soon as the VM exists; each name registered here is unregistered in onDestroy.
     */
    init {
        // Any message on "MenuVM/UpdateMenuItem" triggers a refresh of the olive and Hasselblad
        // watermark items; the message arguments are ignored.
        val updateMenuItemRep = object : UnitReplierChannel() {
            override fun onReply(vararg args: Any) {
                updateMenItem()
            }
        }
        vmBus?.let {
            strategyIdChannel = it.register("MenuVM/SelectedStrategyID")
            menuListChannel = it.register("MenuVM/MenuList")
            isPartitionChannel = it.register("MenuVM/isPartition")
            dataStatusChannel = it.register("MenuVM/DataStatus")
            avEffectInfoChannel = it.registerDuplex("MenuVM/AvEffectInfoList", avEffectInfoListRep)
            it.register("MenuVM/LoadMenu", loadMenuRep)
            it.register("MenuVM/SelectMenu", selectMenuRep)
            updateMenuItemChannel = it.registerDuplex("MenuVM/UpdateMenuItem", updateMenuItemRep)
        }
    }

    /**
     * isDataReady subscribes this listener when the image pack lacks watermark info. At the first
     * pack that has it, the listener removes itself and retries the pending strategy, and that
     * retry checks every readiness condition again.
     */
    private val imagePackListener: (EditingImagePack) -> Unit = { imagePack ->
        if (imagePack.watermarkInfo != null) {

            vmBus?.unsubscribe("OperatingVM/ImagePack", imagePackListener)
            tryApplyPendingStrategy()
        } else {
            GLog.d(TAG, 3) { "[onImagePackChanged] watermarkInfo is null" }
        }
    }

    /**
     * Same pattern for parametric images: this listener waits for a memo whose hasRecoverEffects
     * is true, then unsubscribes and retries.
     */
    private val operatingMemoListener: (OperatingMemo) -> Unit = { operatingMemo: OperatingMemo ->
        if (operatingMemo.hasRecoverEffects) {
            vmBus?.unsubscribe("OperatingVM/OperatingMemo", operatingMemoListener)
            tryApplyPendingStrategy()
        } else {
            GLog.d(TAG, 3) { "[onOperatingMemoChanged] hasRecoverEffects is false" }
        }
    }

    override fun onCreate() {
        super.onCreate()
        val vmBus = vmBus
        // Edits change which effects are on the stack, so each modify-state change refreshes the
        // olive and Hasselblad watermark item states through updateMenItem.
        vmBus?.subscribeT("OperatingVM/ModifyState", modifyStateListener)
        // 初始化数据
        isPartitionChannel?.publish(EditingMenuPartitioner.IS_MENU_PARTITION)
    }

    override fun onDestroy() {
        super.onDestroy()
        val vmBus = vmBus
        vmBus?.unregisterT("MenuVM/SelectedStrategyID", strategyIdChannel)
        vmBus?.unregisterT("MenuVM/MenuList", menuListChannel)
        vmBus?.unregisterT("MenuVM/isPartition", isPartitionChannel)
        vmBus?.unregisterT("MenuVM/DataStatus", dataStatusChannel)
        vmBus?.unregisterDuplexT(
            "MenuVM/AvEffectInfoList", avEffectInfoListRep, avEffectInfoChannel
        )
        vmBus?.unregister("MenuVM/LoadMenu", loadMenuRep)
        vmBus?.unregister("MenuVM/SelectMenu", selectMenuRep)
        vmBus?.unregisterT("MenuVM/UpdateMenuItem", updateMenuItemChannel)
        vmBus?.unsubscribe("OperatingVM/ModifyState", modifyStateListener)
        // A load listener still waiting here is removed, so it cannot build a menu after
        // destruction.
        avEffectInfoListener?.let { vmBus?.unsubscribe("MenuVM/AvEffectInfoList", it) }
        avEffectInfoListener = null
    }

    /**
     * 根据 strategyId 更新 menuList
     */
    internal fun updateMenuList(strategyId: Int, avEffectInfoList: List<IAvEffectInfo>) {
        // 非编辑页策略只检查 strategyId 算法能力是否支持
        if (strategyId != R.id.strategy_editing_page) {
            // For any strategy other than the editing page, no menu is built or published; an
            // unsupported one is only logged. Example: strategy_mosaic passes when any info has
            // effect MosaicEffect.
            val isSupport: Boolean = avEffectInfoList.any {
                match(it, strategyId)
            }
            if (!isSupport) {
                GLog.e(TAG, 3) { "checkAlgoSupportability: Algo for $strategyId is not supported." }
            }
            return
        }
        // 初始化编辑页菜单, 过滤掉不支持的功能
        val result: MutableList<EditorMenuItemViewData> = mutableListOf()
        EditorUIConfig.initEditorMenuAdapterData(
            editingVM.getApplication(),
            R.array.picture3d_editor_array_preview_state_id_array,
            R.array.picture3d_editor_array_preview_state_icon_array,
            R.array.picture3d_editor_array_preview_state_text_array,
            R.array.picture3d_editor_array_preview_state_item_id_array
        ).forEach {
            // An item is kept only if it passes isSupportFunction and then is either in whitelist,
            // which skips the effect check, or matches an effect in avEffectInfoList.
            val isSupport = isSupportFunction(it.viewId)
            if (isSupport) {
                if (whitelist.contains(it.viewId)) {
                    result.add(it)
                } else {
                    avEffectInfoList.forEach { info ->
                        if (match(info, it.viewId)) {
                            result.add(it)
                        }
                    }
                }
            }
        }
        val menuList = filterDuplicate(result)
        // 根据检测状态设置禁用样式
        menuList.forEach {
            // Each of the three AI items takes the disabled style only when its config detect
            // state equals 12; any other value clears the style.
            when (it.viewId) {
                R.id.strategy_ai_deblur -> {
                    val deblurState =
                        ConfigAbilityWrapper.getInt("ai_repair_de_blur_detect_state")
                    it.isDisableStyle = deblurState == 12
                }
                R.id.strategy_ai_dereflection -> {
                    val dereflectionState =
                        ConfigAbilityWrapper.getInt("ai_repair_de_reflection_detect_state")
                    it.isDisableStyle = dereflectionState == 12
                }
                R.id.strategy_image_quality_enhance -> {
                    val enhancerState =
                        ConfigAbilityWrapper.getInt("image_quality_enhance_detect_state")
                    it.isDisableStyle = enhancerState == 12
                }
            }
        }
        // 标记新功能
        val markMenuList = markNewFunction(menuList)

        vmBus?.let {
            // Copied from isPartition below; it decides whether the auto-selected item is searched
            // for in the second partition.
            var isMenuPartition: Boolean = false
            // 进行菜单分割
            val partitionList: List<List<EditorMenuItemViewData>> =
                EditingMenuPartitioner(editingVM.getApplication()).splitMenu(markMenuList)
            // 发布 menuList 是否需要 partition
            val isPartition: Boolean = partitionList.size > 1
            isMenuPartition = isPartition
            // Publishes only when the value differs from the one on the bus, which onCreate seeded
            // with the default.
            if (it.get<Boolean>("MenuVM/isPartition") != isPartition) {
                isPartitionChannel?.publish(isPartition)
            }
            GLog.d(TAG, 3) { "[updateMenuList] isPartition=$isPartition, partitionList=$partitionList" }
            // 发布 menuList
            menuListChannel?.publish(MultiMenuListViewData(partitionList))
            // Auto-selection runs after the menu list is published, so subscribers already have
            // the menu when the strategy ID arrives.
            val selectedStrategy = it.get<Int>("InputArgumentsVM/MenuAutoSelect")
            // 自动选中的菜单项位于 AI 菜单时, 选中 AI 助手入口
            if (selectedStrategy != null) {
                var isAiMenuItem: Boolean = false
                if (isMenuPartition) {
                    // Index 1 is the second partition, read only when splitMenu returned more than
                    // one list. Example: with MenuAutoSelect set to strategy_ai_deblur and that
                    // item in the second list, strategy_ai_assistant is selected instead.
                    isAiMenuItem = partitionList[1].any { item ->
                        item.viewId == selectedStrategy
                    }
                }
                if (isAiMenuItem) {
                    selectMenu(R.id.strategy_ai_assistant)
                } else {
                    selectMenu(selectedStrategy)
                }
            }
        }
    }

    /**
     * 判断菜单功能在当前设备与图片上是否可用
     */
    private fun isSupportFunction(viewId: Int): Boolean {
        // IDs not listed here are always supported. Several gates exclude each other: the
        // eliminate pen needs AI eliminate to be off, and the photo editor watermark needs the
        // watermark master to be off. The Hasselblad watermark needs both of those off, the two
        // sticker items split on one flag, and repair needs both AI deblur and AI dereflection
        // off.
        return when (viewId) {
            R.id.strategy_ai_graffiti -> ConfigAbilityWrapper.getBoolean("feature_is_support_ai_graffiti")
            R.id.strategy_ai_deblur -> ConfigAbilityWrapper.getBoolean("feature_is_support_ai_deblur")
            R.id.strategy_ai_dereflection -> ConfigAbilityWrapper.getBoolean("feature_is_support_ai_dereflection")
            R.id.strategy_image_quality_enhance ->
                ConfigAbilityWrapper.getBoolean("feature_is_support_image_quality_enhance")
            R.id.strategy_border -> ConfigAbilityWrapper.getBoolean("feature_is_support_border_caption")
            R.id.strategy_aihd -> ConfigAbilityWrapper.getBoolean("feature_is_support_aihd")
            R.id.strategy_eliminate_pen ->
                ConfigAbilityWrapper.getBoolean("feature_is_support_eliminate_pen") &&
                    !ConfigAbilityWrapper.getBoolean("feature_is_device_support_ai_eliminate")
            R.id.strategy_ai_eliminate -> ConfigAbilityWrapper.getBoolean("feature_is_device_support_ai_eliminate")
            R.id.strategy_watermark ->
                ConfigAbilityWrapper.getBoolean("feature_is_support_photo_editor_watermark") &&
                    !ConfigAbilityWrapper.getBoolean("feature_is_support_watermark_master")
            R.id.strategy_watermark_master -> ConfigAbilityWrapper.getBoolean("feature_is_support_watermark_master")
            // The camera watermark item is never shown.
            R.id.strategy_watermark_camera -> false
            R.id.strategy_hasselblad_watermark ->
                ConfigAbilityWrapper.getBoolean("feature_is_support_hassel_watermark") &&
                    !ConfigAbilityWrapper.getBoolean("feature_is_support_photo_editor_watermark") &&
                    !ConfigAbilityWrapper.getBoolean("feature_is_support_watermark_master")
            R.id.strategy_pm_sticker -> FeatureUtils.isSupportPmSticker
            R.id.strategy_sticker -> !FeatureUtils.isSupportPmSticker
            R.id.strategy_olive -> {
                // Olive is shown only when its feature flag is on and either the media item is an
                // olive photo or the session matches the tag flag tested here.
                val mediaItem = vmBus?.get<MediaItem>("InputArgumentsVM/MediaItem")
                ConfigAbilityWrapper.getBoolean("feature_is_support_olive") &&
                    ((mediaItem?.isOlivePhoto == true) || editingVM.sessionProxy.matchesTagFlag(8388608))
            }
            R.id.strategy_blur -> ConfigAbilityWrapper.getBoolean("feature_is_support_blurring", true, true)
            R.id.strategy_repair ->
                SupportUtil.isSupportRepair() &&
                    !ConfigAbilityWrapper.getBoolean("feature_is_support_ai_deblur") &&
                    !ConfigAbilityWrapper.getBoolean("feature_is_support_ai_dereflection")
            else -> true
        }
    }

    /**
     * 尝试应用缓存的策略
     */
    private fun tryApplyPendingStrategy() {
        // Called from the readiness listeners; nothing is applied when no ID is pending. If
        // another condition is still missing, isDataReady subscribes the matching listener again.
        GLog.d(TAG, 3) { "[onImagePackChanged] pendingId=$pendingStrategyId  " }
        if (pendingStrategyId != -1 && isDataReady()) {
            updateStrategyId(pendingStrategyId)
        } else {
            GLog.d(TAG, 3) { "[onImagePackChanged] pendingId=$pendingStrategyId or  subscribeIfDataNotReady not ready" }
        }
    }

    /**
     * Checks the conditions in order: first the image pack must carry watermark info, then, only
     * for parametric sources, the memo must not report hasRecoverEffects false. A null memo or a
     * missing parametric source counts as ready. On a false result it subscribes the matching
     * listener, so callers never retry on their own.
     */
    private fun isDataReady(): Boolean {
        val imagePack = vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")
        val watermarkInfo = imagePack?.watermarkInfo
        val parametricDataSource = vmBus?.get<ParametricDataSource>("InputArgumentsVM/ParametricDataSource")
        val isSupportParametric = parametricDataSource?.isSupportParametric ?: false
        if (watermarkInfo == null) {
            GLog.d(TAG, 3) { "[checkDataReadyOrNot] watermarkInfo is null, waiting" }
            vmBus?.subscribeT("OperatingVM/ImagePack", imagePackListener)
            return false
        }
        if (isSupportParametric) {
            val operatingMemo = vmBus?.get<OperatingMemo>("OperatingVM/OperatingMemo")
            if (operatingMemo?.hasRecoverEffects == false) {
                GLog.d(TAG, 3) { "[checkDataReadyOrNot] hasRecoverEffects is false, waiting" }
                vmBus?.subscribeT("OperatingVM/OperatingMemo", operatingMemoListener)
                return false
            }
        }
        return true
    }

    /**
     * 寻找 menuItemViewData
     */
    private fun findMenuItem(viewId: Int): EditorMenuItemViewData? {
        // Scans every partition of the published menu list. It returns null when no list has been
        // published or the ID is absent, and callers then skip that item.
        vmBus?.get<MultiMenuListViewData>("MenuVM/MenuList")?.let { viewData ->
            for (item in viewData.menuList) {
                for (i in item) {
                    if (i.viewId == viewId) {
                        return i
                    }
                }
            }
        }
        return null
    }

    /**
     * 选择菜单
     */
    private fun selectMenu(strategyId: Int) {
        // The entry name is used only for logging. getOrNull yields null for an unknown resource
        // ID, and the selection still goes ahead.
        runCatching { app.resources.getResourceEntryName(strategyId) }.getOrNull().run {
            GLog.d(TAG, 3) { "[notifySelectMenu] strategyName=$this strategyID=$strategyId" }
            // While an ID is pending, a new selection only replaces it without checking readiness;
            // a readiness listener applies it later.
            if (pendingStrategyId != -1) {
                pendingStrategyId = strategyId
                GLog.w(TAG, 3) { "[notifySelectMenu] strategyName=$this pending strategyID=$pendingStrategyId" }
                return
            }
            updateStrategyId(strategyId)
        }
    }

    /**
     * When data is ready, this clears the pending ID and routes the Hasselblad watermark to the
     * watermark VM rather than the strategy channel, then publishes READY. Otherwise it stores the
     * ID and publishes NOT_READY, and isDataReady has already subscribed a listener.
     */
    private fun updateStrategyId(strategyId: Int) {
        if (isDataReady()) {
            pendingStrategyId = -1
            if (strategyId == R.id.strategy_hasselblad_watermark) {
                vmBus?.notifyOnce("WatermarkEditingVM/OperateHasselWatermark")
            } else {
                strategyIdChannel?.publish(strategyId)
            }
            dataStatusChannel?.publish(DataStatus.READY)
        } else {
            pendingStrategyId = strategyId
            GLog.w(TAG, 3) { "[updateStrategyIdIfDataReady] pending strategyID=$pendingStrategyId" }
            dataStatusChannel?.publish(DataStatus.NOT_READY)
        }
    }

    /**
     * 更新实况与哈苏水印菜单项的状态, 并发布其索引
     */
    private fun updateMenItem() {
        val vmBus = vmBus
        // With save-olive support, the olive item is disabled when the record list comes back and
        // OliveSupportCheckStrategy rejects it. Without it, the item is disabled when the top
        // record is a real record of another effect. Example: a filter on top disables it, while
        // null or NullRecord leaves it enabled.
        var strategyId = R.id.strategy_olive
        findMenuItem(strategyId)?.let { data ->
            data.isDisableStyle = if (ConfigAbilityWrapper.getBoolean("feature_is_support_save_olive", false)) {
                val allRecords = vmBus?.notifyOnce<List<OperatingRecord>>(
                    "OperatingVM/FindALLOperatingRecords",
                    "all_operating_records"
                )
                allRecords != null && !OliveSupportCheckStrategy.isSupportOliveEdit(allRecords)
            } else {
                val topRecord: OperatingRecord? = vmBus?.notifyOnce<OperatingRecord>("OperatingVM/FindTopRecord")
                GLog.d(TAG, 3) { "[updateMenItem] topRecord=$topRecord" }
                topRecord != null && topRecord !is NullRecord && topRecord.effectName != AvEffect.OliveEffect.name
            }
        }
        strategyId = R.id.strategy_hasselblad_watermark
        // The item is selectable when the Hasselblad watermark is editable, and selected only when
        // one exists and is editable; with no status reply, the item is left unchanged.
        findMenuItem(strategyId)?.let { data ->
            vmBus?.notifyOnce<HasselWatermarkStatus>(
                "WatermarkEditingVM/GetCurrentHasselWatermarkStatus"
            )?.let {
                data.isSelectable = it.isHasselWatermarkEditable
                data.isSelected = it.hasHasselWatermark && it.isHasselWatermarkEditable
            }
        }
        listOf(
            R.id.strategy_olive, // 实况
            R.id.strategy_hasselblad_watermark // 哈苏水印
        ).forEach {
            // The index is looked up only in the first partition list and stays null, so nothing
            // is published, when no menu list has been published or it has no lists.
            var index: Int? = null
            // 在 MenuList 的第一个列表中查找
            vmBus?.get<MultiMenuListViewData>("MenuVM/MenuList")?.menuList?.iterator()?.let { outerIt ->
                if (outerIt.hasNext()) {
                    outerIt.next().let { innerList ->
                        index = innerList.indexOfFirst { item -> item.viewId == it }
                    }
                }
            }
            index?.let { idx ->
                updateMenuItemChannel?.publish(idx)
            }
        }
    }

    /**
     * Declared after init but used only from onCreate and onDestroy, after construction; the
     * Boolean argument is ignored.
     */
    private val modifyStateListener: (Boolean) -> Unit = {
        updateMenItem()
    }

    companion object {
        const val TAG = "MenuVM"

        /**
         * Positions of the base and AI lists in the partitioned menu; updateMenuList reads the AI
         * list at index 1 directly.
         */
        const val BASE_MENU_INDEX = 0
        const val AI_MENU_INDEX = 1
    }
}

/**
 * 标记菜单中的新功能项
 *
 * @return 标记后的菜单数据
 */
private fun markNewFunction(menuList: List<EditorMenuItemViewData>): List<EditorMenuItemViewData> {
    // Changes the items in place and returns the same list. With AI face HD supported, the aihd
    // item switches to face-HD text and icon with a top tip of type BATE. The AI graffiti corner
    // tip follows the first-use flag.
    val isSupportAiFaceHd = ConfigAbilityWrapper.getBoolean("feature_is_support_ai_face_hd")
    for (data in menuList) {
        when (data.viewId) {
            R.id.strategy_aihd -> {
                if (isSupportAiFaceHd) {
                    data.textId = R.string.picture3d_editor_text_ai_face_hd
                    data.iconResId = R.drawable.picture3d_editor_ic_ai_face_hd
                    data.isIconTopTipsShow = true
                    data.cornerTipType = CornerTipType.BATE
                }
            }

            R.id.strategy_ai_graffiti -> data.isCornerTipsShow = isFirstUseAIGraffiti()
        }
    }
    return menuList
}

/**
 * 获取匹配特效
 *
 * @return 匹配后的特效
 */
fun Int.getMatchEffect(): AvEffect? {
    // Several IDs share one effect: the four watermark IDs map to WatermarkEffect, and deblur and
    // dereflection map to AiRepairEffect. One available effect therefore satisfies all of those
    // items.
    return when (this) {
        R.id.strategy_beauty -> AvEffect.BeautyEffect
        R.id.strategy_mosaic -> AvEffect.MosaicEffect
        R.id.strategy_adjustment -> AvEffect.AdjustEffect
        R.id.strategy_filter -> AvEffect.FilterEffect
        R.id.strategy_transform -> AvEffect.TransformEffect
        R.id.strategy_watermark -> AvEffect.WatermarkEffect
        R.id.strategy_watermark_master -> AvEffect.WatermarkEffect
        R.id.strategy_watermark_camera -> AvEffect.WatermarkEffect
        R.id.strategy_hasselblad_watermark -> AvEffect.WatermarkEffect
        R.id.strategy_ai_deblur -> AvEffect.AiRepairEffect
        R.id.strategy_ai_dereflection -> AvEffect.AiRepairEffect
        R.id.strategy_image_quality_enhance -> AvEffect.ImageQualityEnhanceEffect
        R.id.strategy_blur -> AvEffect.BlurEffect
        R.id.strategy_sticker -> AvEffect.StickerEffect
        R.id.strategy_text -> AvEffect.TextEffect
        R.id.strategy_doodle -> AvEffect.DoodleEffect
        R.id.strategy_border -> AvEffect.BorderEffect
        R.id.strategy_aihd -> AvEffect.AihdEffect
        R.id.strategy_ai_eliminate -> AvEffect.AiEliminateEffect
        R.id.strategy_eliminate_pen -> AvEffect.MagicEliminateEffect
        R.id.strategy_pm_sticker -> AvEffect.PmStickerEffect
        R.id.strategy_olive -> AvEffect.OliveEffect
        R.id.strategy_repair -> AvEffect.RepairEffect
        R.id.strategy_ai_graffiti -> AvEffect.AiGraffitiEffect
        else -> null
    }
}

/**
 * 白名单数据
 */
val whitelist: Set<Int>
    get() = setOf(
        R.id.strategy_olive
    )

/**
 * 是否第一次使用AI涂鸦
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
fun isFirstUseAIGraffiti(): Boolean {
    // Reads the first-use flag from config, and markNewFunction shows the AI graffiti corner tip
    // while it is true.
    return ConfigAbilityWrapper.getBoolean("is_first_use_ai_graffiti", true, false)
}

/**
 * 效果是否匹配视图标识
 *
 * @param viewId 视图标识
 * @return 是否匹配
 */
fun match(info: IAvEffectInfo, viewId: Int): Boolean {
    // For an ID that getMatchEffect does not map, this compares the effect with null.
    return info.effect == viewId.getMatchEffect()
}

/**
 * 菜单数据去重，当前原样返回
 */
private fun filterDuplicate(menuList: List<EditorMenuItemViewData>): List<EditorMenuItemViewData> {
    // Hands back the same list instance, so the disabled styles set afterwards land on the items
    // collected in result.
    return menuList
}
