/*
 * Caches the configurator's values for a fixed set of keys and reports whether any of them changed
 * since the last check; the constructor primes the cache with one pass.
 */
package com.ai.slp.library.base.config;

import java.util.HashMap;

public final class ParamsUtils {

    public IConfigtorAction configtor;

    public HashMap<IParamsKey<?>, Object> cacheVal = new HashMap<>();

    public final IParamsKey<?>[] keys;

    public ParamsUtils(IConfigtorAction config, IParamsKey<?>... params) {
        this.configtor = config;
        this.keys = params;
        isChange();
    }

    @SuppressWarnings({"unchecked"})
    public <T> T getParamsValue(IParamsKey<T> key) {
        return (T) this.cacheVal.get(key);
    }

    public boolean isChange(IParamsKey<?> key, boolean update) {
        boolean isChange = false;
        Object val0 = this.cacheVal.get(key);
        Object val1 = this.configtor.getParamsValue(key);
        // The comparison is by reference, so an equal but distinct object counts as a change; a
        // key missing from the cache reads as null.
        if (val0 != val1) {
            isChange = true;
            if (update) {
                this.cacheVal.put(key, val1);
            }
        }
        return isChange;
    }


    public boolean isChange() {
        boolean ret = false;
        for (IParamsKey<?> key : this.keys) {
            Object val1 = this.configtor.getParamsValue(key);
            // After the first change is found, each later key skips the check and is overwritten
            // directly, so the cache ends up matching the configurator.
            if (!ret && isChange(key, true)) {
                ret = true;
            } else {//需要覆盖值就直接更新参数数值 || 或者就是 update keyvalue
                this.cacheVal.put(key, val1);
            }
        }
        return ret;
    }
}
