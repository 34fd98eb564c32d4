/*
 * Runs a value through an ordered list of interceptors that ends in an optional convertor. Each
 * interceptor receives a chain set to the next index, and calling proceed on it moves one step on.
 * Past the last interceptor, the convertor produces the result, or null if no convertor is set.
 */
package com.oplus.ocs.ipu.location.tools;

import java.util.ArrayList;

public class Scalpel<T, R> {
    public final ArrayList<Interceptor<T, R>> interceptors = new ArrayList<>();
    public Convertor<T, R> convertor = null;

    public Scalpel<T, R> addInterceptor(Interceptor<T, R> interceptor) {
        this.interceptors.add(interceptor);
        return this;
    }

    /**
     * With no interceptors, the convertor is called directly, and the result is null if none is
     * set. Otherwise the first interceptor runs with a chain that starts at index 1.
     */
    public R apply(T t) {
        R r = null;
        if (this.interceptors.size() <= 0) {
            if (this.convertor != null) {
                r = this.convertor.convert(t);
            }
            return r;
        }
        return this.interceptors.get(0).intercept(new InterceptorChain(this.interceptors, 1, t));
    }

    /**
     * Only the last convertor set is kept; chains read it at the moment they proceed.
     */
    public Scalpel<T, R> convert(Convertor<T, R> convertor) {
        this.convertor = convertor;
        return this;
    }

    public interface Convertor<T, R> {
        R convert(T t);
    }

    /* Passes the value to the interceptor at index; past the last one, the convertor produces the result. */
    public class InterceptorChain implements Interceptor.Chain<T, R> {
        public final ArrayList<Interceptor<T, R>> interceptors;
        public final int index;
        public final T params;

        public InterceptorChain(ArrayList<Interceptor<T, R>> interceptors, int index, T t) {
            this.interceptors = interceptors;
            this.index = index;
            this.params = t;
        }

        @Override // com.oplus.ocs.ipu.location.tools.Interceptor.Chain
        public R proceed(T t) {
            // An index equal to the size means every interceptor has already been passed.
            if (this.index >= this.interceptors.size()) {
                if (Scalpel.this.convertor == null) {
                    return null;
                }
                return (R) Scalpel.this.convertor.convert(t);
            }
            return this.interceptors.get(this.index).intercept(new InterceptorChain(this.interceptors, this.index + 1, t));
        }

        @Override // com.oplus.ocs.ipu.location.tools.Interceptor.Chain
        public T params() {
            return this.params;
        }
    }
}
