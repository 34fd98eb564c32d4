/*
 * Exposes a default registry, built through the nested Holder, that owns a concurrent map from
 * class to service instance.
 */
package com.oplus.andes.photos.kit.common;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 业务单例注册中心。
 */
public class ServiceRegistry {
    public static final ServiceRegistry defaultInstance = Holder.INSTANCE;
    /**
     * ConcurrentHashMap lets threads share the map without outside locking. It rejects null keys
     * and null values.
     */
    public final Map<Class<Object>, Object> serviceMap = new ConcurrentHashMap<Class<Object>, Object>(); // instances map.

    public ServiceRegistry() {
        new ConcurrentHashMap<Class<Object>, Object>();
        new ArrayList<Class<Object>>();
    }

    /**
     * 延迟创建默认实例
     */
    public static final class Holder {
        public static final ServiceRegistry INSTANCE = new ServiceRegistry();
    }
}
