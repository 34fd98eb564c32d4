/*
 * Process-wide registry of LimitAble objects that keeps at most one of them. When a newcomer
 * registers, it is appended, and then the oldest entry is removed and told to limitNow.
 * allowCreateNewEngine reports true only when no registered entry is active. Every method that
 * touches the list is synchronized on the single instance.
 */
package com.oplus.gallery.business_lib.template.editor;

import androidx.annotation.NonNull;

import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.LinkedList;
import java.util.List;

/**
 * VideoEngineLimiter
 */
public class VideoEngineLimiter {

    /**
     * Lazily created with double-checked locking. The field is volatile so that other threads
     * never see a partly constructed instance.
     */
    public static volatile VideoEngineLimiter instance = null;

    /**
     * The list keeps insertion order, so index 0 is always the oldest registration.
     */
    public List<LimitAble> limitAbles = new LinkedList<>();

    public static VideoEngineLimiter getInstance() {
        if (instance == null) {
            synchronized (VideoEngineLimiter.class) {
                if (instance == null) {
                    instance = new VideoEngineLimiter();
                }
            }
        }
        return instance;
    }

    public final synchronized void finishOldestLimitAble() {
        // With zero or one entries, nothing is evicted.
        if (limitAbles.size() <= 1) {
            return;
        }
        // The entry is removed before limitNow runs, and only one entry goes per call. For
        // example, with A registered, registering B gives [A, B]; A is then removed and limited,
        // which leaves [B].
        limitAbles.remove(0).limitNow();
        GLog.i("ActivityLimiter", "finishOldestLimitAble limitable size: " + limitAbles.size());
    }

    /**
     * allowCreateNewEngine
     *
     * @return ALLOWED
     */
    @NonNull
    public synchronized Boolean allowCreateNewEngine() {
        // Counts the active entries; the result is true only when that count is zero.
        int result = 0;
        for (int i = 0; i < limitAbles.size(); i++) {
            if (limitAbles.get(i).isActive()) {
                result++;
            }
        }
        return result < 1;
    }

    public final synchronized void register(LimitAble limitAble) {
        // A duplicate registration is not added again, so the list size does not change and
        // nothing is evicted.
        if (!limitAbles.contains(limitAble)) {
            limitAbles.add(limitAble);
        }
        GLog.i("ActivityLimiter", "register limitable size: " + limitAbles.size());
        // Evicting after the add means the newest registrant is the one that survives.
        finishOldestLimitAble();
    }

    public final synchronized void unregister(LimitAble limitAble) {
        // A null argument is ignored, and removing an entry that is not registered leaves the list
        // unchanged.
        if (limitAble != null) {
            limitAbles.remove(limitAble);
            GLog.i("ActivityLimiter", "unregister limitable size: " + limitAbles.size());
        }
    }

    /**
     * 限制接口
     */
    public interface LimitAble {
        void limitNow();

        boolean isActive();
    }
}
