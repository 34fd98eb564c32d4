/*
 * Gives each thread its own AndesSearchInfo, because the ThreadLocal creates a fresh one on a
 * thread's first get; searches on separate threads therefore keep separate records.
 */
package com.oplus.andes.photos.kit.monitor;

/**
 * 每个线程各自的检索信息
 */
public final class SearchInfoHolder {

    @org.jetbrains.annotations.NotNull
    public static final SearchInfoHolder INSTANCE = new SearchInfoHolder();

    @org.jetbrains.annotations.NotNull
    public static final ThreadLocal<AndesSearchInfo> searchInfo = new ThreadLocal<AndesSearchInfo>() {
        @Override
        public AndesSearchInfo initialValue() {
            return new AndesSearchInfo();
        }
    };

}
