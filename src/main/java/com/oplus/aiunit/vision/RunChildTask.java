/*
 * Runnable that calls ParentRunner.runChild through reflection for one child and notifier,
 * rethrowing whatever that call throws without the reflection wrapper.
 */
package com.oplus.aiunit.vision;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.runner.notification.RunNotifier;
import org.junit.runners.ParentRunner;

public class RunChildTask implements Runnable
{
    public final Object child;
    public final ParentRunner runner;
    public final RunNotifier notifier;

    public RunChildTask(final ParentRunner runner, final Object child, final RunNotifier notifier) {
        this.runner = runner;
        this.child = child;
        this.notifier = notifier;
    }

    @Override
    public void run() {
        try {
            // The method is looked up on ParentRunner, but invoke dispatches to the runner's own
            // override. setAccessible is needed because runChild is not public.
            final Method method = ParentRunner.class.getDeclaredMethod("runChild", Object.class, RunNotifier.class);
            method.setAccessible(true);
            method.invoke(this.runner, this.child, this.notifier);
        } catch (InvocationTargetException e) {
            // Unchecked causes are rethrown as they are. A checked cause is wrapped in
            // RuntimeException, since run cannot declare it.
            final Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
