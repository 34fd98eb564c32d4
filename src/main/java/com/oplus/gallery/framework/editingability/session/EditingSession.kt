/*
 * Builds and owns all the components of one editing session and ties their teardown to the
 * pipeline scheduler. At construction it lays the caller's configScope over fixed defaults to make
 * a SessionConfig. It then creates the context, cache, codec, asset, sink and algorithm components
 * and the scheduler, passing each the shared instances it needs. The scheduler gets a lambda that
 * destroys those components and cancels the coroutine scope. The editor is created on first use,
 * and close() destroys the scheduler before closing the editor.
 */
package com.oplus.gallery.framework.editingability.session

import android.app.Application
import androidx.annotation.WorkerThread
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.generator.IntIncrementGenerator
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.framework.abilities.editing.bootstrap.IAlgoBootstrapConfig
import com.oplus.gallery.framework.abilities.editing.context.IAvConfig
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.editor.IAvEditor
import com.oplus.gallery.framework.abilities.editing.misc.AvResolution
import com.oplus.gallery.framework.abilities.editing.misc.CommandList
import com.oplus.gallery.framework.abilities.editing.misc.ExecutingResult
import com.oplus.gallery.framework.abilities.editing.session.OutputConfig
import com.oplus.gallery.framework.abilities.editing.session.PreviewConfig
import com.oplus.gallery.framework.abilities.editing.session.SessionConfig
import com.oplus.gallery.framework.abilities.editing.session.SessionConfigScope
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.abilities.editing.sink.emptySink
import com.oplus.gallery.framework.editingability.algo.AvAlgoManager
import com.oplus.gallery.framework.editingability.asset.AvAssetManager
import com.oplus.gallery.framework.editingability.bootstrap.AlgoBootstrap
import com.oplus.gallery.framework.editingability.cache.CacheConfig
import com.oplus.gallery.framework.editingability.cache.MediaCache
import com.oplus.gallery.framework.editingability.codec.AvCodecManager
import com.oplus.gallery.framework.editingability.codec.CodecConfig
import com.oplus.gallery.framework.editingability.context.AvConfig
import com.oplus.gallery.framework.editingability.context.AvContext
import com.oplus.gallery.framework.editingability.editor.AvEditor
import com.oplus.gallery.framework.editingability.effect.AvEffectManager
import com.oplus.gallery.framework.editingability.pipeline.AvPipelineScheduler
import com.oplus.gallery.framework.editingability.sink.AvSinkManager
import javax.microedition.khronos.egl.EGLContext
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.cancel

/**
 * 编辑会话
 *
 * 每个编辑会话包含创建一份编辑能力全局上下文、算法、编辑定义域、渲染槽位、编辑命令调度流水、编辑跟踪端。
 *
 * @param application 应用
 * @param sessionEditingState 会话中编辑状态监听器
 * @param localAlgoBootstrapConfig 本地算法启动配置
 * @param globalAlgoBootstrapConfig 全局算法启动配置
 * @param configScope 会话配置函数式
 * @param sessionId 会话 ID
 * @param editingCoroutineScope 编辑会话相关的协程域
 * @param eglContext EGL 渲染上下文
 */
