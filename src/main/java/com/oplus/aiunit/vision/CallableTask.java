/*
 * Callable whose three untyped fields are cast according to kind when call runs. Kinds 0 and 1
 * fetch completion entries through a QueryCompletionManager, and any other kind loads an animation
 * composition synchronously from a zip stream.
 */
package com.oplus.aiunit.vision;

import android.content.Context;

import com.oplus.andes.photos.kit.search.ability.ICompletionAbility;
import com.oplus.andes.photos.kit.search.ability.QueryCompletionManager;
import com.oplus.anim.EffectiveCompositionFactory;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

/**
 * 按类型执行查询补全或从Zip流同步加载动画合成
 */
public final class CallableTask implements Callable
{
    /**
     * Its type depends on kind: a QueryCompletionManager for kinds 0 and 1, and a Context
     * otherwise. A mismatch fails with ClassCastException inside call.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public CallableTask(final Object first, final Object second, final Object third, final int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 1 differ only in the second argument, 0 or 1, that is passed to
                // findQueryText for the same list.
                return (Object)((QueryCompletionManager)this.first).getCompletionEntries((ICompletionAbility)this.second, ((QueryCompletionManager)this.first).findQueryText((List)this.third, 0));
            case 1:
                return (Object)((QueryCompletionManager)this.first).getCompletionEntries((ICompletionAbility)this.second, ((QueryCompletionManager)this.first).findQueryText((List)this.third, 1));
            default:
                return EffectiveCompositionFactory.fromZipStreamSync((Context)this.first, (ZipInputStream)this.second, (String)this.third);
        }
    }
}
