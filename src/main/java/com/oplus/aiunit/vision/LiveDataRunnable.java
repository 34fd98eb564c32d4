/*
 * Runnable that picks a call by theThing: 0 and 1 pass theObject to two different static
 * ComputableLiveData methods, and any other value passes it to a ProcessLifecycleOwner method;
 * theObject must have that branch's type or run throws ClassCastException.
 */
package com.oplus.aiunit.vision;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.ProcessLifecycleOwner;

public final class LiveDataRunnable implements Runnable {

    public final Object theObject;
    public final int theThing;

    public LiveDataRunnable(Object object, int id) {
        theThing = id;
        theObject = object;
    }

    @Override
    public final void run() {
        switch (theThing) {
            case 0:
                ComputableLiveData.a((ComputableLiveData) theObject);
                return;
            case 1:
                ComputableLiveData.b((ComputableLiveData) theObject);
                return;
            default:
                ProcessLifecycleOwner.a((ProcessLifecycleOwner) theObject);
                return;
        }
    }
}
