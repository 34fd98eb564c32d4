package com.oplus.gallery.pictureeditorpage.predecode;

import android.graphics.Rect;
import android.util.LongSparseArray;

import androidx.core.graphics.Insets;

import com.oplus.gallery.business.contentloading.loader.tile.MediaInfo;
import com.oplus.gallery.business.contentloading.loader.tile.TileDecoder;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.util.IBitmapEffectProcessor;
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools;
import com.oplus.gallery.foundation.util.math.MathUtil;
import com.oplus.gallery.standard_lib.codec.IRegionDecoder;
import com.oplus.gallery.standard_lib.codec.ImageData;
import com.oplus.gallery.standard_lib.scheduler.Job;
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession;

/**
 * Decodes, on the worker session, every tile of one level of an image: the level at which the
 * image fits the view (mLevel holds the levels of its width and of its height; the smaller one is
 * used). Each tile covers mTileSize << level image pixels and is decoded into mTileSize pixels.
 * Tiles are handed to onTileLoaded as they come and the whole list to onUpdatedTiles at the end.
 * The lists and the flags are guarded by mDecodeLock.
 */
public abstract class AbsPreTileDecoder {

    public final Object mDecodeLock = new Object();
    public final Path mPath;
    public final long mVersion;
    public IRegionDecoder mRegionDecoder;
    public final WorkerSession mSession;
    public final int mTileSize;
    /**
     * The levels at which the image's width and height fit the view's.
     */
    public final int[] mLevel;
    public final BitmapPools.IBitmapPool mBitmapPool;
    public final boolean mEnablePool;
    public final PreTilePool mPreTilePool;
    /**
     * Set by a clearing stop and cleared by the next start; tiles arriving meanwhile are dropped.
     */
    public volatile boolean mNeedClear;
    /**
     * Set once the whole list has been reported.
     */
    public volatile boolean mDecodingComplete;
    /**
     * The complete list, set by onUpdatedTiles.
     */
    public LongSparseArray<PreTile> mDecodedTileList;
    /**
     * The tiles decoded so far. A stop without clearing keeps them, and the next start goes on
     * with the missing ones.
     */
    public LongSparseArray<PreTile> mDecodingTileList;
    public boolean mDiskCacheEnable;
    public IBitmapEffectProcessor mBitmapEffectProcessor;
    private volatile boolean mDecodingStart;
    /**
     * Counts starts and stops; a decoding run goes on only while it is the latest one.
     */
    private int mDecodeRun;

    public AbsPreTileDecoder(Path path, long version, IRegionDecoder regionDecoder,
            WorkerSession session, int tileSize, int viewWidth, int viewHeight,
            BitmapPools.IBitmapPool bitmapPool, boolean enablePool, PreTilePool preTilePool) {
        mPath = path;
        mVersion = version;
        mRegionDecoder = regionDecoder;
        mSession = session;
        mTileSize = tileSize;
        mLevel = new int[]{fitLevel(regionDecoder.getWidth(), viewWidth),
                fitLevel(regionDecoder.getHeight(), viewHeight)};
        mBitmapPool = bitmapPool;
        mEnablePool = enablePool;
        mPreTilePool = preTilePool;
    }

    /**
     * The largest level whose sample size keeps imageSize at least viewSize; 0 without a view size.
     * For example 4000 over 1080 gives 1.
     */
    private static int fitLevel(int imageSize, int viewSize) {
        return (viewSize > 0) ? Math.max(0, MathUtil.floorLog2((float) imageSize / viewSize)) : 0;
    }

    /**
     * x goes into bits 32 and up, y into bits 16-31 and level into bits 0-15.
     */
    public static long makeTileKey(int x, int y, int level) {
        return ((((long) x) << 16 | y) << 16) | level;
    }

    public abstract void onTileLoaded(PreTile tile);

    public abstract void onUpdatedTiles(LongSparseArray<PreTile> decodedTileList);

    public boolean isDecodingStart() {
        return mDecodingStart;
    }

    public boolean isSupportMultiRegionDecode() {
        IRegionDecoder regionDecoder = mRegionDecoder;
        return (regionDecoder != null) && regionDecoder.isSupportMultiRegionDecode();
    }

    public void setDiskCacheEnable(boolean diskCacheEnable) {
        mDiskCacheEnable = diskCacheEnable;
    }

    public void setBitmapEffectProcessor(IBitmapEffectProcessor processor) {
        mBitmapEffectProcessor = processor;
    }

