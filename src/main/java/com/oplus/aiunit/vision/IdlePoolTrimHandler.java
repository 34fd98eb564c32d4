/*
 * Handler on the given looper that, for any message it receives, compares the bitmap pool's
 * current size with its idle limit. When the pool is over the limit, it logs both sizes and
 * launches an IdleTrimTask on the IO dispatcher in the application scope.
 */
package com.oplus.aiunit.vision;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.codec.glide.load.engine.bitmap_recycle.LruBitmapPool;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * 空闲检查：位图池当前大小超过空闲上限时在IO线程中清理
 */

public class IdlePoolTrimHandler extends Handler {
    public final LruBitmapPool pool;
    public IdlePoolTrimHandler(LruBitmapPool pool, Looper mainLooper) {
        super(mainLooper);
        this.pool = pool;
    }
    /**
     * Message contents are ignored; what, arg1 and obj play no part in the decision.
     */
    @Override
    public void handleMessage(@NonNull Message msg) {
        // Nothing is logged or launched unless the current size is strictly greater than the idle size.
        if (pool.getCurrentSize() <= pool.getIdleMaxSize()) {
            return;
        }
        long j = pool.getCurrentSize();
        long j2 = pool.getIdleMaxSize();
        GLog.w("LruBitmapPool",
                LogMessageBuilder.newLogBuilderlog("idleCheck, clear currentSize:")
                        .append(j).append(" to maxIdleSize:").append(j2).toString());
        // The trim runs off this handler's thread, so handleMessage returns right after launching
        // it.
        BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new IdleTrimTask(this,16));
    }
}
