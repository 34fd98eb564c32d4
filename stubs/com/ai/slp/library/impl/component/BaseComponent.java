// Stand-in for the speech framework's component base: a small state machine (stopped -> started <-> paused ->
// stopped, any -> error) that calls the subclass's start/pause/resume/stop/release hooks, reports each change to
// onChangeState, hands errors to its context, runs work on the framework's executor, offers tagged waits/notifies,
// and keeps typed parameters that fall back to its configurator's (the context by default).
package com.ai.slp.library.impl.component;

import com.ai.slp.library.base.STATE;
import com.ai.slp.library.base.action.IContext;
import com.ai.slp.library.base.config.IConfigtorAction;
import com.ai.slp.library.base.config.IParamsKey;
import com.ai.slp.library.base.config.IParamsValue;
import com.ai.slp.library.utils.ExecutorUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseComponent implements IContext {
    @Nullable
    private IContext context;
    @Nullable
    private IConfigtorAction configtor;
    private final Map<IParamsKey<?>, IParamsValue<?>> params = new LinkedHashMap<>();
    private final Map<IParamsKey<?>, IParamsKey<?>> transforms = new HashMap<>();
    /** Waiters by lock and tag; a notify only counts while someone waits for it. */
    private final Map<String, int[]> waiters = new HashMap<>();
    private final Map<String, Integer> signals = new HashMap<>();
    private volatile STATE status = STATE.STATE_STOP;
    @Nullable
    private volatile STATE actionStatus = null;
    /** The error the component stopped on, until it is stopped again. */
    @Nullable
    public volatile Throwable throwableState = null;

    public BaseComponent(@Nullable IContext ctx) {
        context = ctx;
        configtor = ctx;
    }

    @NotNull
    public abstract STATE startComponent();

    @NotNull
    public abstract STATE pauseComponent();

    @NotNull
    public abstract STATE resumeComponent();

    @NotNull
    public abstract STATE stopComponent();

    public abstract void releaseComponent();

    @Nullable
    public IContext getContext() {
        return context;
    }

    public void setContext(@Nullable IContext ctx) {
        context = ctx;
        if (configtor == null) {
            configtor = ctx;
        }
    }

    public void attachCtx(@NotNull BaseComponent component, @Nullable IContext ctx) {
        component.setContext(ctx);
    }

    public void unattachContext() {
        context = null;
    }

    // ---- state ----

    @NotNull
    public STATE getStatus() {
        return status;
    }

    /** The state an action in progress is moving to; null when none runs. */
    @Nullable
    public STATE getActionStatus() {
        return actionStatus;
    }

    /** The state the component is running towards: the action's target while one runs, else the state. */
    @NotNull
    public STATE getRunStatus() {
        STATE action = actionStatus;
        return action != null ? action : status;
    }

    public boolean isThrowError() {
        return throwableState != null;
    }

    private void setState(STATE state) {
        STATE before;
        synchronized (this) {
            before = status;
            status = state;
            notifyAll();
        }
        onChangeState(before, state);
    }

    public void onChangeState(STATE before, STATE state) {
    }

    @NotNull
    public STATE startEx() {
        if (status == STATE.STATE_START || status == STATE.STATE_PAUSE) {
            return status;
        }
        if (status == STATE.STATE_ERROR) {
            stopEx();
        }
        throwableState = null;
        return runAction(STATE.STATE_START);
    }

    @NotNull
    public STATE pauseEx() {
        return status == STATE.STATE_START ? runAction(STATE.STATE_PAUSE) : status;
    }

    @NotNull
    public STATE resumeEx() {
        return status == STATE.STATE_PAUSE ? runAction(STATE.STATE_START) : status;
    }

    @NotNull
    public STATE stopEx() {
        if (status == STATE.STATE_STOP) {
            return status;
        }
        STATE result = runAction(STATE.STATE_STOP);
        throwableState = null;
        return result;
    }

    public void releaseEx() {
        try {
            releaseComponent();
        } catch (Throwable t) {
            throwError(t);
        }
    }

    private STATE runAction(STATE target) {
        STATE from = status;
        actionStatus = target;
        try {
            STATE reached;
            if (target == STATE.STATE_STOP) {
                reached = stopComponent();
            } else if (target == STATE.STATE_PAUSE) {
                reached = pauseComponent();
            } else if (from == STATE.STATE_PAUSE) {
                reached = resumeComponent();
            } else {
                reached = startComponent();
            }
            actionStatus = null;
            if (status != STATE.STATE_ERROR || target == STATE.STATE_STOP) {
                setState(reached);
            }
        } catch (Throwable t) {
            actionStatus = null;
            if (target == STATE.STATE_STOP) {
                setState(STATE.STATE_STOP);
            } else {
                throwError(t);
            }
        }
        return status;
    }

    public void start() {
        startEx();
    }

    public void _pause() {
        pauseEx();
    }

    public void _resume() {
        resumeEx();
    }

    public void stop() {
        stopEx();
    }

    @Override
    public void release() {
        stop();
        releaseEx();
    }

    /** Records the error (the first one wins), moves to the error state and reports it. */
    public void throwError(@NotNull Throwable throwable) {
        synchronized (this) {
            if (throwableState != null) {
                return;
            }
            throwableState = throwable;
        }
        setState(STATE.STATE_ERROR);
        onThrowErrorEx(throwable);
    }

    /** Hands the error to the owning component, if there is one. */
    public void onThrowErrorEx(Throwable throwable) {
        IContext ctx = context;
        if (ctx instanceof BaseComponent && ctx != this) {
            ((BaseComponent) ctx).throwError(throwable);
        }
    }

    // ---- work and waits ----

    /** Runs the work on the framework's executor; what it throws becomes this component's error. */
    public void exec(@Nullable Object owner, @NotNull Runnable runnable) {
        ExecutorUtils.exec(() -> {
            try {
                runnable.run();
            } catch (Throwable t) {
                throwError(t);
            }
        });
    }

    private static String key(Object lock, String tag) {
        return System.identityHashCode(lock) + ":" + tag;
    }

    /** Waits for a notify of the tag on the lock; a negative timeout waits without end. False on a timeout. */
    public boolean _waits(@NotNull Object lock, @NotNull String tag, long timeout) throws InterruptedException {
        String key = key(lock, tag);
        synchronized (lock) {
            synchronized (waiters) {
                waiters.computeIfAbsent(key, k -> new int[1])[0]++;
            }
            try {
                long end = System.currentTimeMillis() + timeout;
                while (!takeSignal(key)) {
                    if (timeout < 0) {
                        lock.wait();
                    } else {
                        long left = end - System.currentTimeMillis();
                        if (left <= 0) {
                            return false;
                        }
                        lock.wait(left);
                    }
                }
                return true;
            } finally {
                synchronized (waiters) {
                    int[] count = waiters.get(key);
                    if (count != null && --count[0] <= 0) {
                        waiters.remove(key);
                        signals.remove(key);
                    }
                }
            }
        }
    }

    private boolean takeSignal(String key) {
        synchronized (waiters) {
            Integer count = signals.get(key);
            if (count == null || count <= 0) {
                return false;
            }
            if (count == 1) {
                signals.remove(key);
            } else {
                signals.put(key, count - 1);
            }
            return true;
        }
    }

    public boolean _waits(@NotNull String tag, long timeout) throws InterruptedException {
        return _waits(this, tag, timeout);
    }

    public boolean _waits(@NotNull String tag) throws InterruptedException {
        return _waits(this, tag, -1);
    }

    public void _notifys(@NotNull Object lock, @NotNull String tag) {
        String key = key(lock, tag);
        synchronized (lock) {
            synchronized (waiters) {
                int[] count = waiters.get(key);
                if (count == null || count[0] <= 0) {
                    return;
                }
                signals.merge(key, count[0], Integer::sum);
            }
            lock.notifyAll();
        }
    }

    public void _notifys(@NotNull String tag) {
        _notifys(this, tag);
    }

    /** Waits until the component is in the state (on the component's own monitor). False on a timeout. */
    public boolean _waitsState(@NotNull STATE state, @Nullable Object lock, @Nullable String tag, long timeout)
            throws InterruptedException {
        synchronized (this) {
            long end = System.currentTimeMillis() + timeout;
            while (status != state) {
                if (timeout < 0) {
                    wait();
                } else {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0) {
                        return false;
                    }
                    wait(left);
                }
            }
            return true;
        }
    }

    @NotNull
    public String _this() {
        return _object(this);
    }

    @NotNull
    public static String _object(@Nullable Object obj) {
        return obj == null ? "null" : obj.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(obj));
    }

    // ---- parameters ----

    @NotNull
    @Override
    public IConfigtorAction setConfigtor(@Nullable IConfigtorAction configtor) {
        this.configtor = configtor == this ? null : configtor;
        return this;
    }

    @Override
    public <T> IConfigtorAction addParamsTransform(@NotNull IParamsKey<T> base, @NotNull IParamsKey<T> set) {
        synchronized (transforms) {
            transforms.put(base, set);
        }
        return this;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T> IParamsKey<T> getParamsTransform(@NotNull IParamsKey<T> base) {
        synchronized (transforms) {
            return (IParamsKey<T>) transforms.get(base);
        }
    }

    /** The value set here (under the key or its transform), else the configurator's; null when none is set. */
    @Override
    @SuppressWarnings("unchecked")
    public <T> IParamsValue<T> getParams(@NotNull IParamsKey<T> key) {
        IParamsKey<T> transformed = getParamsTransform(key);
        IParamsKey<T> lookup = transformed != null ? transformed : key;
        IParamsValue<T> value;
        synchronized (params) {
            value = (IParamsValue<T>) params.get(lookup);
        }
        if (value == null && configtor != null && configtor != this) {
            value = configtor.getParams(lookup);
        }
        return value;
    }

    @NotNull
    @Override
    public Map<IParamsKey<?>, IParamsValue<?>> getParamsMap() {
        synchronized (params) {
            return new LinkedHashMap<>(params);
        }
    }

    /** The parameter's value, or the key's default. */
    @Override
    public <T> T getParamsValue(@NotNull IParamsKey<T> key) {
        IParamsValue<T> value = getParams(key);
        return value != null ? value.get() : key.get();
    }

    @NotNull
    @Override
    public <T> IConfigtorAction setParamsValue(@NotNull IParamsKey<T> key, @Nullable T val) {
        synchronized (params) {
            params.put(key, new Value<>(val));
        }
        return this;
    }

    private static final class Value<T> implements IParamsValue<T> {
        private volatile T val;

        Value(T val) {
            this.val = val;
        }

        @Override
        public T get() {
            return val;
        }

        @Override
        public void set(T val) {
            this.val = val;
        }
    }
}
