/*
 * Keeps a registry of app abilities that a process publishes, creates each ability on demand and
 * hands callers reference-counted proxies of its interface. publishAbilities runs the caller's
 * PublishScope and rejects the whole batch if any config is invalid or already published.
 * Otherwise it builds one AbilityRecord per config, files it under its interface class and alias,
 * and passes a load task to the config's start strategy. requireAbility loads a record that is
 * still UNLOADED, wraps the instance in a proxy, raises the record's count and cancels pending
 * load and unload tasks. Closing a proxy lowers the count, and at zero the record's close strategy
 * receives an unload task; in this class the maps and the records' task fields change only while
 * the broker's monitor is held.
 */
package com.oplus.appability.impl

import com.oplus.aiunit.vision.AbilityRecordCleanupTask
import com.oplus.appability.IAbilityConfig
import com.oplus.appability.IAppAbility
import com.oplus.appability.IAppAbilityBroker
import com.oplus.appability.IBrokerTask
import com.oplus.appability.ICloseStrategy
import com.oplus.appability.IStartStrategy
import com.oplus.appability.PublishConfig
import com.oplus.appability.PublishScope
import com.oplus.appability.log.AbilityLog
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * Every collaborator is a constructor parameter with a default, so process checking, instance
 * creation, proxying and scheduling can be replaced; workScheduler runs and cancels every
 * BrokerTask.
 */