@WorkerThread
class EditingSession(
    application: Application,
    sessionEditingState: (EditorResultState) -> Unit,
    private val localAlgoBootstrapConfig: IAlgoBootstrapConfig,
    private val globalAlgoBootstrapConfig: IAlgoBootstrapConfig,
    configScope: (SessionConfigScope) -> Unit,
    override val sessionId: Int,
    private val editingCoroutineScope: EditingCoroutineScope = EditingCoroutineScope(),
    eglContext: EGLContext,
) : IEditingSessionCloseable, IEditingCoroutineScope by editingCoroutineScope {

    /**
     * longPhotoSizeLimit is read once, when the companion is initialised, and converts megabytes
     * to bytes: the default 50 gives 50 * 1024 * 1024 = 52,428,800.
     */
    companion object {
        private const val TAG = "EditingSession"

        /**
         * 长图处理的内存上限（字节），可由 debug.longphoto.size 调整（单位 MB）
         */
        private val longPhotoSizeLimit = GallerySystemProperties.getInt("debug.longphoto.size", 50) * 1024 * 1024
    }

    private val editingStateListener = sessionEditingState

    private val configureAction = configScope

    /**
     * This must stay above sessionConfig, because buildSessionConfig reads defaultConfig while the
     * constructor is still running. If it were declared below, that call would see an
     * uninitialised field. Each preview and output default uses 30 fps and emptySink(), and
     * photoMaxLength takes the default output width.
     */
    private val defaultConfig = SessionConfig(
        isForeground = false,
        output = with(AvResolution.DEFAULT_OUTPUT) { OutputConfig(this, 30.0f, emptySink()) },
        preview = with(AvResolution.DEFAULT_PREVIEW) { PreviewConfig(this, 30.0f, emptySink()) },
        longPhotoMinRatio = 4.0f,
        longPhotoMemoryLimit = longPhotoSizeLimit,
        photoMaxLength = AvResolution.DEFAULT_OUTPUT.width
    )
    /**
     * The config is built once here. codecManager and pipelineScheduler take their values from it
     * during construction, so a later reconfigure() only replaces this field.
     */
    private var sessionConfig: SessionConfig = buildSessionConfig(configScope)

    /**
     * The same generator instance goes to sinkManager and to the editor's requestCodeIdGenerator,
     * so both draw from one counter.
     */
    private val idGenerator = IntIncrementGenerator()
    private val avContext: AvContext = AvContext(application)
    /**
     * The callback logs usage in megabytes. For example, 5,242,880 bytes used is logged as 5.0.
     */
    private val mediaCache = MediaCache(CacheConfig(), editingCoroutineScope) { cacheUsage ->
        GLog.d(
            TAG, 3,
            "[MemInfo] mediaCache spaceUsage: ${cacheUsage.type} ${cacheUsage.spaceUsed / (1024f * 1024f)}"
        )
    }
    /**
     * isHardwarePreferred follows isForeground, which defaults to false, so hardware is preferred
     * only if configScope calls setForeground(true). The limits allow ten decoders of each kind
     * and one encoder of each kind.
     */
    private val codecManager = AvCodecManager(
        CodecConfig(
            maxVideoDecoderCount = 10,
            maxImageDecoderCount = 10,
            maxVideoEncoderCount = 1,
            maxImageEncoderCount = 1,
            isHardwarePreferred = sessionConfig.isForeground,
            longPhotoMinRatio = sessionConfig.longPhotoMinRatio,
            longPhotoMemoryLimit = sessionConfig.longPhotoMemoryLimit,
            photoMaxLength = sessionConfig.photoMaxLength
        )
    )
    private val assetManager = AvAssetManager(avContext, mediaCache, codecManager)
    private val sinkManager = AvSinkManager(idGenerator)
    /**
     * The config exposed to callers is backed by the same sinkManager that the scheduler and
     * editor use.
     */
    override val config: IAvConfig = AvConfig(sinkManager)

    // 算法管理器由流水线调度与特效管理共用同一实例
    private val algoManager = AvAlgoManager(application)
    private val algoBootstrap = AlgoBootstrap(
        application, localAlgoBootstrapConfig, globalAlgoBootstrapConfig, algoManager
    )

    /**
     * The trailing lambda is the scheduler's teardown hook. It reads effectManager when it runs,
     * not when it is created, so that field, declared further down, is set as long as the hook
     * runs after this constructor finishes.
     */
    private val pipelineScheduler = AvPipelineScheduler(
        avContext,
        sinkManager,
        assetManager,
        algoManager,
        mediaCache,
        sessionConfig,
        eglContext,
        sessionEditingState,
        editingCoroutineScope
    ) {
        GLog.d(TAG, 3, "[pipelineScheduler] destroy context")
        avContext.destroy()
        sinkManager.destroy()
        assetManager.destroy()
        codecManager.destroy()
        mediaCache.destroy()
        effectManager.algoManager.recycle()
        // The scope is cancelled last, after the resources are destroyed. Cancelling it cancels
        // the SupervisorJob and every coroutine in it, including those started by mediaCache and
        // the scheduler, which were given this scope.
        editingCoroutineScope.cancel()
    }

    /**
     * The editor is built on first access to editor.
     */
    private val editorLazy = lazy {
        AvEditor(
            context = avContext,
            requestCodeIdGenerator = idGenerator,
            assetManager = assetManager,
            pipelineScheduler = pipelineScheduler,
            sinkManager = sinkManager
        )
    }

    override val editor: IAvEditor
        get() = editorLazy.value

    override val effectManager = AvEffectManager(application, algoManager, algoBootstrap)

    override fun executeCommandList(cmdList: CommandList): ExecutingResult {
        // 暂未实现，返回空结果
        return ExecutingResult()
    }

    override fun exportCommandList(): CommandList {
        // 暂未实现，返回空命令列表
        return CommandList()
    }

    override fun close() {
        // The scheduler is destroyed before the editor is closed. If editor was never accessed,
        // reading editorLazy.value here first creates the AvEditor and then closes it.
        pipelineScheduler.destroy()
        editorLazy.value.close()
    }

    /**
     * 支持配置应用编辑会话配置，使配置生效
     *
     * @param reconfigureScope 处理者，实现配置相关能力传递
     */
    override fun reconfigure(reconfigureScope: (SessionConfigScope) -> Unit) {
        // The new config is built from defaultConfig, not from the current sessionConfig. Any
        // setting that reconfigureScope does not set goes back to its default. For example, if the
        // constructor set foreground to true and reconfigureScope only changes the preview fps,
        // isForeground ends up false.
        sessionConfig = buildSessionConfig(reconfigureScope)
    }

    /**
     * 以默认配置为基础，应用配置函数式后构造会话配置
     */
    private fun buildSessionConfig(scope: (SessionConfigScope) -> Unit): SessionConfig {
        // The scope object starts with the default values. The caller's lambda changes it through
        // setters and the preview/output blocks, and the resulting values are read back below.
        val scopeImpl = DefaultConfigScope(defaultConfig)
        scope.invoke(scopeImpl)
        return with(scopeImpl) {
            // A new SessionConfig is assembled, so the defaults object is never changed.
            SessionConfig(
                isForeground = isForeground,
                output = OutputConfig(
                    resolution = outputResolution,
                    fps = outputFps,
                    sink = outputSink
                ),
                preview = PreviewConfig(
                    resolution = previewResolution,
                    fps = previewFps,
                    sink = previewSink
                ),
                longPhotoMinRatio = longPhotoMinRatio,
                longPhotoMemoryLimit = longPhotoMemoryLimit,
                photoMaxLength = photoMaxLength
            )
        }
    }

    /**
     * 专门定义类，缓存所有输入输出
     *
     * @param config 默认值
     */
    private class DefaultConfigScope(
        private val config: SessionConfig
    ) : SessionConfigScope {

        /**
         * Each instance starts from config.preview, which holds the defaults, not from earlier
         * changes. If preview { fps = 60 } is followed by preview { sink = x } in the same scope,
         * the second call resets fps to 30.
         */
        private class PreviewScopeImpl(
            config: SessionConfig
        ) : SessionConfigScope.PreviewScope {

            private var resolutionValue: AvResolution = config.preview.resolution
            override fun getResolution(): AvResolution = resolutionValue
            override fun setResolution(value: AvResolution) {
                resolutionValue = value
            }
            private var fpsValue: Float = config.preview.fps
            override fun getFps(): Float = fpsValue
            override fun setFps(value: Float) {
                fpsValue = value
            }
            private var sinkValue: IAvSink = config.preview.sink
            override fun getSink(): IAvSink = sinkValue
            override fun setSink(value: IAvSink) {
                sinkValue = value
            }
        }

        /**
         * Like the preview scope, each output block starts again from the default output values.
         */
        private class OutputScopeImpl(
            config: SessionConfig
        ) : SessionConfigScope.OutputScope {

            private var resolutionValue: AvResolution = config.output.resolution
            override fun getResolution(): AvResolution = resolutionValue
            override fun setResolution(value: AvResolution) {
                resolutionValue = value
            }
            private var fpsValue: Float = config.output.fps
            override fun getFps(): Float = fpsValue
            override fun setFps(value: Float) {
                fpsValue = value
            }
            private var sinkValue: IAvSink = config.output.sink
            override fun getSink(): IAvSink = sinkValue
            override fun setSink(value: IAvSink) {
                sinkValue = value
            }
        }

        /**
         * buildSessionConfig reads these public fields. They change only through preview(), which
         * overwrites all three at once.
         */
        var previewResolution: AvResolution = config.preview.resolution
        var previewFps: Float = config.preview.fps
        var previewSink: IAvSink = config.preview.sink

        /**
         * A fresh PreviewScopeImpl is made for each call. Its resolution, fps and sink are copied
         * back even if the block left them unchanged.
         */
        override fun preview(scope: (SessionConfigScope.PreviewScope) -> Unit) {
            val scopeImpl = PreviewScopeImpl(config)
            scope.invoke(scopeImpl)
            previewResolution = scopeImpl.resolution
            previewFps = scopeImpl.fps
            previewSink = scopeImpl.sink
        }

        var outputResolution: AvResolution = config.output.resolution
        var outputFps: Float = config.output.fps
        var outputSink: IAvSink = config.output.sink

        /**
         * Each call copies back all three output values, so a later output block replaces what an
         * earlier one set.
         */
        override fun output(scope: (SessionConfigScope.OutputScope) -> Unit) {
            val scopeImpl = OutputScopeImpl(config)
            scope.invoke(scopeImpl)
            outputResolution = scopeImpl.resolution
            outputFps = scopeImpl.fps
            outputSink = scopeImpl.sink
        }

        /**
         * These backing fields start from the defaults and keep the last value set during the
         * scope lambda. buildSessionConfig reads them through the interface accessors.
         */
        private var isForegroundValue: Boolean = config.isForeground
        override fun isForeground(): Boolean = isForegroundValue
        override fun setForeground(value: Boolean) {
            isForegroundValue = value
        }
        private var longPhotoMinRatioValue: Float = config.longPhotoMinRatio
        override fun getLongPhotoMinRatio(): Float = longPhotoMinRatioValue
        override fun setLongPhotoMinRatio(value: Float) {
            longPhotoMinRatioValue = value
        }
        private var longPhotoMemoryLimitValue: Int = config.longPhotoMemoryLimit
        override fun getLongPhotoMemoryLimit(): Int = longPhotoMemoryLimitValue
        override fun setLongPhotoMemoryLimit(value: Int) {
            longPhotoMemoryLimitValue = value
        }
        private var photoMaxLengthValue: Int = config.photoMaxLength
        override fun getPhotoMaxLength(): Int = photoMaxLengthValue
        override fun setPhotoMaxLength(value: Int) {
            photoMaxLengthValue = value
        }
    }

    /**
     * This explicit override takes precedence over the interface delegation and returns the
     * context of the scope that was injected.
     */
    override val coroutineContext: CoroutineContext
        get() = this.editingCoroutineScope.coroutineContext
}
