/*
 * Acts as the facade that holds the paging setup (config, source, differ, two executors and result
 * listeners) and turns each reload call into a load request for a request handler. Callers either
 * assemble it through the nested Builder or create it and call the setters, and both paths end in
 * the same private fields. Nothing loads until reload runs, and reload refuses while the source or
 * differ is null or no listener is registered. Replacing the config or source clears the cache
 * manager, and once close has run every public method logs an error and returns without effect.
 */
package com.oplus.gallery.foundation.gallerypaging

import com.oplus.gallery.foundation.gallerypaging.bean.LoadOption
import com.oplus.gallery.foundation.gallerypaging.bean.PagingConfig
import com.oplus.gallery.foundation.gallerypaging.loader.LoadRequest
import com.oplus.gallery.foundation.gallerypaging.loader.LoaderRequestHandler
import com.oplus.gallery.foundation.gallerypaging.protocol.IPagingDiffer
import com.oplus.gallery.foundation.gallerypaging.protocol.IPagingExecutor
import com.oplus.gallery.foundation.gallerypaging.protocol.IPagingSource
import com.oplus.gallery.foundation.gallerypaging.protocol.OnResultListener
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 分页加载入口
 * 该类也是门面类，组合不同的模块，完成分页加载功能。<br></br>
 *
 *
 * 建造者 [Builder] 用户使用该类的方式，通过构建者建造 GalleryPaging 对象。<br></br>
 */
class GalleryPaging<KEY : Any, DATA : Any> constructor() {

    /** 加载请求处理者，负责分页加载任务的入队、分发 */
    private val loaderRequestHandler = LoaderRequestHandler<KEY, DATA>()

    /** 缓存管理者 */
    private val cacheManager = PagingCacheManager<DATA>()

    /** 分页配置，[PagingConfig] */
    private var pagingConfig = PagingConfig()

    /** 分页数据源 [IPagingSource], 必须设置数据源才能正常工作。 */
    private var pagingSource: IPagingSource<KEY, DATA>? = null

    /** 工作线程，包含负载类加载等等操作线程。 [IPagingExecutor] */
    private var workExecutor: IPagingExecutor<Unit> = DefaultExecutor()

    /** 通知执行器，负责回调数据给监听方。 [IPagingExecutor] */
    private var notificationExecutor: IPagingExecutor<Unit> = DefaultExecutor()

    /** 数据比对器 [IPagingDiffer]，数据加载完之前对数据的差异化处理。 */
    private var pagingDiffer: IPagingDiffer<DATA>? = null

    /** 分页数据回调监听器 [OnResultListener] */
    private val resultListeners = ArrayList<OnResultListener<KEY, DATA>>()

    /** 是否已经 close */
    private val closed = AtomicBoolean(false)

    /**
     * 添加分页数据回调监听器 [OnResultListener]。
     * 分页数据会在 [notificationExecutor] 给到这些监听器。
     *
     * @param listener 分页结果监听者
     */
    fun addResultListener(listener: OnResultListener<KEY, DATA>) {
        // Every public method of the instance starts with this same closed guard, so after close
        // the calls are logged rather than thrown and change nothing.
        if (closed.get()) {
            PLog.e(TAG) { "[addResultListener] failed to add result listener , cause paging is closed" }
            return
        }
        PLog.i(TAG) { "[addResultListener] add listener : $listener" }
        // Duplicates are not filtered: ArrayList.add accepts the same listener again, so adding
        // one listener twice leaves two entries in the list.
        resultListeners.add(listener)
    }

    /**
     * 释放资源，不再作为分页工具使用
     */
    fun close() {
        if (closed.get()) {
            PLog.e(TAG) { "[close] already close ! should not close it again ." }
            return
        }
        PLog.i(TAG) { "[close] close paging" }
        // Once set, the flag is never reset, so a closed instance cannot be reopened; the
        // listeners, request handler and cache are then released.
        closed.set(true)
        resultListeners.clear()
        loaderRequestHandler.close()
        cacheManager.clear()
    }

