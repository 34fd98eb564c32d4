/*
 * Delivers a finished LottieTask's result to its listeners. A non-null value goes to every success
 * listener; otherwise the stored exception goes to every failure listener, with a warning logged
 * when there are none.
 */
package com.oplus.aiunit.vision;

import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class LottieResultDispatcher implements Runnable {
    public final LottieTask task;

    public LottieResultDispatcher(LottieTask lottieTask) {
        this.task = lottieTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        // A task with no result yet is left untouched, so running this too early notifies nobody.
        if (this.task.result == null) {
            return;
        }
        LottieResult lottieResult = this.task.result;
        if (lottieResult.getValue() != null) {
            LottieTask lottieTask = this.task;
            Object value = lottieResult.getValue();
            synchronized (lottieTask) {
                // The loop runs over a copy made under the task's lock, so a listener that adds or
                // removes listeners during onResult does not disturb it; listeners still run while
                // the lock is held.
                Iterator it = new ArrayList(lottieTask.successListeners).iterator();
                while (it.hasNext()) {
                    LottieListener lottieListener = (LottieListener) it.next();
                    lottieListener.onResult(value);
                }
            }
            return;
        }
        LottieTask lottieTask2 = this.task;
        Throwable exception = lottieResult.getException();
        synchronized (lottieTask2) {
            ArrayList arrayList2 = new ArrayList(lottieTask2.failureListeners);
            // With no failure listeners, the exception is only logged and reaches nothing else.
            if (arrayList2.isEmpty()) {
                Logger.warning("Lottie encountered an error but no failure listener was added:", exception);
                return;
            }
            Iterator it2 = arrayList2.iterator();
            while (it2.hasNext()) {
                LottieListener lottieListener2 = (LottieListener) it2.next();
                lottieListener2.onResult(exception);
            }
        }
    }
}