    /**
     * Starts decoding the tiles still missing. A started or complete decoder does nothing more.
     */
    public void startDecode() {
        synchronized (mDecodeLock) {
            if (mDecodingStart || (mRegionDecoder == null)) {
                return;
            }
            mDecodingStart = true;
            mNeedClear = false;
            if (mDecodingComplete) {
                return;
            }
            if (mDecodingTileList == null) {
                mDecodingTileList = new LongSparseArray<>();
            }
            final int run = ++mDecodeRun;
            final LongSparseArray<PreTile> tiles = mDecodingTileList;
            final IRegionDecoder regionDecoder = mRegionDecoder;
            mSession.submit((Job<Object>) jc -> {
                decodeTiles(run, tiles, regionDecoder);
                return null;
            });
        }
    }

    /**
     * Stops the running decode; with clearDecodedTiles the tiles decoded so far are freed too.
     */
    public void stopDecode(boolean clearDecodedTiles) {
        synchronized (mDecodeLock) {
            mDecodingStart = false;
            mDecodeRun++;
            if (clearDecodedTiles) {
                mNeedClear = true;
                LongSparseArray<PreTile> tiles = mDecodingTileList;
                mDecodingTileList = null;
                clearDecodedTiles(tiles);
            }
        }
    }

    /**
     * Frees the given tiles (back to the pool when pooling) and forgets the reported list.
     */
    public void clearDecodedTiles(LongSparseArray<PreTile> tiles) {
        synchronized (mDecodeLock) {
            if (tiles != null) {
                for (int i = 0; i < tiles.size(); i++) {
                    freeTile(tiles.valueAt(i));
                }
                tiles.clear();
            }
            mDecodedTileList = null;
            mDecodingComplete = false;
        }
    }

    private void freeTile(PreTile tile) {
        ImageData decodedData = tile.mDecodedData;
        if (decodedData != null) {
            tile.mDecodedData = null;
            tile.mDecodedTile = null;
            tile.onFreeImageData(decodedData);
        }
        tile.mTileState = PreTile.STATE_RECYCLED;
        if (mEnablePool && (mPreTilePool != null)) {
            mPreTilePool.recycleTile(tile);
        } else {
            tile.recycle();
        }
    }

    /**
     * Runs on the worker: decodes the grid row by row, skipping the tiles decoded before.
     */
    private void decodeTiles(int run, LongSparseArray<PreTile> tiles, IRegionDecoder regionDecoder) {
        int level = Math.min(mLevel[0], mLevel[1]);
        int length = mTileSize << level;
        int imageWidth = regionDecoder.getWidth();
        int imageHeight = regionDecoder.getHeight();
        MediaInfo mediaInfo = new MediaInfo(mPath, mVersion, 0, false, false);
        for (int y = 0; y < imageHeight; y += length) {
            for (int x = 0; x < imageWidth; x += length) {
                long key = makeTileKey(x, y, level);
                synchronized (mDecodeLock) {
                    if (run != mDecodeRun) {
                        return;
                    }
                    if (tiles.get(key) != null) {
                        continue;
                    }
                }
                ImageData data = new TileDecoder(mediaInfo, mTileSize, Insets.NONE, level,
                        new Rect(x, y, x + length, y + length), false, mDiskCacheEnable, false,
                        mBitmapEffectProcessor).decode(regionDecoder, mBitmapPool);
                if (data == null) {
                    continue;
                }
                PreTile tile = (mEnablePool && (mPreTilePool != null)) ? mPreTilePool.getTile() : null;
                if (tile == null) {
                    tile = new PreTile(x, y, mTileSize, mTileSize, mTileSize, mTileSize, level,
                            imageWidth, imageHeight, mBitmapPool);
                } else {
                    tile.update(x, y, mTileSize, mTileSize, mTileSize, mTileSize, level,
                            imageWidth, imageHeight);
                }
                tile.mDecodedData = data;
                tile.mDecodedTile = data.getBitmap();
                tile.mTileState = PreTile.STATE_DECODED;
                synchronized (mDecodeLock) {
                    if (run != mDecodeRun) {
                        freeTile(tile);
                        return;
                    }
                    tiles.put(key, tile);
                }
                onTileLoaded(tile);
            }
        }
        synchronized (mDecodeLock) {
            if (run != mDecodeRun) {
                return;
            }
        }
        onUpdatedTiles(tiles);
    }
}
