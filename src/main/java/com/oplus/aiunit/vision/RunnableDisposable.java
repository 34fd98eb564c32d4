/*
 * Disposable holding a Runnable that runs it when disposed. toString reports the disposed flag and
 * the held value.
 */
package com.oplus.aiunit.vision;

public final class RunnableDisposable extends ValueDisposable<Runnable> {
    private static final long serialVersionUID = -8219729196779211169L;

    public RunnableDisposable(Runnable runnable) {
        super(runnable);
    }

    @Override // java.lang.Object
    public String toString() {
        return StringBuilderUtils.of("RunnableDisposable(disposed=").append(isDisposed()).append(", ").append(get())
                .append(")").toString();
    }

    @Override
    public void onDisposed(Runnable runnable) {
        runnable.run();
    }
}
