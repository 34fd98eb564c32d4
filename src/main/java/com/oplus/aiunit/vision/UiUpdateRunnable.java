package com.oplus.aiunit.vision;

/**
 * The same runnable as {@link HighlightRunnable} (modes 0: CloudIOScheduler stop, 1: timeline count
 * text, 3: list item highlight), under the name its Java and Kotlin callers use.
 */
public final class UiUpdateRunnable implements Runnable {
    private final HighlightRunnable delegate;

    public UiUpdateRunnable(Object target, int firstArg, int secondArg, int mode) {
        delegate = new HighlightRunnable(target, firstArg, secondArg, mode);
    }

    @Override
    public void run() {
        delegate.run();
    }
}
