/*
 * Turns one service method call into a value of the declared return type. adapt wraps the
 * arguments, request factory, call factory and response converter in a retrofit2.h call, then
 * hands that call to adaptCall. The three subclasses differ only in adaptCall: CallAdapted returns
 * whatever its CallAdapter makes. The two suspend variants first adapt the call, then take the
 * last argument as the Kotlin continuation and await either the body or the full Response.
 */
package com.oplus.aiunit.vision;

import javax.annotation.Nullable;

import kotlin.coroutines.Continuation;

import okhttp3.Call;
import okhttp3.ResponseBody;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.KotlinExtensions;

public abstract class RetrofitCallAdapter<ResponseT, ReturnT> extends ServiceMethod<ReturnT> {
    public final Call.Factory callFactory;
    public final Converter<ResponseBody, ResponseT> responseConverter;
    public final RequestFactory retrofit;

    @Nullable
    public abstract ReturnT adaptCall(retrofit2.Call<ResponseT> call, Object[] args);

    @Override
    @Nullable
    public final ReturnT adapt(Object[] args) {
        // The new operator builds a fresh call object on each adapt, so no call is shared between
        // invocations.
        return adaptCall(new retrofit2.h<>(this.retrofit, args, this.callFactory, this.responseConverter), args);
    }

    public RetrofitCallAdapter(RequestFactory requestFactory, Call.Factory factory, Converter<ResponseBody, ResponseT> converter) {
        this.retrofit = requestFactory;
        this.callFactory = factory;
        this.responseConverter = converter;
    }

    public static final class SuspendForBody<ResponseT> extends RetrofitCallAdapter<ResponseT, Object> {
        public final CallAdapter<ResponseT, retrofit2.Call<ResponseT>> callAdapter;

        public SuspendForBody(RequestFactory requestFactory, Call.Factory factory, Converter<ResponseBody, ResponseT> converter, CallAdapter<ResponseT, retrofit2.Call<ResponseT>> callAdapter, boolean flag) {
            super(requestFactory, factory, converter);
            this.callAdapter = callAdapter;
        }

        @Override
        public Object adaptCall(retrofit2.Call<ResponseT> call, Object[] args) {
            retrofit2.Call<ResponseT> adapt = this.callAdapter.adapt(call);
            // A suspend function gets its continuation as the final argument. args must therefore
            // be non-empty and end with a Continuation, or this line throws
            // ArrayIndexOutOfBoundsException or ClassCastException.
            Continuation continuation = (Continuation) args[args.length - 1];
            try {
                return KotlinExtensions.await(adapt, continuation);
            } catch (Exception e) {
                // An exception thrown right away by await is not rethrown here; it goes to
                // suspendAndThrow with the continuation, and that call's result is returned.
                return KotlinExtensions.suspendAndThrow(e, continuation);
            }
        }
    }

    public static final class SuspendForResponse<ResponseT> extends RetrofitCallAdapter<ResponseT, Object> {
        public final CallAdapter<ResponseT, retrofit2.Call<ResponseT>> callAdapter;

        public SuspendForResponse(RequestFactory requestFactory, Call.Factory factory, Converter<ResponseBody, ResponseT> converter, CallAdapter<ResponseT, retrofit2.Call<ResponseT>> callAdapter) {
            super(requestFactory, factory, converter);
            this.callAdapter = callAdapter;
        }

        @Override
        public Object adaptCall(retrofit2.Call<ResponseT> call, Object[] args) {
            retrofit2.Call<ResponseT> adapt = this.callAdapter.adapt(call);
            Continuation continuation = (Continuation) args[args.length - 1];
            try {
                // Unlike SuspendForBody, this awaits the whole retrofit Response, so status code
                // and headers reach the caller along with the body.
                return KotlinExtensions.awaitResponse(adapt, continuation);
            } catch (Exception e) {
                return KotlinExtensions.suspendAndThrow(e, continuation);
            }
        }
    }

    public static final class CallAdapted<ResponseT, ReturnT> extends RetrofitCallAdapter<ResponseT, ReturnT> {
        public final CallAdapter<ResponseT, ReturnT> callAdapter;

        public CallAdapted(RequestFactory requestFactory, Call.Factory factory, Converter<ResponseBody, ResponseT> converter, CallAdapter<ResponseT, ReturnT> callAdapter) {
            super(requestFactory, factory, converter);
            this.callAdapter = callAdapter;
        }

        @Override
        public ReturnT adaptCall(retrofit2.Call<ResponseT> call, Object[] args) {
            // No suspension happens here; args are not read, and the adapted call result is
            // returned as is.
            return this.callAdapter.adapt(call);
        }
    }
}
