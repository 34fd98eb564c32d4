// Stand-in for the account SDK's LiveData whose value is computed on the disk executor.
package com.platform.usercenter.basic.core.mvvm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public abstract class ComputableLiveData<T> {
    private final MutableLiveData<T> liveData = new MutableLiveData<T>() {
        @Override
        protected void onActive() {
            invalidate();
        }
    };

    public LiveData<T> getLiveData() {
        return liveData;
    }

    public void invalidate() {
        AppExecutors.getInstance().diskIO().execute(() -> liveData.postValue(compute()));
    }

    protected abstract T compute();
}
