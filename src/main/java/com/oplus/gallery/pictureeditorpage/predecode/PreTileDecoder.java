/*
 * Predecodes the tiles of one image and uploads them to GL textures in small batches while the GL
 * thread is idle. Decoded tiles arrive through onTileLoaded and are queued, and the first arrival
 * registers TileUploader as an idle listener; onUpdatedTiles later hands over the full decoded
 * list. uploadedCount is compared with that list's size to set mUploadingComplete, which the
 * drawing code checks before using these tiles. Shared state is guarded by mDecodeLock, and a
 * pending mNeedClear resets the queue, count and flag instead of accepting more work.
 */
package com.oplus.gallery.pictureeditorpage.predecode;

import android.util.LongSparseArray;

import com.oplus.aiunit.vision.RegionDecoderDestroyJob;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools;
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.photoeditor.gl.widget.GLRoot;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.widget.IPhotoView;
import com.oplus.gallery.standard_lib.codec.IRegionDecoder;
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession;

public class PreTileDecoder extends AbsPreTileDecoder {

    /**
     * Tiles uploaded per idle pass while first is set; otherwise only one per pass.
     */
    public static final int DEFAULT_UPLOAD_LIMIT = 3;

    public final PictureContext pictureContext;
    public boolean first;
    /**
     * Volatile because the drawing code reads it without taking mDecodeLock.
     */
    public volatile boolean mUploadingComplete = false;
    public final IPhotoView photoView;
    public final TileUploader idleUploader = new TileUploader();
    public final TileQueue tileQueue = new TileQueue();
    /**
     * Counts popped tiles, whether uploaded here or already valid, but not tiles skipped for not
     * being decoded.
     */
    public int uploadedCount = 0;

    public PreTileDecoder(Path path, long version, IRegionDecoder regionDecoder,
            PictureContext pictureContext, int tileSize, IPhotoView photoView,
            BitmapPools.IBitmapPool bitmapPool, WorkerSession session, boolean isFrist,
            boolean enablePool, PreTilePool preTilePool) {
        super(path, version, regionDecoder, session, tileSize, photoView.getWidth(),
                photoView.getHeight(), bitmapPool, enablePool, preTilePool);
        this.pictureContext = pictureContext;
        this.photoView = photoView;
        this.first = isFrist;
    }

    /**
     * Called after a non-animated draw; once cleared, later idle passes upload one tile at a time.
     */
    public void resetFirst() {
        if (first) {
            first = false;
        }
    }

    @Override
    public void clearDecodedTiles(LongSparseArray<PreTile> tiles) {
        // Holding mDecodeLock keeps the uploader from popping tiles while the queue and count are
        // reset.
        synchronized (mDecodeLock) {
            super.clearDecodedTiles(tiles);
            if (mNeedClear) {
                // Only reset when a clear is pending, so counting restarts from zero for the next
                // decode.
                tileQueue.clean();
                mUploadingComplete = false;
                uploadedCount = 0;
                GLog.v("PreTileDecoder", "uploaded-clear!");
            }
        }
    }

    @Override
    public void stopDecode(boolean clearDecodedTiles) {
        super.stopDecode(clearDecodedTiles);
        if (clearDecodedTiles) {
            // A cleared decode no longer counts as the first, so its uploads drop to one per pass.
            first = false;
        }
    }

    /**
     * The region decoder is released by a job on the worker session, and the field is nulled so a
     * second destroy does nothing.
     */
    public void destroy() {
        if (mRegionDecoder != null) {
            // Copies the field before nulling it so the job keeps its own reference.
            final IRegionDecoder regionDecoder = mRegionDecoder;
            mSession.submit(new RegionDecoderDestroyJob(regionDecoder, 1),
                    null);
            mRegionDecoder = null;
        }
    }

    public boolean isFirst() {
        return first;
    }

    @Override
    public void onTileLoaded(PreTile tile) {
        synchronized (mDecodeLock) {
            // Tiles arriving after a clear request are dropped, not queued.
            if (!mNeedClear) {
                tileQueue.push(tile);
                // Registers the idle uploader once. If there is no GLRoot yet, the tile waits in
                // the queue until a later tile arrives and tries again.
                if (!idleUploader.scheduled) {
                    GLRoot root = pictureContext.getGLRoot();
                    if (root != null) {
                        root.addOnGLIdleListener(idleUploader);
                        idleUploader.scheduled = true;
                    }
                }
            }
        }
    }

    @Override
    public void onUpdatedTiles(LongSparseArray<PreTile> mDecodedTileList) {
        GTrace.traceBegin("updateTiles");
        synchronized (mDecodeLock) {
            if (mNeedClear) {
                // A pending clear wins over the new list; clearDecodedTiles re-enters mDecodeLock,
                // which Java monitors allow.
                clearDecodedTiles(mDecodedTileList);
            } else {
                this.mDecodedTileList = mDecodedTileList;
                mDecodingComplete = true;
                if (mDecodedTileList != null) {
                    // Tiles may already be uploaded before the list arrives, so completion is
                    // checked here too, e.g. 12 tiles with uploadedCount 12 is complete at once.
                    mUploadingComplete = mDecodedTileList.size() <= uploadedCount;
                    if (mUploadingComplete) {
                        GLog.v("PreTileDecoder", "uploaded!");
                    } else {
                        GLog.v("PreTileDecoder", "unloaded!");
                    }
                }
            }
        }
        GTrace.traceEnd();
    }

    /**
     * Uploads a bounded number of queued tiles per GL idle call; the returned value mirrors
     * scheduled, which is false once the queue is empty or a clear is pending.
     */
    public class TileUploader extends GLRoot.AbstractGLIdleUploader {
        public volatile boolean scheduled = false;

        @Override
        @SuppressWarnings("PMD")
        public boolean onGLIdle(GLCanvas canvas, boolean renderRequested) {
            synchronized (mDecodeLock) {
                // A null canvas or a pending clear stops scheduling, so onTileLoaded registers the
                // uploader again for the next tile.
                if (canvas == null || mNeedClear) {
                    scheduled = false;
                    return false;
                }
                // E.g. with first set, a pass uploads up to three decoded tiles; already valid
                // tiles are counted but do not use up the limit.
                int uploadLimit = first ? DEFAULT_UPLOAD_LIMIT : 1;
                while (true) {
                    PreTile tile = tileQueue.pop();
                    if (tile == null) {
                        break;
                    }
                    if (!tile.isContentValid()) {
                        // Invalid tiles that are not yet decoded leave the queue without being
                        // counted, so they never advance uploadedCount.
                        if (tile.mTileState != PreTile.STATE_DECODED) {
                            continue;
                        }
                        GTrace.traceBegin("PreTileUpload");
                        // Upload the tile.
                        tile.updateContent(canvas);
                        uploadLimit--;
                        GTrace.traceEnd();
                    }
                    LongSparseArray<PreTile> tils = mDecodedTileList;
                    int total = -1;
                    if (tils != null) {
                        total = tils.size();
                    }
                    uploadedCount++;
                    // total is -1 until onUpdatedTiles supplies the list; completion is then
                    // decided there instead.
                    if (total != -1 && uploadedCount >= total) {
                        mUploadingComplete = true;
                        GLog.d("PreTileDecoder", "uploaded!");
                    }
                    if (uploadLimit <= 0) {
                        break;
                    }
                }
                // scheduled stays true while tiles remain, so onTileLoaded does not register a
                // second listener.
                if (tileQueue.isEmpty()) {
                    scheduled = false;
                }
                return scheduled;
            }
        }
    }
}