internal class AppAbilityBrokerImpl(
    private val zygoteFactory: IZygoteFactory = AbilityZygoteFactory(),
    private val proxyFactory: IProxyFactory = AbilityProxyFactory(),
    internal val workScheduler: IWorkScheduler = HandlerThreadScheduler(),
    private val isolatedProcessChecker: IIsolatedProcessChecker = AbilityIsolatedProcessChecker(),
) : IAppAbilityBroker {

    /**
     * One counter per shared ability instance, so configs that publish the same object reuse it;
     * configs published by class get their own counter in registerAbilities and are not kept here.
     */
    private val refCounters: MutableMap<IAppAbility, AtomicInteger> = mutableMapOf()
    /**
     * Main registry from interface class to record; a key here marks the class as published, and
     * this class never removes entries.
     */
    private val recordByClass: MutableMap<Class<out AutoCloseable>, AbilityRecord> = mutableMapOf()
    /**
     * Filled alongside recordByClass, so requireAbility(String) resolves to the same record as the
     * class lookup.
     */
    private val abilityClassByAlias: MutableMap<String, Class<out AutoCloseable>> = mutableMapOf()

    @Synchronized
    override fun publishAbilities(publishScope: PublishScope.() -> Unit) {
        AbilityLog.d(TAG) {
            "[publishAbilities]"
        }
        // A true result marks an isolated process; the throw comes before the scope runs, so
        // nothing is registered.
        if (isolatedProcessChecker.check()) {
            AbilityLog.e(TAG) {
                "Only main process can publish abilities, isolated process is not permitted!"
            }
            throw IllegalStateException("Only main process can publish abilities, isolated process is not permitted!")
        }

        @Suppress("LocalVariableName")
        val _publishConfigs = PublishScope()
        // The scope lambda only collects configs; validation and registration start after it
        // returns, on a toList copy.
        publishScope.invoke(_publishConfigs)
        // checkPublishConfigs throws on any bad config before registration starts, so a batch with
        // one bad config registers nothing.
        registerAbilities(checkPublishConfigs(_publishConfigs.publishConfigs.toList()))
    }

    /**
     * Returns the configs unchanged and in order when they are valid, otherwise throws
     * IllegalArgumentException. Steps 1 to 4 shrink a working copy and step 5 compares sizes:
     * three configs where two share alias "a" shrink to two, 2 != 3, so the batch is rejected.
     * Step 6 then rejects any config whose class or alias is already registered.
     */
    private fun checkPublishConfigs(publishConfigs: List<PublishConfig>): List<PublishConfig> {
        // #1：抽除abilityAlias相同的异常配置，保留首个配置
        var configs = publishConfigs.distinctBy {
            it.abilityAlias
        }

        // #2：抽除abilityInterfaceClass相同的异常配置，保留首个配置
        configs = configs.distinctBy {
            it.abilityInterfaceClass
        }

        // #3：抽除abilityInterfaceClass非接口类的异常情况
        val wrongInterfaceConfigs = configs.filter {
            !it.abilityInterfaceClass.isInterface
        }
        configs = configs.minus(wrongInterfaceConfigs.toSet())

        // #4：抽除abilityInterfaceClass非AutoCloseable的异常情况
        val unsupportedInterfaceConfigs = configs.filterNot {
            AutoCloseable::class.java.isAssignableFrom(it.abilityInterfaceClass)
        }
        configs = configs.minus(unsupportedInterfaceConfigs.toSet())

        // #5：有配置被抽除时，打印错误信息，抛异常
        if (configs.size != publishConfigs.size) {
            AbilityLog.e(TAG) {
                "[doCheckPublishConfigValidityOrThrow]Publishing configs contain repeated abilityAlias and abilityInterfaceClass: $publishConfigs"
            }
            throw IllegalArgumentException("Publishing configs contain repeated abilityAlias and abilityInterfaceClass: $publishConfigs")
        }
        // #6：配置中含已发布过的能力时，打印错误信息，抛异常
        val repeatedConfigsWithUnloadAbility = configs.filter {
            recordByClass.containsKey(it.abilityInterfaceClass) || abilityClassByAlias.containsKey(it.abilityAlias)
        }
        configs = configs.minus(repeatedConfigsWithUnloadAbility.toSet())

        if (repeatedConfigsWithUnloadAbility.isNotEmpty()) {
            AbilityLog.e(TAG) {
                "[doCheckPublishConfigValidityOrThrow]Publishing configs contain published abilities: $repeatedConfigsWithUnloadAbility"
            }
            throw IllegalArgumentException("Publishing configs contain published abilities: $repeatedConfigsWithUnloadAbility")
        }
        return configs
    }

    /**
     * 为每个配置创建AbilityRecord，登记映射表，并按启动策略调度加载任务
     */
    private fun registerAbilities(publishConfigs: List<PublishConfig>) {
        // Records are built before any map is touched, so a failure in the zygote factory leaves
        // the registry as it was.
        val publishedRecords = publishConfigs.map { config ->
            // 优先使用能力实例，否则使用能力实现类
            val zygoteInput = config.abilityInstance ?: config.abilityInstanceClass
            val abilityZygote = zygoteFactory.get(zygoteInput)
            // 同一能力实例共用一个引用计数
            val refCounter = when(val abilityInstance = config.abilityInstance) {
                null -> AtomicInteger()
                else -> refCounters.getOrPut(abilityInstance) { AtomicInteger() }
            }
            AbilityRecord(
                domainAlias = config.abilityAlias,
                processName = config.processName,
                domainInterfaceClass = config.abilityInterfaceClass,
                abilityInstanceClass = config.abilityInstanceClass,
                abilityStartStrategy = config.startStrategy,
                abilityCloseStrategy = config.closeStrategy,
                abilityZygote = abilityZygote,
                abilityRefCount = refCounter,
            )
        }

        // 登记能力，当前已经在锁里
        for (ability in publishedRecords) {
            // All records of the batch are in both maps before any start strategy receives its
            // task.
            recordByClass[ability.domainInterfaceClass] = ability
            abilityClassByAlias[ability.domainAlias] = ability.domainInterfaceClass
        }
        // 按启动策略调度加载任务
        for (ability in publishedRecords) {
            val task = BrokerTask(AbilityRecordCleanupTask(ability, this@AppAbilityBrokerImpl, 1))
            // The task is stored before start so cancelLoadTask can drop it when a proxy is handed
            // out or the last proxy closes.
            ability.loadTask = task
            // What the strategy does with the task belongs to IStartStrategy; BrokerTask.schedule
            // runs it on workScheduler.
            ability.abilityStartStrategy.start(task)
        }
    }

    /**
     * Cancels by the same Runnable object that went to workScheduler, then clears the field; with
     * no task it only clears, and cancelUnloadTask does the same for the unload task.
     */
    private fun cancelLoadTask(record: AbilityRecord) {
        val task = record.loadTask
        task?.let {
            workScheduler.cancel(it.runnable)
        }
        record.loadTask = null
    }

    private fun cancelUnloadTask(record: AbilityRecord) {
        val task = record.unloadTask
        task?.let {
            workScheduler.cancel(it.runnable)
        }
        record.unloadTask = null
    }

    /**
     * 1. refCount增1
     * 2. record.loadTask有就清除
     * 3. record.unloadTask有就清除
     */
    private fun <T : AutoCloseable> findAbilityProxy(domainInterfaceClass: Class<out T>): T? {
        // An unknown class returns null without loading anything.
        val record = recordByClass[domainInterfaceClass] ?: return null
        // 懒加载
        loadAbility(record)
        // A record with no instance after loadAbility returns null with no count change.
        val abilityInstance = record.abilityInstance?.domainInstance ?: return null
        if (!domainInterfaceClass.isInstance(abilityInstance)) {
            AbilityLog.e(TAG) {
                "[doFindAbilityProxy] domainInterfaceClass can't be proxied by $abilityInstance, check code logic!"
            }
            return null
        }
        // Each proxy gets its own CloseWatcher, so closing one proxy can lower the count at most
        // once.
        val proxy = proxyFactory.newAutoCloseableProxy(domainInterfaceClass, abilityInstance, CloseWatcher())
        // Re-entrant here, since requireAbility already holds this monitor.
        synchronized(this@AppAbilityBrokerImpl) {
            // 只处理能力状态为LOADED的record
            val recordGroup = arrayOf(domainInterfaceClass)
                .mapNotNull {
                    recordByClass[it]
                }.filter {
                    it.abilityState.get() == AbilityRecord.AbilityState.LOADED
                }
            // 增加刚创建接口的计数
            recordGroup.forEach {
                it.abilityRefCount.incrementAndGet()
            }
            // 清除load流程
            recordGroup.forEach {
                // The count is above zero again, so any pending load or unload task for the record
                // is dropped.
                cancelLoadTask(it)
            }
            // 清除unload流程
            recordGroup.forEach {
                cancelUnloadTask(it)
            }
        }
        // Unchecked cast; the factory was given domainInterfaceClass, and isInstance has been
        // checked on the instance.
        return proxy as T
    }

    /**
     * Returns the stored value unless it is null; otherwise it computes, stores and returns
     * defaultValue, so a key mapped to null is overwritten.
     */
    private fun <K, V> MutableMap<K, V>.getOrPut(key: K, defaultValue: () -> V): V {
        return get(key) ?: defaultValue().also {
            put(key, it)
        }
    }

    /**
     * * 实际创造能力实例
     * * 实际加载能力
     * * 修改能力状态
     */
    @Synchronized
    internal fun loadAbility(record: AbilityRecord) {
        // Locks the record as well as the broker; the compareAndSet means only an UNLOADED record
        // is loaded, and LOADING or LOADED return at once.
        synchronized(record) {
            if (!record.abilityState.compareAndSet(AbilityRecord.AbilityState.UNLOADED, AbilityRecord.AbilityState.LOADING)) {
                return@synchronized
            }
            AbilityLog.d(TAG) {
                "[loadAbilitiesIfNeeded] load started, abilityRecord: ${record.domainAlias}"
            }
            try {
                // The instance is stored before onLoad runs, so the record already holds it while
                // onLoad receives the broker and the record.
                val ability = invokeTimed { record.abilityZygote.newInstance() }
                record.abilityInstance = ability
                invokeTimed { ability.onLoad(this@AppAbilityBrokerImpl, record) }
                record.abilityState.set(AbilityRecord.AbilityState.LOADED)
            } catch (e: Throwable) {
                // On failure the record returns to UNLOADED with no instance, so a later
                // requireAbility tries the load again, and the error still reaches the caller.
                record.abilityInstance = null
                record.abilityState.set(AbilityRecord.AbilityState.UNLOADED)
                throw e
            }
            AbilityLog.d(TAG) {
                "[loadAbilitiesIfNeeded] load end, abilityRecord: ${record.domainAlias}"
            }
        }
    }

    // 执行block，前后各取一次时间戳（结果未使用）
    private fun <T> invokeTimed(block: () -> T): T {
        System.currentTimeMillis()
        // The block's result and any exception pass through unchanged.
        val result = block()
        System.currentTimeMillis()
        return result
    }

    /**
     * 按关闭策略调度卸载任务
     */
    internal fun scheduleUnloadAbility(record: AbilityRecord) {
        AbilityLog.d(TAG) {
            "[scheduleUnloadAbility] scheduling: ability=${record.domainAlias}"
        }
        // This method takes no lock; in this class only CloseWatcher calls it, under the broker
        // monitor. The task is kept in unloadTask so a later requireAbility or close can cancel
        // it, and the close strategy decides what happens to it.
        val task = BrokerTask(AbilityRecordCleanupTask(record, this@AppAbilityBrokerImpl, 0))
        record.unloadTask = task
        record.abilityCloseStrategy.close(task)
    }

    @Synchronized
    override fun <T : AutoCloseable> requireAbility(domainInterfaceClass: Class<out T>): T? {
        // Synchronized with publishing and closing, so a lookup never sees a batch that is only
        // partly registered.
        return findAbilityProxy(domainInterfaceClass)
    }

    @Synchronized
    override fun requireAbility(domainAlias: String): AutoCloseable? {
        // An unknown alias returns null; a known one takes the class-based path.
        return abilityClassByAlias[domainAlias]?.let {
            findAbilityProxy(it)
        }
    }

    @Synchronized
    override fun requireTrimMemory(level: Int) {
        AbilityLog.d(TAG) {
            "[requireTrimMemory] level: $level"
        }
        // Takes a snapshot of the records and skips those with no instance, so abilities that were
        // never loaded are not created just to be trimmed.
        recordByClass.values.toList().mapNotNull { it.abilityInstance }.forEach {
            it.onTrimMemory(level)
        }
    }

    /**
     * findAbilityProxy creates one per proxy and passes it to the proxy factory.
     */
    private inner class CloseWatcher : IProxyFactory.ICloseWatcher {
        private val closed = AtomicBoolean(false)

        override fun onClose(interfaceClass: Class<out AutoCloseable>) {
            // A second close of the same proxy only logs a warning, so each proxy lowers the count
            // once.
            if (!closed.compareAndSet(false, true)) {
                AbilityLog.w(TAG, "[CloseWatcherImpl] redundant call close, check your code, interfaceClass=$interfaceClass")
                return
            }
            synchronized(this@AppAbilityBrokerImpl) {
                // 只处理能力状态为LOADED的record
                val recordGroup = arrayOf(interfaceClass)
                    .mapNotNull {
                        recordByClass[it]
                    }.filter {
                        it.abilityState.get() == AbilityRecord.AbilityState.LOADED
                    }
                // 减少引用计数
                recordGroup.forEach {
                    // Two open proxies give a count of 2; closing one leaves 1 and schedules
                    // nothing, and closing the other reaches 0 and schedules the unload.
                    it.abilityRefCount.decrementAndGet()
                }
                // 引用归零的能力：清除load/unload流程，并调度卸载
                recordGroup.filter {
                    // A count at or below zero cancels both pending tasks before a fresh unload
                    // task is scheduled.
                    it.abilityRefCount.get() <= 0
                }.apply {
                    forEach {
                        cancelLoadTask(it)
                    }
                }.onEach {
                    cancelUnloadTask(it)
                }.forEach {
                    scheduleUnloadAbility(it)
                }
            }
        }
    }

    /**
     * Mutable per-ability state shared by the broker and its tasks. equals and hashCode cover
     * every field, including the AtomicInteger and AtomicReference, which compare by identity, so
     * two separately built records are unequal unless abilityState is reassigned.
     */
    class AbilityRecord(
        override val domainAlias: String,
        override val processName: String,
        override val domainInterfaceClass: Class<out AutoCloseable>,
        override val abilityInstanceClass: Class<out IAppAbility>,
        val abilityStartStrategy: IStartStrategy,
        val abilityCloseStrategy: ICloseStrategy,
        val abilityZygote: IZygoteFactory.IZygote,
        var abilityRefCount: AtomicInteger,
    ) : IAbilityConfig {

        enum class AbilityState {
            UNLOADED,
            LOADING,
            LOADED,
        }

        /**
         * Set by loadAbility before onLoad and cleared if loading fails; read when building
         * proxies and on trim-memory calls.
         */
        var abilityInstance: IAppAbility? = null

        /**
         * loadAbility moves it from UNLOADED to LOADING to LOADED, and a failed load returns it to
         * UNLOADED; nothing in this class moves LOADED back.
         */
        var abilityState = AtomicReference(AbilityState.UNLOADED)

        /**
         * Pending load task from registerAbilities; null once cancelled.
         */
        var loadTask: BrokerTask? = null

        /**
         * Pending unload task from scheduleUnloadAbility; null once cancelled.
         */
        var unloadTask: BrokerTask? = null

        override fun hashCode(): Int {
            var result = domainAlias.hashCode()
            result = 31 * result + processName.hashCode()
            result = 31 * result + domainInterfaceClass.hashCode()
            result = 31 * result + abilityInstanceClass.hashCode()
            result = 31 * result + abilityStartStrategy.hashCode()
            result = 31 * result + abilityCloseStrategy.hashCode()
            result = 31 * result + abilityZygote.hashCode()
            result = 31 * result + abilityRefCount.hashCode()
            result = 31 * result + (abilityInstance?.hashCode() ?: 0)
            result = 31 * result + abilityState.hashCode()
            result = 31 * result + (loadTask?.hashCode() ?: 0)
            result = 31 * result + (unloadTask?.hashCode() ?: 0)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AbilityRecord) return false

            if (domainAlias != other.domainAlias) return false
            if (processName != other.processName) return false
            if (domainInterfaceClass != other.domainInterfaceClass) return false
            if (abilityInstanceClass != other.abilityInstanceClass) return false
            if (abilityStartStrategy != other.abilityStartStrategy) return false
            if (abilityCloseStrategy != other.abilityCloseStrategy) return false
            if (abilityZygote != other.abilityZygote) return false
            if (abilityRefCount != other.abilityRefCount) return false
            if (abilityInstance != other.abilityInstance) return false
            if (abilityState != other.abilityState) return false
            if (loadTask != other.loadTask) return false
            if (unloadTask != other.unloadTask) return false

            return true
        }

        override fun toString(): String {
            return "AbilityRecord(" +
                    "domainAlias=$domainAlias, " +
                    "processName=$processName, " +
                    "domainInterfaceClass=$domainInterfaceClass, " +
                    "abilityInstanceClass=$abilityInstanceClass, " +
                    "abilityStartStrategy=$abilityStartStrategy, " +
                    "abilityCloseStrategy=$abilityCloseStrategy, " +
                    "abilityZygote=$abilityZygote, " +
                    "abilityRefCounter=$abilityRefCount, " +
                    "abilityInstance=$abilityInstance, " +
                    "abilityState=$abilityState, " +
                    "loadTask=$loadTask, " +
                    "unloadTask=$unloadTask" +
                    ")"
        }

    }

    /**
     * A true result means the current process is isolated, and publishAbilities then throws.
     */
    interface IIsolatedProcessChecker {
        fun check(): Boolean
    }

    interface IZygoteFactory {
        // 入参为能力实例或能力实现类
        fun get(input: Any): IZygote

        /**
         * loadAbility calls newInstance each time a record moves out of UNLOADED.
         */
        interface IZygote {
            fun newInstance(): IAppAbility
        }

    }

    interface IProxyFactory {
        /**
         * The broker passes the interface class, a matching instance and a fresh watcher for each
         * proxy, then casts the result to the interface type.
         */
        fun newAutoCloseableProxy(interfaceClass: Class<out AutoCloseable>, interfaceInstance: AutoCloseable, closeWatcher: ICloseWatcher): AutoCloseable

        interface ICloseWatcher {
            fun onClose(interfaceClass: Class<out AutoCloseable>)
        }

    }

    /**
     * cancel receives the same Runnable object that was passed to schedule or scheduleDelayed.
     */
    interface IWorkScheduler {
        fun schedule(runnable: Runnable)
        fun scheduleDelayed(delayMillis: Long, runnable: Runnable)
        fun cancel(runnable: Runnable)
    }

    // 延迟大于0时延迟执行，否则立即调度
    inner class BrokerTask(
        val runnable: Runnable
    ) : IBrokerTask {
        /**
         * runnable stays exposed so cancelLoadTask and cancelUnloadTask can remove that same
         * object from workScheduler.
         */
        override fun schedule(delayMillis: Long) {
            if (delayMillis > 0) {
                workScheduler.scheduleDelayed(delayMillis, runnable)
            } else {
                workScheduler.schedule(runnable)
            }
        }
    }

    companion object {
        private const val TAG = "AppAbilityBrokerImpl"
    }

}