    /**
     * 重新加载，刷新当前所有
     *
     * @param loadOption 重新加载的参数 [LoadOption]
     */
    fun reload(loadOption: LoadOption<KEY>) {
        if (closed.get()) {
            PLog.e(TAG) { "[reload] failed to reload , cause paging is closed" }
            return
        }

        // The nullable properties are copied to locals because Kotlin cannot smart-cast a mutable
        // property; the checked non-null values are the ones passed into the environment.
        val source = pagingSource
        if (source == null) {
            PLog.e(TAG) { "[reload] failed to reload , cause pagingSource is null , source must be set before reload" }
            return
        }
        val differ = pagingDiffer
        if (differ == null) {
            PLog.e(TAG) { "[reload] failed to reload , cause pagingDiffer is null , differ must be set before reload" }
            return
        }
        // An empty listener list is treated as a setup error too, so a reload with nobody
        // registered to receive results never reaches the handler.
        if (resultListeners.isEmpty()) {
            PLog.e(TAG) { "[reload] failed to reload , cause resultListeners is empty , listener(s) must be set before reload" }
            return
        }
        // The config, source, executors and differ are captured as they are at this moment, so
        // replacing one through a setter later only affects the next reload; for example, setting
        // a new work executor between reload(a) and reload(b) leaves a's environment holding the
        // old executor.
        val environment = PagingEnvironment(
            pagingConfig = pagingConfig,
            pagingSource = source,
            workExecutor = workExecutor,
            notificationExecutor = notificationExecutor,
            pagingDiffer = differ,
            resultListeners = resultListeners,
            cacheManager = cacheManager,
        )

        // The option says what to load and the environment says with which components; the handler
        // receives both together as one request.
        val loadRequest = LoadRequest(loadOption = loadOption, environment = environment)
        PLog.i(TAG) { "[reload] handle request : $loadRequest , environment : $environment" }
        loaderRequestHandler.handleRequest(loadRequest)
    }

    /**
     * 移除分页数据回调监听器 [OnResultListener]。
     * 分页数据会在 [notificationExecutor] 给到这些监听器。
     *
     * @param listener 分页结果监听者
     */
    fun removeResultListener(listener: OnResultListener<KEY, DATA>) {
        if (closed.get()) {
            PLog.e(TAG) { "[removeResultListener] failed to remove result listener , cause paging is closed" }
            return
        }
        PLog.i(TAG) { "[removeResultListener] remove listener : $listener" }
        resultListeners.remove(listener)
    }

    /**
     * 设置通知执行器 [IPagingExecutor] 去进行回调分页数据。
     *
     * @param executor 分页结果回调线程
     */
    fun setNotificationExecutor(executor: IPagingExecutor<Unit>) {
        if (closed.get()) {
            PLog.e(TAG) { "[setNotificationExecutor] failed to set notification executor , cause paging is closed" }
            return
        }
        PLog.i(TAG) { "[setNotificationExecutor] new notification executor : $executor" }
        // Unlike the config and source setters, swapping an executor leaves the cache intact.
        this.notificationExecutor = executor
    }

    /**
     * 设置分页配置，[PagingConfig]
     *
     * @param config 分页配置
     */
    fun setPagingConfig(config: PagingConfig) {
        if (closed.get()) {
            PLog.e(TAG) { "[setPagingConfig] failed to set paging config , cause paging is closed" }
            return
        }
        PLog.i(TAG) { "[setPagingConfig] new paging config : $config" }
        this.pagingConfig = config
        // The cache is emptied whenever the config changes, so the next reload starts without
        // entries held under the previous config.
        this.cacheManager.clear()
    }

    /**
     * 设置一个数据比对器 [IPagingDiffer]。
     *
     * @param differ 数据差分 differ
     */
    fun setPagingDiffer(differ: IPagingDiffer<DATA>) {
        if (closed.get()) {
            PLog.e(TAG) { "[setPagingDiffer] failed to set differ , cause paging is closed" }
            return
        }
        PLog.i(TAG) { "[setPagingDiffer] new paging differ : $differ" }
        // Replacing the differ keeps the cache, in contrast to setPagingSource and
        // setPagingConfig.
        this.pagingDiffer = differ
    }

    /**
     * 设置分页数据源 [IPagingSource], 必须设置数据源才能正常工作。
     *
     * @param source 数据源 source
     */
    fun setPagingSource(source: IPagingSource<KEY, DATA>) {
        if (closed.get()) {
            PLog.e(TAG) { "[setPagingSource] failed to set paging source , cause paging is closed" }
            return
        }
        PLog.i(TAG) { "[setPagingSource] new paging source : $source" }
        this.pagingSource = source
        // A new source empties the cache for the same reason as a new config: nothing cached from
        // the old source carries into the next reload.
        this.cacheManager.clear()
    }

