/*
 * Wraps one editing session from the app's editing ability: it creates the session, binds one
 * track, asset and clip to it, and sends effect add, insert, modify, remove and cancel requests to
 * the session's editor. Each operating record that yields an effect is mapped to its effect usage
 * in usageMap, so later calls can find it, insert before it, modify it or remove it. Record-based
 * adds, modifies and removes report a request code through the callback given to createSession.
 * The required order is createSession, then updateSessionSource; until both have run, most methods
 * return early with false, null or -1. getSupportedVideoEffects fills the effect-info cache that
 * argument lookups read, and destroySession clears the map, closes the session by id and destroys
 * the EGL context.
 */
package com.oplus.gallery.photoeditor.editingvvm

import android.app.Application
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri

import androidx.annotation.WorkerThread
import androidx.collection.ArrayMap

import com.oplus.gallery.business_lib.util.TAG_FLAGS_PREFIXES
import com.oplus.gallery.foundation.exif.utils.ExifTagParser
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.IEditingAbility
import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset
import com.oplus.gallery.framework.abilities.editing.asset.IAvAssetMetadata
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.editor.IAvEditor
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.effect.IAvEffectInfo
import com.oplus.gallery.framework.abilities.editing.effect.SupportEffectInfo
import com.oplus.gallery.framework.abilities.editing.session.IEditingSession
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.abilities.editing.track.IAvClip
import com.oplus.gallery.framework.abilities.editing.track.IAvTrack
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.operating.EffectRequestData
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.gl.context.GLContextCreator
import com.oplus.gallery.photoeditor.gl.context.IGLContextCreator
import com.oplus.gallery.standard_lib.app.AppConstants

import javax.microedition.khronos.egl.EGL10

/**
 * 编辑会话的代理，提供对底层能力的调用封装
 *
 * @param editingVM 当前模块的ViewModel
 * @param application 用于初始化会话的应用程序实例
 */
