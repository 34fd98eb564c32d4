// Stand-in for the tracking SDK's lazy value supplier (log messages built only when needed).
package com.oplus.statistics.util;

public interface Supplier<T> {
    T get();
}
