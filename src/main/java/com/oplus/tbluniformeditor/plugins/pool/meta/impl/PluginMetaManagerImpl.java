/*
 * Keeps plugin metadata for the process as one lazily created instance. Construction discovers
 * IPluginMetaProvider services and keeps their plugin info by name. registerPlugin then turns
 * either a discovered name or a directly passed IPluginInfo into a PluginConfig for its asset
 * path. Loading requires registration first: load asks the PluginConfig to read its config and, on
 * success, stores one PluginMetaDelegate per name, which the query methods then read. All three
 * maps are ConcurrentHashMaps keyed by plugin name.
 */
package com.oplus.tbluniformeditor.plugins.pool.meta.impl;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.env.ContextHolder;
import com.oplus.tbluniformeditor.plugins.pool.export.meta.IPluginMetaDelegate;
import com.oplus.tbluniformeditor.plugins.pool.export.meta.PluginMetaManager;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginMetaProvider;
import com.oplus.tbluniformeditor.plugins.pool.meta.delegate.PluginMetaDelegate;
import com.oplus.tbluniformeditor.plugins.pool.meta.profile.PluginConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 插件信息管理池
 */
public class PluginMetaManagerImpl extends PluginMetaManager {
    private static final String TAG = LogTags.getPluginPoolTag(PluginMetaManagerImpl.class.getSimpleName());

    /**
     * 存储所有已解析的插件信息
     * 目前有用的唯一一个池
     */
    private final Map<String, IPluginMetaDelegate> mPluginMetaPool = new ConcurrentHashMap<>();

    /**
     * 已注册的Plugin配置 Plugin name -> PluginConfig
     *
     * @apiNote key: plugin name value: plugin configuration
     */
    private final Map<String, PluginConfig> mRegisteredPluginConfigPool = new ConcurrentHashMap<>();

    /**
     * 依赖算法插件信息池
     */
    private final Map<String, IPluginInfo> mDependencyPluginPool = new ConcurrentHashMap<>();

    /**
     * 禁止使用构造器
     */
    private PluginMetaManagerImpl() {
        // Runs once, when InstanceHolder is first initialised, and the discovery pool is filled
        // only here, so a plugin absent at that moment can only be registered through
        // registerPlugin(IPluginInfo).
        queryAllDependencyPlugin();
    }

    /**
     * for Singleton pattern
     */
    public static class InstanceHolder {
        /**
         * The JVM creates sInstance on first access to InstanceHolder, which happens in
         * getInstance, and class initialisation guarantees that creation happens once even with
         * concurrent callers.
         */
        public static PluginMetaManagerImpl sInstance = new PluginMetaManagerImpl();

        private InstanceHolder() {}
    }

    public static PluginMetaManager getInstance(@NonNull Context context) {
        // The context is stored on every call and before the holder is touched, so on the first
        // call it is already set when the constructor runs; DefaultLoader later opens assets
        // through this holder.
        ContextHolder.INSTANCE.setContext(context);
        return InstanceHolder.sInstance;
    }

    @Override
    public boolean registerPlugin(@NonNull String pluginName) {
        return register(pluginName);
    }

    @Override
    public boolean registerPlugin(@NonNull IPluginInfo info) {
        return register(info);
    }

    @Override
    public boolean forceLoadPluginMetaByName(@NonNull String pluginName) {
        // Forced: PluginConfig re-reads and re-parses its asset even if it was parsed before.
        return load(pluginName, true);
    }

    @Override
    public List<IPluginMetaDelegate> getAllPluginMeta() {
        // Returns a new list copied from the pool's current values, so callers can change the list
        // without touching the pool.
        return new ArrayList<>(mPluginMetaPool.values());
    }

    @Override
    public IPluginMetaDelegate getPluginMetaByName(@NonNull String name) {
        // Null until load has succeeded for this name.
        return mPluginMetaPool.get(name);
    }

    @Override
    public boolean hasPluginMetaLoaded(@NonNull String name) {
        return mPluginMetaPool.containsKey(name);
    }

    @Override
    public boolean loadPluginMetaByName(@NonNull String name) {
        // Not forced: if the config was already parsed, PluginConfig returns true without reading
        // the asset again.
        return load(name, false);
    }

    /**
     * 插件是否可用（信息是否完备）
     *
     * @param pluginInfo 插件接口
     * @return true 插件可用
     * @hide
     */
    private boolean isValidPluginInfo(IPluginInfo pluginInfo) {
        // Both name and asset path must be non-empty; TextUtils.isEmpty treats null and an empty
        // string alike.
        return pluginInfo != null &&
                !TextUtils.isEmpty(pluginInfo.getPluginName()) &&
                !TextUtils.isEmpty(pluginInfo.getPluginAssetPath());
    }

    /**
     * 获取插件对应数据
     *
     * @param pluginName 插件名字
     * @param forceLoad  强制加载(true) 非强制加载(false)
     * @return true 有数据 false 没有数据
     * @hide
     */
    private boolean load(@NonNull String pluginName, boolean forceLoad) {
        // Only names placed in mRegisteredPluginConfigPool by a register method can be loaded; a
        // discovered but unregistered name is refused here.
        PluginConfig pluginConfig = mRegisteredPluginConfigPool.getOrDefault(pluginName, null);
        if (pluginConfig == null) {
            LogUtil.w(TAG, "Plugin: " + pluginName + " not registered to meta pool, operation not allowed!");
            return false;
        }

        long beginTimeMs = System.currentTimeMillis();
        LogUtil.d(TAG, "Start load plugin: " + pluginName);

        if (!pluginConfig.load(forceLoad)) {
            LogUtil.w(TAG, "Plugin: " + pluginName + " load failed.");
            return false;
        }

        // The delegate is created only on the first successful load; a later forced reload keeps
        // the existing delegate, and only the PluginConfig re-parses.
        if (!mPluginMetaPool.containsKey(pluginName)) {
            mPluginMetaPool.put(pluginName, new PluginMetaDelegate(pluginConfig));
        }

        // Reached only on success, since a failed PluginConfig.load returns before this.
        long costTimeMs = System.currentTimeMillis() - beginTimeMs;
        LogUtil.d(TAG, LogTextBuilderUtils.newBuilderWithTriple("End load plugin: ", pluginName, ", time cost[ ")
                .append(costTimeMs)
                .append(" ].").toString());

        return true;
    }