class SessionProxy(
    editingVM: EditingVM,
    private val application: Application
) {
    /**
     * Stays null until createSession finds the editing ability, and every editor call here goes
     * through it, so a null session turns them into no-ops.
     */
    private var editingSession: IEditingSession? = null
    /**
     * Current source asset; the updateClip overloads replace it, and the metadata and tag-flag
     * queries read from it.
     */
    internal var asset: IAvAsset? = null
    /**
     * Set by updateSessionSource under TRACK_ID; the updateClip overloads reuse it and only swap
     * the clip on it.
     */
    private var track: IAvTrack? = null
    /**
     * The clip that every effect is attached to; the add, insert and remove paths return false or
     * do nothing while it is null.
     */
    internal var clip: IAvClip? = null
    /**
     * Created with the proxy, but its EGL context is only created when createSession is called
     * with shareContext, and destroySession destroys it.
     */
    private val glContextCreator: IGLContextCreator = GLContextCreator()
    /**
     * Keys are operating records, including each part produced by split, and values are the usages
     * the editor returned; after modifyEffect two keys share one usage, which removeEffectUsage
     * accounts for by sweeping every key with that usage.
     */
    private val usageMap = HashMap<OperatingRecord, IAvEffectUsage>(0)
    /**
     * Replaced on every createSession call; invoked after record-based effects are added, modified
     * or removed, carrying the request code and command.
     */
    private var effectRequestCallback: ((EffectRequestData) -> Unit)? = null
    /**
     * Filled only by getSupportedVideoEffects; until then getEffectArguments,
     * batchQueryArgumentValueRange and getAvEffectInfo return null or an empty list.
     */
    private var effectInfoList: List<IAvEffectInfo>? = null

    /**
     * 值为空时以[tag]打印告警日志，并原样返回
     */
    private fun <T> T?.getOrLog(tag: String): T? {
        // The tag is both the log tag and the name in the message, so a missing editor in
        // updateClip logs "getOrLog: updateClip is null." under tag updateClip.
        if (this == null) {
            GLog.w(tag, "getOrLog: $tag is null.")
        }
        return this
    }

    /**
     * 创建编辑会话
     *
     * @param shareContext 是否创建EGL上下文
     * @param sessionEditingState 编辑引擎初始化状态回调函数
     * @param effectRequestCallback 特效请求的回调函数
     */
    @WorkerThread
    fun createSession(
        shareContext: Boolean,
        sessionEditingState: ((EditorResultState) -> Unit) = {},
        effectRequestCallback: (EffectRequestData) -> Unit
    ) {
        // Without sharing, EGL_NO_CONTEXT is passed, so the session gets no context created by
        // this proxy.
        val eglContext = if (shareContext) {
            glContextCreator.createEGLContext()
        } else {
            EGL10.EGL_NO_CONTEXT
        }
        // An existing session is kept and only the callback below is replaced; use closes the
        // ability object once createSession returns, and if the context is not a
        // GalleryApplication or the ability is absent, the session stays null.
        editingSession = editingSession ?: (application.applicationContext as? GalleryApplication)
            ?.getAppAbility(IEditingAbility::class.java)?.use { editingAbility ->
                editingAbility.createSession(
                    eglContext = eglContext,
                    config = EditingAlgoBootstrapConfig(),
                    onResult = sessionEditingState,
                    onConfigure = {}
                )
            }
        this.effectRequestCallback = effectRequestCallback
    }

    /**
     * 获取GL上下文创建器
     */
    internal fun getGLContextCreator(): IGLContextCreator = glContextCreator

    /**
     * 更新当前编辑会话的数据来源
     *
     * @param dataSource 用于初始化数据样例：
     * imageUri + filePath
     *
     */
    @WorkerThread
    fun updateSessionSource(dataSource: DataSource) {
        // Without a session nothing happens; with one, each call adds a new track, asset and clip,
        // and the fields then point at the newest set.
        editingSession?.let { session ->
            track = session.editor.addTrack(TRACK_ID, IAvTrack.AvTrackType.VIDEO).also {
                val newAsset = session.editor.addAsset(dataSource.imageUri, dataSource.filePath, IAvAsset.AvAssetType.VIDEO)
                // The rotation from the data source is stored on the asset as the EXIF orientation
                // tag, converted by AppConstants.Degree.degreeToOrientation.
                newAsset.metadataAccessor.setMetadata(
                    IAvAssetMetadata.MetadataType.EXIF,
                    ExifInterface.TAG_ORIENTATION,
                    AppConstants.Degree.degreeToOrientation(dataSource.rotation)
                )
                asset = newAsset
                clip = session.editor.addClip(
                    track = it,
                    asset = newAsset
                )
            }
        }
    }

    /**
     * 更新当前编辑会话的数据来源
     *
     * @param bitmap 需要渲染的Bitmap样例
     *
     */
    @WorkerThread
    fun updateClip(bitmap: Bitmap) {
        // Each guard logs and returns, so a missing editor, clip or track leaves the current
        // source untouched.
        val editor = editingSession?.editor.getOrLog("updateClip") ?: return
        val clip = clip.getOrLog("updateClip") ?: return
        val track = track.getOrLog("updateClip") ?: return

        // The clip removal, the asset swap and the new clip are all grouped in one
        // withRenderingOnce block.
        editor.withRenderingOnce {
            editor.removeClip(track, clip)
            // Unlike the overload below, a null asset does not abort here; only its removal is
            // skipped. Effects on the old clip are not re-added and their usageMap entries stay.
            this@SessionProxy.asset?.let { editor.removeAsset(it) }
            val newAsset = editor.addAsset(bitmap)
            this@SessionProxy.asset = newAsset
            this@SessionProxy.clip = editor.addClip(track, newAsset)
        }
    }

    /**
     * 更新当前编辑会话的数据来源
     *
     * @param bitmap 需要渲染的Bitmap样例
     * @param list 数据来源改变后，重新恢复效果的操作记录
     *
     */
    @WorkerThread
    fun updateClip(bitmap: Bitmap, list: List<OperatingRecord>? = null) {
        // A call with only a bitmap resolves to the single-argument overload above, because Kotlin
        // prefers the candidate that needs no default arguments; this one also requires a non-null
        // asset.
        val editor = editingSession?.editor.getOrLog("updateClip") ?: return
        val clip = clip.getOrLog("updateClip") ?: return
        val track = track.getOrLog("updateClip") ?: return
        val asset = asset.getOrLog("updateClip") ?: return

        editor.withRenderingOnce {
            editor.removeClip(track, clip)
            editor.removeAsset(asset)
            val newAsset = editor.addAsset(bitmap)
            val newClip = editor.addClip(track, newAsset)
            this@SessionProxy.asset = newAsset
            this@SessionProxy.clip = newClip
            // Records are appended to the new clip in list order with needHighDynamic true,
            // modifiable ones as one effect and the rest as split parts, and their new usages
            // overwrite the map entries for the same keys.
            list?.forEach { record ->
                if (record.isModifiable) {
                    addEffectToClip(record, editor, newClip, -1, true)
                } else {
                    addSplitEffects(record, editor, newClip, -1, true)
                }
            }
        }
    }

    /**
     * 设置Sink
     */
    fun addAsOnceFrameSink(target: IAvSink.AvSinkType, sink: IAvSink): Int? {
        // Returns null when there is no session or sink config; otherwise it passes on whatever
        // the sink config returns.
        return editingSession?.config?.sinkConfig?.addAsOnceFrameSink(target, sink)
    }

    /**
     * 设置默认Sink
     */
    fun addAsDefaultSink(target: IAvSink.AvSinkType, sink: IAvSink): Int? {
        return editingSession?.config?.sinkConfig?.addAsDefaultSink(target, sink)
    }

    /**
     * 移除Sink
     */
    fun removeSink(target: IAvSink.AvSinkType, sink: IAvSink) {
        editingSession?.config?.sinkConfig?.removeSink(target, sink)
    }

    /**
     * 插入特效
     */
    @WorkerThread
    fun insertEffect(
        record: OperatingRecord,
        nextRecord: OperatingRecord,
        needHighDynamic: Boolean = true
    ): Boolean {
        // The record is placed at the index nextRecord's effect holds now, so it lands ahead of
        // it; for example, an anchor at index 2 makes this request index 2. An unknown nextRecord
        // or a missing editor or clip returns false.
        val anchorUsage = usageMap[nextRecord] ?: return false
        val editor = editingSession?.editor.getOrLog("insertEffect") ?: return false
        val clip = clip ?: return false
        val index = editor.indexOfEffect(clip, anchorUsage)
        return insertEffect(record, index, needHighDynamic)
    }

    /**
     * 插入特效到指定位置
     */
    fun insertEffect(record: OperatingRecord, index: Int, needHighDynamic: Boolean = true): Boolean {
        // A negative index is refused here because addOrInsertEffect reads -1 as "append", which
        // would put the effect at the end instead of the requested place; an anchor no longer in
        // the clip ends up here.
        if (index < 0) {
            GLog.w(LOG_TAG, 3) { "[insertEffect] index is invalid" }
            return false
        }
        // isBatch is false, so a non-modifiable record's split parts get their own render pass.
        return addOrInsertEffect(record = record, index = index, isBatch = false, needHighDynamic = needHighDynamic)
    }

    /**
     * 添加特效
     */
    @WorkerThread
    fun addEffect(
        record: OperatingRecord,
        isBatch: Boolean = false,
        needHighDynamic: Boolean = true,
        isRender: Boolean = true
    ) {
        // Without rendering, split parts are added directly, as in a batch, instead of in their own render pass.
        addOrInsertEffect(record = record, index = -1, isBatch = isBatch || !isRender, needHighDynamic = needHighDynamic)
    }

    /**
     * 遍历条件查询生成特效的位置
     */
    fun queryEffect(predicate: (Map.Entry<OperatingRecord, IAvEffectUsage>) -> Boolean): Triple<Int, OperatingRecord?, IAvEffectUsage?> {
        // filter copies the matches in HashMap order, so with several matches the first one still
        // in the clip wins, not the one with the lowest index; (-1, null, null) means none is in
        // the clip.
        val matchedUsage = usageMap.filter(predicate)
        for ((operatingRecord, usage) in matchedUsage) {
            val index = getEffectIndex(usage)
            if (index >= 0) {
                return Triple(index, operatingRecord, usage)
            }
        }
        return Triple(-1, null, null)
    }

    /**
     * 批量添加特效
     *
     * @param recordList 批量添加的特效列表
     * @param sink 渲染Sink
     */
    @WorkerThread
    fun batchAddEffect(recordList: List<OperatingRecord>, sink: IAvSink? = null) {
        editingSession?.let { session ->
            val editor = session.editor.getOrLog("batchAddEffect") ?: return
            // With no sink, an empty key is passed; each record goes in with isBatch true, so
            // split parts are added directly inside this one pass instead of opening a nested
            // renderOnce.
            editor.withRenderingOnce(sink?.sinkDescriptionKey.orEmpty()) {
                recordList.forEach { record ->
                    addEffect(record, isBatch = true)
                }
            }
        }
    }

    /**
     * 批量移除特效
     *
     * @param recordList 批量移除的特效列表
     * @param isNeedRecovery 是否需要回退
     * @param sink 渲染Sink
     */
    @WorkerThread
    fun batchRemoveEffect(recordList: List<OperatingRecord>, isNeedRecovery: Boolean = false, sink: IAvSink? = null) {
        editingSession?.let { session ->
            val editor = session.editor.getOrLog("batchRemoveEffect") ?: return
            // forceRebuild is true so that split records are removed directly within this pass
            // rather than each through a nested renderOnce.
            editor.withRenderingOnce(sink?.sinkDescriptionKey.orEmpty()) {
                recordList.forEach { record ->
                    removeEffect(record = record, isNeedRecovery = isNeedRecovery, forceRebuild = true)
                }
            }
        }
    }

    /**
     * 恢复特效
     *
     * @param recordList 恢复特效列表
     * @param function 恢复后的其他操作
     */
    fun recoverEffect(
        recordList: List<OperatingRecord>,
        function: ((EditorResultState) -> Unit)? = null
    ) {
        // Re-adds the records to the end of the current clip in one render pass, like updateClip
        // without swapping the source; a missing editor or clip returns at once.
        val editor = editingSession?.editor.getOrLog("recoverEffect") ?: return
        val clip = clip.getOrLog("recoverEffect") ?: return

        editor.withRenderingOnce {
            recordList.forEach { record ->
                if (record.isModifiable) {
                    addEffectToClip(record, editor, clip, -1, true)
                } else {
                    addSplitEffects(record, editor, clip, -1, true)
                }
            }
        }
    }

    /**
     * 重建特效
     *
     * @param oldRecord 原来已存在的记录
     * @param newRecord 修改后的记录
     * @param needHighDynamic 是否需要高动态，默认值：true
     */
    @WorkerThread
    fun modifyEffect(
        oldRecord: OperatingRecord,
        newRecord: OperatingRecord,
        needHighDynamic: Boolean = true
    ): Boolean {
        GLog.d(LOG_TAG, 3) { "[modifyEffect] needHighDynamic=$needHighDynamic, oldRecord=$oldRecord, newRecord=$newRecord" }
        // Only a record for the same effect may replace the old one; otherwise false is returned
        // before the editor is touched.
        if (!oldRecord.isSameEffect(newRecord)) {
            return false
        }
        val editor = editingSession?.editor.getOrLog("modifyEffect") ?: return false
        val usage = usageMap[oldRecord] ?: return false
        // A usage that is still mapped but no longer in the clip is not modified, and false is
        // returned.
        if (!isEffectInClip(usage)) {
            return false
        }
        // Applies newRecord.arguments as they are, while addEffectToClip passes them through
        // argumentsForAlgo first.
        editor.modifyEffect(usage, "", needHighDynamic) {
            newRecord.arguments.forEach { (key, value) -> setArg(key, value) }
        }
        // The oldRecord key is kept, so both records now map to this usage; removeEffectUsage
        // later drops both together.
        usageMap[newRecord] = usage

        // 在每次操作特效后都需要回调此回调函数以添加或删除对应的请求码
        effectRequestCallback?.invoke(
            EffectRequestData(
                requestCode = usage.requestCode,
                effectName = usage.effect.name,
                command = usage.getArg(KEY_EXECUTE_COMMAND) as? String,
                isRemoveEffect = false
            )
        )
        return true
    }

    /**
     * 插入特效的内部方法
     * 注：插入特效在内部支持刷新和不刷新两种实现,不刷新只是等下一次渲染的时候产生特效.
     *
     * @param record 需要插入的Record
     * @param index 需要插入的下标
     * @param isBatch true:直接添加拆分后的特效，不单独触发渲染
     * @param needHighDynamic 是否需要高动态
     */
    private fun addOrInsertEffect(
        record: OperatingRecord,
        index: Int,
        isBatch: Boolean,
        needHighDynamic: Boolean
    ): Boolean {
        // The editor is fetched and logged first, but the clip is checked before it, so a null
        // clip returns without a log.
        val editor = editingSession?.editor.getOrLog("internalAddOrInsert")
        val checkedClip = clip ?: return false
        if (editor == null) return false

        // Modifiable records become one effect added right away; split parts go in directly when
        // batching, and otherwise in their own renderOnce pass, where needHighDynamic is always
        // true.
        if (record.isModifiable) {
            addEffectToClip(record, editor, checkedClip, index, needHighDynamic)
        } else if (isBatch) {
            addSplitEffects(record, editor, checkedClip, index, needHighDynamic)
        } else {
            renderOnce { proxy ->
                proxy.addSplitEffects(record, editor, checkedClip, index, true)
            }
        }
        // True only means the request was sent to the editor; an unknown effect name throws from
        // the helpers rather than returning false.
        return true
    }

    /**
     * 添加特效到指定位置，如果index<0会添加到新的特效最后
     *
     * @param record 特效操作记录
     * @param editor 编辑引擎
     * @param clip 当前clip
     * @param index 添加到特效队列的位置
     * @param needHighDynamic 是否支持高动态
     * @return 返回生成的特效
     */
    internal fun addEffectToClip(
        record: OperatingRecord,
        editor: IAvEditor,
        clip: IAvClip,
        index: Int,
        needHighDynamic: Boolean
    ): IAvEffectUsage {
        // An effect name that AvEffect does not know throws IllegalArgumentException, which
        // reaches callers such as addEffect, recoverEffect and updateClip.
        val effect = AvEffect.getEffect(record.effectName)
            ?: throw IllegalArgumentException("The special effect command you are currently operating does not exist")
        // A negative index appends the effect to the end of the clip's effects; any other index
        // inserts it at that position.
        val createdEffectUsage = if (index < 0) {
            editor.addEffect(clip, effect, "", needHighDynamic) {
                // The effect's supported arguments come from the effect-info cache and are null
                // until getSupportedVideoEffects has run; argumentsForAlgo uses them to build the
                // arguments that are set.
                record.argumentsForAlgo(getEffectArguments(record.effectName)).forEach { (key, value) -> setArg(key, value) }
            }
        } else {
            editor.addEffect(clip, index, effect, "", needHighDynamic) {
                record.argumentsForAlgo(getEffectArguments(record.effectName)).forEach { (key, value) -> setArg(key, value) }
            }
        }
        GLog.d(LOG_TAG, 3) { "[addEffectToClip] record=$record, usage=$createdEffectUsage, index=$index" }
        // Any earlier usage stored under the same record is replaced in the map by the new one.
        usageMap[record] = createdEffectUsage
        effectRequestCallback?.let { effectRequest ->
            effectRequest(
                EffectRequestData(
                    requestCode = createdEffectUsage.requestCode,
                    effectName = record.effectName,
                    command = record.arguments[KEY_EXECUTE_COMMAND] as? String,
                    isRemoveEffect = false
                )
            )
        }
        return createdEffectUsage
    }

    /**
     * 添加拆分特效
     *
     * @param record 特效操作记录
     * @param editor 编辑引擎
     * @param clip 当前clip
     * @param index  添加到特效队列的位置
     * @param needHighDynamic 是否支持高动态
     */
    internal fun addSplitEffects(
        record: OperatingRecord,
        editor: IAvEditor,
        clip: IAvClip,
        index: Int,
        needHighDynamic: Boolean
    ) {
        // currentIndex grows by one per part so the parts keep their split order: index 3 with
        // three parts gives 3, 4 and 5. A negative index appends each part in turn, which keeps
        // the same order.
        var currentIndex = index
        val records = record.split()
        records.forEach {
            val effect = AvEffect.getEffect(it.effectName)
                ?: throw IllegalArgumentException("The special effect command you are currently operating does not exist")
            val effectUsage: IAvEffectUsage
            if (currentIndex < 0) {
                effectUsage = editor.addEffect(clip, effect, "", needHighDynamic) {
                    // Split parts set their own arguments directly, without the argumentsForAlgo
                    // step used for modifiable records.
                    it.arguments.forEach { (key, value) -> setArg(key, value) }
                }
            } else {
                GLog.d(LOG_TAG, 5) { "[addSplitEffects] record=$it, index=$currentIndex" }
                effectUsage = editor.addEffect(clip, currentIndex++, effect, "", needHighDynamic) {
                    it.arguments.forEach { (key, value) -> setArg(key, value) }
                }
            }
            // Usages are stored under each part, not under the record that was split, so removal
            // has to look up part records, which removeEffect gets from splitForUndo.
            usageMap[it] = effectUsage
            effectRequestCallback?.invoke(
                EffectRequestData(
                    requestCode = effectUsage.requestCode,
                    effectName = it.effectName,
                    command = it.arguments[KEY_EXECUTE_COMMAND] as? String,
                    isRemoveEffect = false
                )
            )
        }
    }

    /**
     * 删除特效，返回是否执行了删除
     * 注意：不能在主线程调用
     * @param record 需要删除的operatingRecord
     * @param needHighDynamic 是否需要高动态
     * @param isNeedRecovery 是否需要恢复
     * @param forceRebuild 拆分记录是否逐条直接删除，而不是放在一次渲染中删除
     * @return 如果存在编辑引擎和clip，返回true，否则返回false
     */
    @WorkerThread
    fun removeEffect(
        record: OperatingRecord,
        needHighDynamic: Boolean = false,
        isNeedRecovery: Boolean = true,
        forceRebuild: Boolean = false,
        isRender: Boolean = true
    ): Boolean {
        // Returns false only when the editor or clip is missing; it returns true even when the
        // record had no usage to remove.
        val editor = editingSession?.editor.getOrLog("removeEffect")
        val checkedClip = clip
        if (editor == null || checkedClip == null) {
            return false
        }
        GLog.d(LOG_TAG, 0) { "[removeEffect] record=$record, isNeedRecovery=$isNeedRecovery" }
        // A modifiable record removes one usage. Otherwise its parts come from splitForUndo: with
        // recovery they are removed directly when forceRebuild is set or isRender is false, or
        // else in one renderOnce pass; without recovery they are always removed directly.
        if (record.isModifiable) {
            removeEffectUsage(
                record = record,
                editor = editor,
                checkedClip = checkedClip,
                needHighDynamic = needHighDynamic,
                isNeedRecovery = isNeedRecovery
            )
        } else if (isNeedRecovery) {
            // Without rendering, the split parts are removed directly too, not in a render pass.
            if (forceRebuild || !isRender) {
                record.splitForUndo().forEach { singleRecord ->
                    removeEffectUsage(
                        record = singleRecord,
                        editor = editor,
                        checkedClip = checkedClip,
                        needHighDynamic = needHighDynamic,
                        isNeedRecovery = true
                    )
                }
            } else {
                renderOnce { proxy ->
                    record.splitForUndo().forEach { singleRecord ->
                        proxy.removeEffectUsage(
                            record = singleRecord,
                            editor = editor,
                            checkedClip = checkedClip,
                            needHighDynamic = needHighDynamic,
                            isNeedRecovery = true
                        )
                    }
                }
            }
        } else {
            record.splitForUndo().forEach { singleRecord ->
                removeEffectUsage(
                    record = singleRecord,
                    editor = editor,
                    checkedClip = checkedClip,
                    needHighDynamic = needHighDynamic,
                    isNeedRecovery = false
                )
            }
        }
        return true
    }

    /**
     * 删除记录对应的特效，并清理引用同一特效的其他记录
     */
    internal fun removeEffectUsage(
        record: OperatingRecord,
        editor: IAvEditor,
        checkedClip: IAvClip,
        needHighDynamic: Boolean,
        isNeedRecovery: Boolean
    ) {
        // An unknown record does nothing. A usage that is no longer in the clip skips the editor
        // and the callback, but its map entries are still cleaned up.
        usageMap.remove(record)?.also {
            GLog.d(LOG_TAG, 5) { "[removeEffectUsage] record=$record, usage=$it" }
            if (editor.indexOfEffect(checkedClip, it) >= 0) {
                GLog.d(LOG_TAG, 3) { "[removeEffectUsage] remove usage=$it" }
                // The request code sent to the callback is the one returned by the removal, not
                // the usage's own requestCode.
                val requestCode = editor.removeEffect(checkedClip, it, needHighDynamic, "", isNeedRecovery)
                effectRequestCallback?.let { effectRequest ->
                    effectRequest(
                        EffectRequestData(
                            requestCode = requestCode,
                            effectName = record.effectName,
                            command = record.arguments[KEY_EXECUTE_COMMAND] as? String,
                            isRemoveEffect = true
                        )
                    )
                }
            }
            // Drops the other keys that share this usage; for example, after modifyEffect(old,
            // new), removing new also drops old, so no key points at a removed effect.
            val removeUsages = usageMap.filter { (_, mapUsage) ->
                mapUsage == it
            }
            removeUsages.forEach { (removeKey, _) ->
                usageMap.remove(removeKey)
            }
        }
    }

    /**
     * 批量删除特效的UsageMap
     */
    fun removeAbandonedRecords(abandonedRecords: List<OperatingRecord>) {
        // Only the map entries are dropped; the effects stay in the clip and no callback is made.
        abandonedRecords.forEach { abandonedRecord ->
            usageMap.remove(abandonedRecord)
        }
    }

    /**
     * 在单次渲染中执行操作
     *
     * @param sinkDescriptionKey 指定Sink的key
     * @param function 如果需要做的操作
     */
    @WorkerThread
    fun renderOnce(sinkDescriptionKey: String = "", function: (SessionProxy) -> Unit) {
        // With no session or editor, the function is never called.
        editingSession?.editor?.withRenderingOnce(sinkDescriptionKey) {
            function(this@SessionProxy)
        }
    }

    /**
     * 在编辑器环境下操作 Asset, Clip, Track，一般用于在编辑其中修改素材
     */
    @WorkerThread
    fun updateClip(uri: Uri, list: List<OperatingRecord>? = null, resetClipReference: Boolean = false) {
        // Same swap as the bitmap overload, but the new asset is built from the uri, with
        // uri.path, or an empty string if it is null, as the file path.
        val editor = editingSession?.editor.getOrLog("updateClip") ?: return
        val clip = clip.getOrLog("updateClip") ?: return
        val track = track.getOrLog("updateClip") ?: return
        val asset = asset.getOrLog("updateClip") ?: return

        editor.withRenderingOnce {
            editor.removeClip(track, clip)
            editor.removeAsset(asset)
            val newAsset = editor.addAsset(uri, uri.path.orEmpty(), IAvAsset.AvAssetType.VIDEO)
            val newClip = editor.addClip(track, newAsset)
            this@SessionProxy.asset = newAsset
            this@SessionProxy.clip = newClip
            // Clearing happens after the swap but before re-adding, so only the records in list
            // stay mapped; without it, old keys keep pointing at usages of the removed clip.
            if (resetClipReference) {
                usageMap.clear()
            }
            list?.forEach { record ->
                if (record.isModifiable) {
                    addEffectToClip(record, editor, newClip, -1, true)
                } else {
                    addSplitEffects(record, editor, newClip, -1, true)
                }
            }
        }
    }

    /**
     * 查询 asset metadata
     */
    fun getMetadata(type: IAvAssetMetadata.MetadataType, dataKey: String): Any? {
        // Null when no asset is bound; otherwise whatever the metadata accessor returns.
        return asset?.metadataAccessor?.getMetadata(type, dataKey)
    }

    /**
     * 批量查询 asset metadata
     */
    fun getMetadata(dataKeys: Map<IAvAssetMetadata.MetadataType, List<String>>): Map<String, Any?>? {
        return asset?.metadataAccessor?.getMetadata(dataKeys)
    }

    /**
     * 获取Tag标记
     */
    fun getTagFlag(): Int {
        // A missing or non-String user comment gives null to the parser.
        val comment = getMetadata(IAvAssetMetadata.MetadataType.EXIF, ExifInterface.TAG_USER_COMMENT) as? String
        return ExifTagParser.parseTagFlags(comment, TAG_FLAGS_PREFIXES)
    }

    /**
     * 查询 asset metadata的tag是否匹配给定的flag，即flag & 当前tag == flag即匹配
     */
    fun matchesTagFlag(flag: Int): Boolean {
        val tagFlag = getTagFlag()
        // -1 counts as "no flags". With tagFlag 0b0110, flag 0b0100 gives (0b0110 and 0b0100) ==
        // 0b0100, which is true, while flag 0b1100 gives 0b0100, which is false. A flag of 0
        // matches whenever tagFlag is not -1.
        return tagFlag != -1 && tagFlag and flag == flag
    }

    /**
     * 获取特效信息，本质上是从支持特效中获取
     */
    @WorkerThread
    fun getSupportedVideoEffects(useCache: Boolean = false): List<IAvEffectInfo>? {
        // A non-null result replaces the cache; a null result leaves the previous cache as it was.
        return editingSession?.effectManager?.supportedVideoEffects(useCache, true)?.also {
            effectInfoList = it
        }
    }

    /**
     * 获取特效信息，本质上是从支持特效中获取
     */
    fun getSupportVideoEffectCheckInfo(): List<SupportEffectInfo>? {
        return editingSession?.effectManager?.supportedVideoEffectsCheckInfo()
    }

    /**
     * 获取特效支持的HDR，本质上是从支持特效中获取
     */
    fun getHDRSchemes(effect: AvEffect): List<String>? {
        return editingSession?.effectManager?.getHDRSchemes(effect)
    }

    /**
     * 获取[effectName]的参数，特效的参数从effectInfo获取
     *
     * 注：需要保证需要特效底层已加载
     */
    @WorkerThread
    fun getEffectArguments(effectName: String): List<AvEffect.Argument>? {
        // Takes the first cached info whose effect name matches, and null when the cache is empty
        // or nothing matches.
        return effectInfoList?.firstOrNull { it.effect.name == effectName }?.supportedArguments()
    }

    /**
     * 批量查询[effectName]特效所支持的功能能力，特效实质上是一些[AvEffect.Argument]组成
     *
     * @return 在对应[argumentList]下的全部参数，其中，二维列表中的元素含义如下：
     * 第一个维度是[argumentList]列表的下标，标志[argumentList]下第i个参数，在第二个维度中拥有的所有支持的值的选项索引。
     */
    fun <T> batchQueryArgumentValueRange(effectName: String, argumentList: List<AvEffect.Argument>): ArrayList<ArrayList<T>> {
        // An unknown effect or an empty cache gives an empty list instead of null.
        return effectInfoList?.firstOrNull { it.effect.name == effectName }?.batchQueryArgumentValueRange(argumentList) ?: arrayListOf()
    }

    /**
     * 获取[effect]的特效信息
     */
    fun getAvEffectInfo(effect: AvEffect): IAvEffectInfo? {
        return effectInfoList?.firstOrNull { it.effect == effect }
    }

    /**
     * 添加一次性特效，产生结果后即从clip中移除
     */
    fun addDisposableEffect(effect: AvEffect, params: ArrayMap<String, Any?>): IAvEffectUsage? {
        // The usage is neither put in usageMap nor reported to the callback; a missing editor or
        // clip returns null.
        val editor = editingSession?.editor.getOrLog("addDisposableEffect") ?: return null
        val clip = clip ?: return null
        return editor.addEffect(clip, effect) {
            params.forEach { (key, value) -> setArg(key, value) }
        }.also { usage ->
            usage.addResultListener {
                // The first result removes the effect from the clip, with no recovery and no
                // high-dynamic processing.
                editor.removeEffect(clip, usage, false, "", false)
            }
        }
    }

    /**
     * 观察特效产物
     *
     * @param params get的标识和set的参数
     * @param key 观察产物的key
     * @param callback 观察结果的方法
     */
    @WorkerThread
    fun addObservableEffect(
        avEffect: AvEffect,
        params: ArrayMap<String, Any?>,
        key: String,
        callback: ((Any?) -> Unit)
    ) {
        // Like addDisposableEffect, the usage is not tracked; a missing editor or clip returns
        // without adding anything.
        val editor = editingSession?.editor.getOrLog("addObservableEffect") ?: return
        val clip = clip ?: return
        editor.addEffect(clip, avEffect) {
            params.forEach { (argKey, value) -> setArg(argKey, value) }
        }.also { usage ->
            usage.addValueObserver(key) { _, value ->
                callback(value)
                // The callback gets the first observed value for the key before the effect is
                // removed from the clip.
                editor.removeEffect(clip, usage, false, "", false)
            }
        }
    }

    /**
     * 销毁编辑会话
     */
    @WorkerThread
    fun destroySession() {
        // The map is cleared first; the session is closed by its id through the ability, and then
        // the shared EGL context is destroyed.
        usageMap.clear()
        editingSession?.let { existingSession ->
            val application = application.applicationContext
            (application as? GalleryApplication)?.getAppAbility(IEditingAbility::class.java)?.closeSession(existingSession.sessionId)
        }
        glContextCreator.destroyEglContext()
    }

    /**
     * 取消特效的所有渲染操作
     *
     * @param record 取消对应特效的渲染
     * @param isNeedRecovery 是否需要执行恢复操作
     */
    fun cancelEffect(record: OperatingRecord, isNeedRecovery: Boolean = false) {
        // Rendering is cancelled only when a clip exists, then removeEffect runs with
        // needHighDynamic false and the isNeedRecovery value given here, whose default is false;
        // an unknown record only logs a warning.
        usageMap[record]?.let { usage ->
            clip?.let {
                GLog.d(LOG_TAG, 3) { "[cancelEffect] usage=$usage" }
                editingSession?.editor?.cancelEffectRendering(it, usage)
            }
            removeEffect(record = record, isNeedRecovery = isNeedRecovery)
        } ?: GLog.w(LOG_TAG, 3, "[cancelEffect] can't not find usage")
    }

    /**
     * 判断指定特效是否在当前Clip
     */
    fun isEffectInClip(effectUsage: IAvEffectUsage): Boolean = getEffectIndex(effectUsage) >= 0

    /**
     * 获取指定特效在当前clip中的位置
     */
    internal fun getEffectIndex(effectUsage: IAvEffectUsage): Int {
        // Gives -1 when the editor or clip is missing, so isEffectInClip then reports false.
        return editingSession?.editor.getOrLog("getEffectIndexInClip")?.let {
            clip?.let { clip -> it.indexOfEffect(clip, effectUsage) }
        } ?: -1
    }

    /**
     * 取消特效的所有渲染操作
     *
     * @param effectUsage 需要取消渲染的特效
     */
    fun cancelEffect(effectUsage: IAvEffectUsage) {
        // Acts on the usage directly: usageMap and the request callback are not touched, and the
        // removal uses no recovery.
        GLog.d(LOG_TAG, 3) { "[cancelEffect] usage=$effectUsage" }
        clip?.let {
            editingSession?.editor?.let { editor ->
                editor.cancelEffectRendering(it, effectUsage)
                editor.removeEffect(it, effectUsage, false, "", false)
            }
        }
    }

    /**
     * 获取指定操作记录的特效
     */
    fun getEffectUsage(record: OperatingRecord): IAvEffectUsage? {
        return usageMap[record]
    }

    /**
     * 中断渲染
     */
    fun abortRendering() {
        editingSession?.editor?.abortRendering()
    }

    /**
     * 使特效失效重新渲染
     */
    fun invalidate(): Int {
        // -1 when no session or editor exists; otherwise the editor's return value.
        return editingSession?.editor?.invalidateRendering() ?: -1
    }

    /**
     * 根据请求码获取有效的特效使用情况
     *
     * @param requestCode 特效请求码，在addEffect时生成
     * @return 返回对应请求码的特效使用实例，如果找不到则返回null
     */
    fun getAliveUsage(requestCode: Int): IAvEffectUsage? {
        // Scans every entry in turn; keys that share one usage return the same usage, and null
        // means no mapped usage has this request code.
        return usageMap.entries.firstOrNull { it.value.requestCode == requestCode }?.value
    }

    companion object {
        private const val LOG_TAG = "SessionProxy"
        private const val TRACK_ID = "EditingTrack"
        /**
         * The argument under this key is read as the String command in EffectRequestData; a
         * missing or non-String value sends a null command.
         */
        private const val KEY_EXECUTE_COMMAND = "global_key_execute_command"
    }
}