    /**
     * 设置工作线程 [IPagingExecutor]，用于执行数据加载任务。
     *
     * @param executor 执行数据加载的执行器
     */
    fun setWorkExecutor(executor: IPagingExecutor<Unit>) {
        if (closed.get()) {
            PLog.e(TAG) { "[setWorkExecutor] failed to set work executor , cause paging is closed" }
            return
        }
        PLog.i(TAG) { "[setWorkExecutor] new work executor : $executor" }
        this.workExecutor = executor
    }

    /**
     * Collects the same settings as the outer setters but without closed checks or cache clearing,
     * and build copies them into a fresh instance; source and differ may stay null here, in which
     * case reload on the built instance logs an error until they are set.
     */
    class Builder<KEY : Any, DATA : Any> {
        /** 分页数据回调监听器 [OnResultListener] */
        private val resultListeners = ArrayList<OnResultListener<KEY, DATA>>()

        /** 工作线程，包含负载类加载等等操作线程。 [IPagingExecutor] */
        private var workExecutor: IPagingExecutor<Unit> = DefaultExecutor()

        /** 通知执行器，负责回调数据给监听方。 [IPagingExecutor] */
        private var notificationExecutor: IPagingExecutor<Unit> = DefaultExecutor()

        /**
         * @param listener 分页结果监听者
         * @see addResultListener
         */
        fun addResultListener(listener: OnResultListener<KEY, DATA>): Builder<KEY, DATA> =
            apply { resultListeners.add(listener) }

        /**
         * 构建 [GalleryPaging] 实例
         *
         * @return [GalleryPaging]
         */
        fun build(): GalleryPaging<KEY, DATA> {
            // The builder writes the new instance's private fields directly instead of going
            // through its setters, so none of their logging or cache clearing runs; the new
            // instance's cache manager starts out empty anyway.
            val galleryPaging = GalleryPaging<KEY, DATA>()
            galleryPaging.pagingConfig = pagingConfig
            galleryPaging.pagingSource = pagingSource
            galleryPaging.workExecutor = workExecutor
            galleryPaging.notificationExecutor = notificationExecutor
            galleryPaging.pagingDiffer = pagingDiffer
            // Listeners are copied into the instance's own list, so adding a listener to the
            // builder after build does not register it on that instance.
            galleryPaging.resultListeners.addAll(resultListeners)
            PLog.i(TAG) {
                "[build] build $galleryPaging with config : $pagingConfig , source : $pagingSource" +
                    " , work executor : $workExecutor , notification executor : $notificationExecutor" +
                    " , differ : $pagingDiffer , result listeners : $resultListeners"
            }
            return galleryPaging
        }

        /**
         * @param notificationExecutor 分页结果回调线程
         * @see setNotificationExecutor
         */
        fun setNotificationExecutor(notificationExecutor: IPagingExecutor<Unit>): Builder<KEY, DATA> =
            apply { this.notificationExecutor = notificationExecutor }

        /**
         * @param pagingDiffer 数据差分 differ
         * @see setPagingDiffer
         */
        fun setPagingDiffer(pagingDiffer: IPagingDiffer<DATA>) =
            apply { this.pagingDiffer = pagingDiffer }

        /**
         * @param pagingConfig 分页配置
         * @see setPagingConfig
         */
        fun setPagingConfig(pagingConfig: PagingConfig) =
            apply { this.pagingConfig = pagingConfig }

        /**
         * @param pagingSource 数据源 source
         * @see setPagingSource
         */
        fun setPagingSource(pagingSource: IPagingSource<KEY, DATA>) =
            apply { this.pagingSource = pagingSource }

        /**
         * @param workExecutor 执行数据加载的执行器
         * @see setWorkExecutor
         */
        fun setWorkExecutor(workExecutor: IPagingExecutor<Unit>) =
            apply { this.workExecutor = workExecutor }

        /** 分页配置，[PagingConfig] */
        private var pagingConfig = PagingConfig()

        /** 分页数据源 [IPagingSource], 必须设置数据源才能正常工作。 */
        private var pagingSource: IPagingSource<KEY, DATA>? = null

        /** 数据比对器 [IPagingDiffer]，数据加载完之前对数据的差异化处理。 */
        private var pagingDiffer: IPagingDiffer<DATA>? = null
    }

    /**
     * TAG prefixes every log line written by both the outer class and its Builder.
     */
    companion object {
        private const val TAG = "Paging.GalleryPaging"
    }
}