    /**
     * 查询所有依赖插件信息
     *
     * @hide
     */
    private void queryAllDependencyPlugin() {
        long beginTimeMs = System.currentTimeMillis();
        LogUtil.d(TAG, "Start query all dependency plugin.");
        int validAlgoCount = 0;
        int invalidAlgoCount = 0;
        // ServiceLoader.load(Class) uses the thread's context class loader; if it finds nothing,
        // the lookup is repeated with the class loader that loaded IPluginMetaProvider.
        ServiceLoader<IPluginMetaProvider> serviceLoader = ServiceLoader.load(IPluginMetaProvider.class);
        Iterator<IPluginMetaProvider> pluginMetaProviders = serviceLoader.iterator();
        if (!pluginMetaProviders.hasNext()) {
            LogUtil.w(TAG, "Load algo plugin failed for default classloader in ServiceLoader.");
            LogUtil.w(TAG, "Try load plugin using a given classloader.");

            ClassLoader ruesClassLoader = IPluginMetaProvider.class.getClassLoader();
            serviceLoader = ServiceLoader.load(IPluginMetaProvider.class, ruesClassLoader);
            pluginMetaProviders = serviceLoader.iterator();

            if (!pluginMetaProviders.hasNext()) {
                LogUtil.w(TAG, "Given classloader still failed, plz call register(IPluginInfo).");
            }
        }

        // Each provider is asked for its IPluginInfo; entries without a name or asset path are
        // counted as invalid and skipped.
        while (pluginMetaProviders.hasNext()) {
            IPluginInfo pluginInfo = pluginMetaProviders.next().getPluginInfo();
            if (TextUtils.isEmpty(pluginInfo.getPluginAssetPath()) ||
                    TextUtils.isEmpty(pluginInfo.getPluginName())) {
                LogUtil.w(TAG, "One plugin info check failed, skip it.");
                ++invalidAlgoCount;
                continue;
            }
            LogUtil.d(TAG, LogTextBuilderUtils.newLogBuilder("Load plugin name: ")
                    .append(pluginInfo.getPluginName())
                    .append(", config path: ")
                    .append(pluginInfo.getPluginAssetPath())
                    .toString());
            ++validAlgoCount;
            // If two providers report the same name, the first one iterated stays and later ones
            // are dropped, though each still counts as valid.
            mDependencyPluginPool.putIfAbsent(pluginInfo.getPluginName(), pluginInfo);
        }

        long timeCostMs = System.currentTimeMillis() - beginTimeMs;
        LogUtil.d(TAG, LogTextBuilderUtils.newLogBuilder("End query all dependency plugin, time cost[")
                .append(timeCostMs)
                .append(" ms], plugin count: ")
                .append(validAlgoCount)
                .append(", invalid plugin count: ")
                .append(invalidAlgoCount)
                .toString());
    }

    /**
     * 注册插件
     *
     * @param pluginName 插件名字
     * @return true 注册成功 false 注册失败
     * @hide
     */
    private boolean register(@NonNull String pluginName) {
        LogUtil.i(TAG, "Register plugin just for name.");

        // Registering an already registered name does nothing and still returns true, so the
        // earlier config and its loaded state are kept.
        if (mRegisteredPluginConfigPool.containsKey(pluginName)) {
            LogUtil.d(TAG, "Plugin: " + pluginName + " has already registered.");
            return true;
        }

        // The name-only form works only for plugins found during construction.
        IPluginInfo info = mDependencyPluginPool.get(pluginName);
        if (info == null) {
            LogUtil.w(TAG, "Plugin: " + pluginName + " not exists, register not allowed!");
            return false;
        }

        // The PluginConfig only keeps the asset path; nothing is read until load.
        PluginConfig pluginConfig = new PluginConfig(info.getPluginAssetPath());
        mRegisteredPluginConfigPool.putIfAbsent(info.getPluginName(), pluginConfig);

        return true;
    }

    /**
     * 根据 PluginInfo 的info 注册插件
     *
     * @param info PluginInfo 的 info 插件数据
     * @return true 注册成功, false 注册失败
     * @hide
     */
    private boolean register(@NonNull IPluginInfo info) {
        LogUtil.i(TAG, "Register plugin for whole info.");
        // Unlike the name-only form, this path does not consult discovery, so any info with a name
        // and an asset path can be registered.
        if (!isValidPluginInfo(info)) {
            LogUtil.w(TAG, "Register invalid algo plugin is not allowed.");
            return false;
        }

        String pluginName = info.getPluginName();
        // If the name is already registered, whether from discovery or an earlier info, the new
        // info is ignored, including a different asset path.
        if (mRegisteredPluginConfigPool.containsKey(pluginName)) {
            LogUtil.d(TAG, "Plugin: " + pluginName + " has already registered.");
            return true;
        }

        PluginConfig pluginConfig = new PluginConfig(info.getPluginAssetPath());
        mRegisteredPluginConfigPool.putIfAbsent(info.getPluginName(), pluginConfig);
        return true;
    }
}
