/*
 * Wraps Meicam NvsStreamingContext objects and tracks them in two shared pools: one master context
 * created from the Android context, and auxiliary "slave" contexts derived from that master.
 * newInstance and recycle both lock on MeicamContext.class and update the pools together. A slave
 * is destroyed through its master as soon as it is recycled. The master's cached resources are
 * only released once the master has been recycled and no slaves remain, so the master can be
 * recycled before or after its slaves. NvsContextFlagBuilder ORs creation flags into one int.
 */
package com.oplus.gallery.videoeditor.engine.meicam;

import android.content.Context;

import com.meicam.sdk.NvsStreamingContext;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.codec.retriever.MeicamContextAliveCounter;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class MeicamContext {

    private static final String TAG = "MeicamContext";
    /**
     * Index of the master pool in contextPools; newInstance and recycle also use it as the list
     * position of the first master entry.
     */
    private static final int MASTER_CONTEXT_POOL_INDEX = 0;
    private static final int SLAVE_CONTEXT_POOL_INDEX = 1;

    /**
     * Two pools, master first and slave second; Arrays.asList fixes the outer size at two, while
     * each inner LinkedList grows and shrinks; newInstance and recycle change them only while
     * holding the MeicamContext.class lock.
     */
    public static final List<LinkedList<MeicamContext>> contextPools =
            Arrays.asList(new LinkedList<>(), new LinkedList<>());

    public final NvsStreamingContext streamingContext;
    /**
     * Set once by recycle and never cleared; it makes recycle run only once and makes
     * getNvsStreamingContext return null.
     */
    public boolean recycled = false;

    public MeicamContext(NvsStreamingContext streamingContext) {
        this.streamingContext = streamingContext;
        this.recycled = false;
    }

    /**
     * Does nothing while any slave is in the pool; otherwise every recycled master has its cached
     * resources cleared and the alive counter told to close it. It takes no lock itself, so
     * callers outside recycle must hold MeicamContext.class.
     */
    public static void destroyMasterContextIfNeed() {
        final List<MeicamContext> masterContexts = contextPools.get(MASTER_CONTEXT_POOL_INDEX);
        final List<MeicamContext> slaveContexts = contextPools.get(SLAVE_CONTEXT_POOL_INDEX);
        if (slaveContexts.isEmpty()) {
            for (final MeicamContext meicamContext : masterContexts) {
                final NvsStreamingContext masterContext = meicamContext.streamingContext;
                if (meicamContext.isRecycled()) {
                    masterContext.clearCachedResources(true);
                    MeicamContextAliveCounter.INSTANCE.tryCloseContext(TAG);
                    // The master pool is emptied only when the last entry has been handled, so the
                    // next newInstance call creates a fresh master instead of deriving a slave
                    // from a released one.
                    if (meicamContext == masterContexts.get(masterContexts.size() - 1)) {
                        masterContexts.clear();
                    }
                    GLog.i(TAG, "[destroyMasterContextIfNeed] no slave streaming context are still working, accept the" +
                            " destroy request for master streaming context");
                }
            }
        }
    }

    /**
     * Wrap the NvsContext create logic into this factory create method
     * this class will manage both master and slave context, which will help us get more high-level info about the
     * spawn and destruction of the NvsContext
     *
     * @param context Android context
     * @return MeicamContext wrapper
     */
    public static MeicamContext newInstance(Context context, int streamingContextType) {
        // Stays null when the Android context is null or the master cannot be created.
        MeicamContext meicamContext = null;
        synchronized (MeicamContext.class) {
            if (context != null) {
                final List<MeicamContext> masterContexts = contextPools.get(MASTER_CONTEXT_POOL_INDEX);
                final List<MeicamContext> slaveContexts = contextPools.get(SLAVE_CONTEXT_POOL_INDEX);
                // The first caller gets the master; each later call gets an auxiliary context of
                // the existing master. A recycled master stays pooled while slaves exist, so calls
                // made in that window still create slaves from it.
                if (masterContexts.isEmpty()) {
                    final NvsStreamingContext newStreamingContext = MeicamContextAliveCounter.INSTANCE.requestContext(
                            context.getApplicationContext(), streamingContextType, TAG);
                    GLog.i(TAG, "[requestContext] create a master streaming context: " + newStreamingContext);
                    if (newStreamingContext != null) {
                        meicamContext = new MeicamContext(newStreamingContext);
                        // newInstance only adds to the master pool when it is empty.
                        masterContexts.add(meicamContext);
                    } else {
                        GLog.e(TAG, "[requestContext] create context is null! ");
                    }
                } else {
                    GLog.i(TAG, "[requestContext] create a slave streaming context");
                    final NvsStreamingContext masterContext =
                            masterContexts.get(MASTER_CONTEXT_POOL_INDEX).streamingContext;
                    meicamContext = new MeicamContext(
                            masterContext.createAuxiliaryStreamingContext(streamingContextType));
                    slaveContexts.add(meicamContext);
                }
            }
        }
        return meicamContext;
    }

    public NvsStreamingContext getNvsStreamingContext() {
        // Callers must handle null here after recycle, even though the public streamingContext
        // field still holds the reference.
        return recycled ? null : streamingContext;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void recycle() {
        synchronized (MeicamContext.class) {
            // The flag check makes repeated recycle calls no-ops, so no context is torn down
            // twice.
            if (!isRecycled()) {
                recycled = true;
                final List<MeicamContext> masterContexts = contextPools.get(MASTER_CONTEXT_POOL_INDEX);
                final List<MeicamContext> slaveContexts = contextPools.get(SLAVE_CONTEXT_POOL_INDEX);
                if (masterContexts.contains(this)) {
                    // Master with live slaves: the release is deferred. Example: master M with
                    // slaves S1 and S2. M.recycle only logs 2. S1.recycle removes S1, but one
                    // slave remains. S2.recycle empties the slave pool, finds M recycled and
                    // releases it.
                    if (slaveContexts.isEmpty()) {
                        destroyMasterContextIfNeed();
                    } else {
                        GLog.i(TAG, String.format(Locale.ENGLISH,
                                "[removeFromContextPool] %d slave streaming context are still working, destroy the " +
                                        "master streaming context later", slaveContexts.size()));
                    }
                } else if (slaveContexts.contains(this)) {
                    final MeicamContext meicamContext = masterContexts.get(MASTER_CONTEXT_POOL_INDEX);
                    // A slave is torn down through the master that created it, using the master at
                    // the head of the master pool.
                    meicamContext.streamingContext.destoryAuxiliaryStreamingContext(streamingContext);

                    GLog.i(TAG, "[removeFromContextPool] slave streaming context has been destroyed");
                    slaveContexts.remove(this);

                    // Lets the recycle of the last slave complete a master release that was
                    // deferred earlier.
                    destroyMasterContextIfNeed();
                } else {
                    GLog.e(TAG,
                            "[removeFromContextPool] Something wrong happens here, this NvsStreamingContext neither " +
                                    "Master context nor Slave context, this invoking stack as follow:",
                            new Throwable());
                    // Should not happen: treat this context as a slave context and destroy it
                    if (!masterContexts.isEmpty()) {
                        try {
                            final MeicamContext meicamContext =
                                    masterContexts.get(MASTER_CONTEXT_POOL_INDEX);
                            meicamContext.streamingContext
                                    .destoryAuxiliaryStreamingContext(streamingContext);
                            destroyMasterContextIfNeed();
                        } catch (Throwable e) {
                            GLog.e(TAG,
                                    "[removeFromContextPool] Something wrong happens here, this NvsStreamingContext " +
                                            "neither Master context nor Slave context, we treat this " +
                                            "NvsStreamingContext as a slave context and destroy it, but an error " +
                                            "occurred",
                                    new Throwable());
                        }
                    }
                }
            }
        }
    }

    /**
     * Builder for the {@link NvsStreamingContext} creation flags.
     */
    public static class NvsContextFlagBuilder {

        /**
         * Accumulated bit mask; each method ORs in its own bit and returns the builder, so calls
         * chain in any order. Example: support4K().support8K().build() gives 1 | 4 = 5.
         */
        public int flags = 0;

        public NvsContextFlagBuilder support4K() {
            flags |= 1;
            return this;
        }

        public NvsContextFlagBuilder minimumMemoryUsage() {
            flags |= 2;
            return this;
        }

        public NvsContextFlagBuilder support8K() {
            flags |= 4;
            return this;
        }

        public NvsContextFlagBuilder disableHardwareCodec() {
            flags |= 8;
            return this;
        }

        // set api invoke on child thread
        public NvsContextFlagBuilder apiInvokeAsynchronized() {
            flags |= 0x10;
            return this;
        }

        // set context initialize on child thread
        public NvsContextFlagBuilder initializeNvsContextAsynchronized() {
            flags |= 0x40;
            return this;
        }

        public NvsContextFlagBuilder supportForceStop() {
            flags |= 0x40000;
            return this;
        }

        public int build() {
            return flags;
        }
    }
}
