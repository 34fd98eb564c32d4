package com.oplus.aiunit.vision;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import retrofit2.Response;
import retrofit2.adapter.rxjava2.Result;

public final class ResultObservable<T> extends Observable<Result<T>> {
    public final Observable<Response<T>> source;

    public ResultObservable(Observable<Response<T>> observable) {
        this.source = observable;
    }

    @Override // io.reactivex.Observable
    public void subscribeActual(Observer<? super Result<T>> observer) {
        // A new wrapper is created per subscriber, so no state is shared between subscriptions.
        this.source.subscribe(new ResultObserver(observer));
    }

    public static class ResultObserver<R> implements Observer<Response<R>> {
        public final Observer<? super Result<R>> downstream;

        public ResultObserver(Observer<? super Result<R>> observer) {
            this.downstream = observer;
        }

        @Override // io.reactivex.Observer
        public void onSubscribe(Disposable disposable) {
            // The upstream disposable is passed on unchanged, so disposing downstream cancels the
            // source.
            this.downstream.onSubscribe(disposable);
        }

        @Override // io.reactivex.Observer
        public void onNext(Response<R> response) {
            this.downstream.onNext(Result.response(response));
        }

        @Override // io.reactivex.Observer
        public void onError(Throwable throwable) {
            try {
                // An upstream error becomes a Result.error item followed by onComplete, so
                // downstream sees a normal end of stream.
                this.downstream.onNext(Result.error(throwable));
            } catch (Throwable nextError) {
                try {
                    this.downstream.onError(nextError);
                } catch (Throwable errorError) {
                    // Fatal errors are rethrown; any other failure is reported globally with both
                    // exceptions combined, since downstream has already failed twice.
                    Exceptions.throwIfFatal(errorError);
                    RxJavaPlugins.onError(new CompositeException(nextError, errorError));
                }
                return;
            }
            this.downstream.onComplete();
        }

        @Override // io.reactivex.Observer
        public void onComplete() {
            this.downstream.onComplete();
        }
    }
}
