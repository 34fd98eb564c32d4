/*
 * Builds and caches the Retrofit instances used for this library's HTTP calls. A lazily created
 * singleton builds a default instance and a log instance once in its constructor.
 * getSpecialRetorfit builds a fresh instance on every call, and getIORetrofitByKey caches IO
 * instances by key and limit flag. Every instance comes from buildRetrofit with a host, an OkHttp
 * client and converter factories, and no call adapters. Limited IO instances also store their
 * OkHttp client by key and notify a listener, so getLimitIOHttpClient can return that client
 * later.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import android.content.Context;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.converter.CloudGsonConverterFactory;
import com.heytap.cloudkit.libcommon.netrequest.converter.CloudIOConverterFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class CloudRetrofitProvider {
    /**
     * Uses double-checked locking in getInstance; volatile makes other threads see a fully
     * constructed provider before they use it.
     */
    public static volatile CloudRetrofitProvider instance;
    public Retrofit defaultRetrofit = null;
    public Retrofit logRetrofit = null;
    /**
     * Cache keyed by "key_flag" strings; reads and writes through getIORetrofitByKey happen under
     * that method's lock.
     */
    public HashMap<String, Retrofit> ioRetrofitMap = new HashMap<>();
    /**
     * Concurrent map so getLimitIOHttpClient can read it without holding the provider lock.
     */
    public ConcurrentHashMap<Integer, OkHttpClient> limitIOHttpClientMap = new ConcurrentHashMap<>();
    public volatile LimitIOHttpClientListener limitIOHttpClientListener;

    public interface LimitIOHttpClientListener {
        void setSuccess();
    }

    public static class RetrofitConfig {
        public String host;
        public OkHttpClient client;
    }

    /**
     * Needs CloudAppContext to hold an app context and the host manager to give valid hosts before
     * the singleton is first requested, since both Retrofits are built here.
     */
    public CloudRetrofitProvider() {
        Context appContext = CloudAppContext.getAppContext();
        RetrofitConfig config = new RetrofitConfig();
        config.host = CloudHostMgr.getDefaultHost(appContext);
        config.client = CloudOkHttpProvider.createDefaultOKHttpClient(appContext);
        List<Converter.Factory> listConverter = new ArrayList<>();
        listConverter.add(CloudGsonConverterFactory.create());
        List<CallAdapter.Factory> listAdapter = new ArrayList<>();
        defaultRetrofit = buildRetrofit(config, listConverter, listAdapter);

        Context logAppContext = CloudAppContext.getAppContext();
        RetrofitConfig logConfig = new RetrofitConfig();
        logConfig.host = CloudHostMgr.getCloudLogHost(logAppContext);
        logConfig.client = CloudOkHttpProvider.createCloudLogOKHttpClient(logAppContext);
        List<Converter.Factory> logListConverter = new ArrayList<>();
        logListConverter.add(CloudGsonConverterFactory.create());
        List<CallAdapter.Factory> logListAdapter = new ArrayList<>();
        logRetrofit = buildRetrofit(logConfig, logListConverter, logListAdapter);
    }

    public static CloudRetrofitProvider getInstance() {
        if (instance == null) {
            synchronized (CloudRetrofitProvider.class) {
                if (instance == null) {
                    instance = new CloudRetrofitProvider();
                }
            }
        }
        return instance;
    }

    public Retrofit getDefaultRetrofit() {
        return defaultRetrofit;
    }

    public Retrofit getLogRetrofit() {
        return logRetrofit;
    }

    /**
     * Not cached: every call makes a new OkHttp client and Retrofit with the default host.
     */
    public Retrofit getSpecialRetorfit() {
        Context appContext = CloudAppContext.getAppContext();
        RetrofitConfig config = new RetrofitConfig();
        config.host = CloudHostMgr.getDefaultHost(appContext);
        config.client = CloudOkHttpProvider.createSepcialOKHttpClient(appContext);
        List<Converter.Factory> listConverter = new ArrayList<>();
        listConverter.add(CloudGsonConverterFactory.create());
        List<CallAdapter.Factory> listAdapter = new ArrayList<>();
        return buildRetrofit(config, listConverter, listAdapter);
    }

    /**
     * Synchronized so two threads asking for the same key cannot both build and register a client.
     */
    public synchronized Retrofit getIORetrofitByKey(int keyMé, int isLimitIO) {
        // Key 3 with isLimitIO 0 gives "3_0", while isLimitIO 1 gives "3_1", so the two are cached
        // apart.
        String key = keyMé + "_" + isLimitIO;
        Retrofit ioRetrofit = ioRetrofitMap.get(key);
        if (ioRetrofit != null) {
            return ioRetrofit;
        }
        // The int flag turns into the boolean by equality with 0, so isLimitIO 0 builds the
        // limited variant and any other value builds the unlimited one.
        ioRetrofit = createIoRetrofit(CloudAppContext.getAppContext(), keyMé, isLimitIO == 0);
        ioRetrofitMap.put(key, ioRetrofit);
        return ioRetrofit;
    }

    public final Retrofit createIoRetrofit(Context context, int keyMé, boolean isLimitIO) {
        RetrofitConfig config = new RetrofitConfig();
        config.host = CloudHostMgr.getDefaultHost(context);
        OkHttpClient oKHttpClient = CloudOkHttpProvider.createIoOKHttpClient(context);
        config.client = oKHttpClient;
        List<Converter.Factory> listConverter = new ArrayList<>();
        // Retrofit asks converter factories in the order they were added, so the IO converter gets
        // first pick and Gson handles whatever it declines.
        listConverter.add(CloudIOConverterFactory.create());
        listConverter.add(CloudGsonConverterFactory.create());
        List<CallAdapter.Factory> listAdapter = new ArrayList<>();

        // The client is registered before the listener fires, so a listener that calls
        // getLimitIOHttpClient(keyMé) already finds it.
        if (isLimitIO) {
            limitIOHttpClientMap.put(keyMé, oKHttpClient);
            if (limitIOHttpClientListener != null) {
                limitIOHttpClientListener.setSuccess();
            }
            CloudKitLogUtil.i("CloudRetrofitProvider", "setLimitIOHttpClient");
        }

        return buildRetrofit(config, listConverter, listAdapter);
    }

    /**
     * Returns null until a limited IO Retrofit has been created for this key.
     */
    public OkHttpClient getLimitIOHttpClient(int key) {
        OkHttpClient oKHttpClient = limitIOHttpClientMap.get(key);
        return oKHttpClient;
    }

    /**
     * Retrofit's baseUrl rejects a null or malformed host, and build fails if no base URL is set,
     * so host must be a valid URL.
     */
    public final Retrofit buildRetrofit(RetrofitConfig config, List<Converter.Factory> listConverter, List<CallAdapter.Factory> listAdapter) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(config.host);
        builder.client(config.client);
        for (Converter.Factory factory : listConverter) {
            builder.addConverterFactory(factory);
        }
        for (CallAdapter.Factory factory : listAdapter) {
            builder.addCallAdapterFactory(factory);
        }

        Retrofit retrofit = builder.build();
        return retrofit;
    }

    /**
     * Only the first listener is kept; later calls are ignored once one is set.
     */
    public void setLimitIOHttpClientListener(LimitIOHttpClientListener listener) {
        if (limitIOHttpClientListener == null) {
            limitIOHttpClientListener = listener;
        }
    }
}
