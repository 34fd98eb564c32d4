/*
 * Keeps a window of media items around the current index of a photo page and, for each item in a
 * seven-item visible range, loads a screen nail, an origin screen nail, a region decoder with an
 * optional pre-tile decoder, or a player. The current item's results go to the tile provider, and
 * the photo view is notified. A reload thread reads the media set. Its snapshot and apply steps
 * run through executeAndWait. Loading jobs run on the worker session, and their listeners post
 * back to the main handler. The update methods there store each result and call
 * updateImageRequests, which starts the next step of requestPlan. resume starts the threads and
 * pause stops them.
 */
package com.oplus.gallery.pictureeditorpage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.ArrayListSizeAppender;
import com.oplus.aiunit.vision.BitmapSizeAppender;
import com.oplus.aiunit.vision.EditorCallbackDispatcher;
import com.oplus.aiunit.vision.ListAppender;
import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.RegionDecoderDestroyJob;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.basebiz.imagerequest.ImageRequester;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.app.LoadingListener;
import com.oplus.gallery.business_lib.cache.MediaCacheKeyKt;
import com.oplus.gallery.business_lib.cache.VideoFrameCacheKey;
import com.oplus.gallery.business_lib.cloudsync.DownloadState;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketIdsCacheHelper;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.UriImage;
import com.oplus.gallery.business_lib.model.data.base.set.ContentListener;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.business_lib.model.data.base.utils.MediaItemUtils;
import com.oplus.gallery.business_lib.model.data.fastcapture.FastCaptureUtils;
import com.oplus.gallery.business_lib.model.data.picture.set.ExtPathPictureAlbum;
import com.oplus.gallery.business_lib.player.MediaPlayerFactory;
import com.oplus.gallery.business_lib.util.BitmapSharpEffectProcessor;
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils;
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools;
import com.oplus.gallery.foundation.effect.BlurHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.ext.ObjectExtKt;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.foundation.util.math.MathUtil;
import com.oplus.gallery.foundation.util.media.MimeTypeUtils;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.foundation.util.systemcore.LowMemUtils;
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions;
import com.oplus.gallery.photoeditor.gl.texure.TiledTexture;
import com.oplus.gallery.photoeditor.gl.widget.GLRoot;
import com.oplus.gallery.photoeditor.screennail.ScreenNail;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.common.ModifyList;
import com.oplus.gallery.pictureeditorpage.gl.SynchronizedHandler;
import com.oplus.gallery.pictureeditorpage.gl.widget.TileImageView;
import com.oplus.gallery.pictureeditorpage.predecode.AbsPreTileDecoder;
import com.oplus.gallery.pictureeditorpage.predecode.PreScreenNailCache;
import com.oplus.gallery.pictureeditorpage.predecode.PreTileDecoder;
import com.oplus.gallery.pictureeditorpage.predecode.PreTileDraw;
import com.oplus.gallery.pictureeditorpage.predecode.PreTilePool;
import com.oplus.gallery.pictureeditorpage.predecode.PreTileUtils;
import com.oplus.gallery.pictureeditorpage.screennail.BitmapScreenNail;
import com.oplus.gallery.pictureeditorpage.screennail.GifScreenNail;
import com.oplus.gallery.pictureeditorpage.screennail.TiledScreenNail;
import com.oplus.gallery.pictureeditorpage.util.VideoUtils;
import com.oplus.gallery.pictureeditorpage.widget.IPhotoView;
import com.oplus.gallery.standard_lib.codec.GifDecoder;
import com.oplus.gallery.standard_lib.codec.IRegionDecoder;
import com.oplus.gallery.standard_lib.codec.ImageData;
import com.oplus.gallery.standard_lib.codec.player.AVPlayer;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.scheduler.FutureListener;
import com.oplus.gallery.standard_lib.scheduler.Job;
import com.oplus.gallery.standard_lib.scheduler.JobContext;
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Data adapter of the photo page: keeps the media items around the current index
 * and loads screen nails, region decoders and players for them.
 */
public class PhotoDataAdapter implements PhotoPageModel {
    private static final String TAG = "PhotoDataAdapter";

    /**
     * Number of neighbours on each side of the current item that count for screen nails.
     * fireDataChange and updateScreenNail scan offsets -3 to 3, and IMAGE_CACHE_SIZE comes out as
     * 2 * 3 + 1 = 7.
     */
    public static final int SCREEN_NAIL_MAX = 3;
    public static final int IMAGE_CACHE_SIZE = 2 * SCREEN_NAIL_MAX + 1;
    public static final boolean SWITCHER_STOP_IMAGE_LOADER_IN_ANIMATING = false;

    /**
     * Message codes for mainHandler. AdapterHandler throws AssertionError for any other code, so a
     * new code needs a case there.
     */
    private static final int MSG_LOAD_START = 1;
    private static final int MSG_LOAD_FINISH = 2;
    private static final int MSG_NOTIFY_MEDIA_ITEM_CHANGED = 3;
    private static final int MSG_NOTIFY_MEDIA_ITEM_NEED_FULL_IMAGE = 4;
    private static final int MSG_NOTIFY_ITEM_DOWNLOAD_STATE_CHANGE = 5;
    // request types of the request plan
    private static final int BIT_SCREEN_NAIL = 1;
    private static final int BIT_FULL_IMAGE = 2;
    /**
     * Stored by FullImageListener as the modification time of items that are not LocalMediaItem
     * instances.
     */
    public static final int INVALID_MODIFIED_TIME = -1;
    // size of the media item cache
    public static final int ORIGINAL_DATA_CACHE_SIZE = 32;
    // invalid media version
    public static final Long INVALID_DATA_VERSION = -1L;
    // screen nail buffer size
    private static final int SCREEN_NAIL_DATA_BUFFER_SIZE = 7;
    // camera photo's buffer size
    public static final int CAMERA_DATA_CACHE_SIZE = 512;
    // Order in which screen nails and full images are requested around the current index.
    public static ImageRequestSlot[] requestPlan = new ImageRequestSlot[16];

    /**
     * One step of requestPlan. mOffset is relative to the current index, and mWhich is
     * BIT_SCREEN_NAIL or BIT_FULL_IMAGE. Both are read by updateImageRequests in array order.
     */
    public static class ImageRequestSlot {
        public ImageRequestSlot(int offset, int which) {
            mOffset = offset;
            mWhich = which;
        }

        public int mOffset;
        public int mWhich;
    }

    static {
        // Fills all 16 slots. Slot 0 is the screen nail at offset 0. The loop over i = 1..6 adds
        // 12 screen nail steps in the order +1, -1, +2, -2 up to +6, -6, which makes 13 steps.
        // Then come the full image at 0 and the full images at +1 and -1, for 16 in total. Growing
        // IMAGE_CACHE_SIZE or the second loop needs a larger array.
        int index = 0;
        requestPlan[index++] = new ImageRequestSlot(0, BIT_SCREEN_NAIL);
        for (int i = 1; i < IMAGE_CACHE_SIZE; ++i) {
            requestPlan[index++] = new ImageRequestSlot(i, BIT_SCREEN_NAIL);
            requestPlan[index++] = new ImageRequestSlot(-i, BIT_SCREEN_NAIL);
        }
        // The full image steps come after every screen nail step. updateImageRequests stops at the
        // first step that yields a task, so a full image is only started once each screen nail
        // step before it has returned null.
        requestPlan[index++] = new ImageRequestSlot(0, BIT_FULL_IMAGE);
        for (int i = 1; i < 2; ++i) {
            requestPlan[index++] = new ImageRequestSlot(i, BIT_FULL_IMAGE);
            requestPlan[index++] = new ImageRequestSlot(-i, BIT_FULL_IMAGE);
        }
    }

    /**
     * Set by updateImageRequests the first time it serves a camera entry. Until then, the camera
     * case only requests offset 0.
     */
    public boolean hasCameraRequest;
    /**
     * Cleared through setNeedFullImage. updateImageRequests then skips every BIT_FULL_IMAGE step
     * of the plan.
     */
    public boolean needFullImage;
    /**
     * When the page comes from the camera, startTaskIfNeeded passes this as isForPreDraw to the
     * next region decoder task and then clears it. ScreenNailJob's constructor overwrites it with
     * its own flag, so the value depends on which job was created last.
     */
    public boolean preferPreTile = true;
    /**
     * Set on the first camera request while hasRequested is still false. Together they make the
     * first screen nail task receive a true flag.
     */
    public boolean pendingFirstRequest;
    /**
     * Set after updateImageRequests has called startTaskIfNeeded once, so later screen nail tasks
     * receive false.
     */
    public boolean hasRequested;

    public Context androidContext;
    public PictureContext pictureContext;
    public final IPhotoView photoView;
    public final MediaSet mediaSet;
    public final WorkerSession workerSession;
    /**
     * Holds the current item's screen nail, region decoder or player, as set by
     * applyEntryToTileProvider. Image size, level count, tiles and failure state are read back
     * from it.
     */
    public final TileImageViewAdapter tileProvider = new TileImageViewAdapter();
    public final SourceListener contentListener = new SourceListener();
    /**
     * Held around writes to entries and around every use of quickImageDataMap, which ScreenNailJob
     * also touches from worker threads.
     */
    public final Object entryLock = new Object();

    /**
     * Created by resume and set to null by pause. While it is null, reload requests from
     * notifyDataSetChanged, SourceListener and updateDataWindow are dropped.
     */
    public ReloadThread reloadThread;

    /**
     * Loading state per item path. updateImageCache adds entries for the items in [visibleStart,
     * visibleEnd) and releases every other path.
     */
    public HashMap<Path, ImageEntry> entries = new HashMap<>();

    /**
     * Created by resume and interrupted by pause. checkIfNeedGetDownloadState only has an effect
     * while it exists.
     */
    public DownloadStateThread downloadStateThread;

    public Path currentPath;
    /**
     * Absolute index into the media set, not an offset. Most getters add their offset argument to
     * it.
     */
    public int currentIndex;

    /**
     * Item count of the media set as last applied by UpdateContentTask. It is 0 until the first
     * reload finishes, so the windows start empty.
     */
    public int size;
    /**
     * Set when moveTo or setCurrentPhoto changes the index. UpdateContentTask then keeps that
     * index instead of the reload's indexHint. GetUpdateInfoTask resets the flag when it takes its
     * snapshot.
     */
    public boolean currentIndexChanged;
    public DataListener dataListener;
    /**
     * When a reload cannot place its target, it falls back to indexHint. The fallback is moved
     * back by one when this is 1 and the index is above zero. For example, hint 5 becomes 4.
     */
    public int focusHintDirection = 1;

    /**
     * Looked up first by the next reload and then cleared. While it is set, setCurrentPhoto does
     * not mark the index as changed, so the reload's result wins.
     */
    public Path focusHintPath = null;

    /**
     * If the reload's target is this same Path object, the target search is skipped and the index
     * falls back to indexHint.
     */
    public Path skipPath = null;

    public boolean isFromCamera;
    /**
     * Absolute index of the camera slot. isCamera compares against it, and getScreenNail creates
     * no placeholder there. isTemporaryItem also requires it to be zero or more.
     */
    public int cameraIndex;
    public boolean isPanoramaCamera;
    /**
     * True between resume and pause. getScreenNail, getLoadedMediaItem and updateImageRequests
     * return nothing while it is false.
     */
    public boolean isActive;

    // ring buffer of the media items in [cacheStart, cacheEnd)
    public final MediaItem[] itemCache;
    /**
     * Ring buffer length. An item lives in slot index % 32. The window [cacheStart, cacheEnd) is
     * at most 32 wide, so no two indexes inside it share a slot.
     */
    public final int mDataCacheSize;

    /**
     * Data versions last seen by fireDataChange for offsets -3 to 3, each stored at offset + 3.
     */
    public final long[] dataVersions = new long[IMAGE_CACHE_SIZE];

    /**
     * Paths at offsets -3 to 3 from the last fireDataChange that found a change. They are used to
     * tell the view where each item sat before.
     */
    public final Path[] cachedPaths = new Path[IMAGE_CACHE_SIZE];
    public PreTileDraw preTileDraw;
    /**
     * Null unless the constructor got enablePreTile. updateFullImage only creates pre-tile
     * decoders when it exists.
     */
    public final PreTilePool preTilePool;

    /**
     * The cached window [cacheStart, cacheEnd) is up to 32 wide. The visible window [visibleStart,
     * visibleEnd) is up to 7 wide and holds the items that get entries and load tasks.
     */
    public int cacheStart = 0;
    public int cacheEnd = 0;
    public int visibleStart = 0;
    public int visibleEnd = 0;
    /**
     * Media set version applied by the last UpdateContentTask. A reload whose mediaSet.reload()
     * returns a different value marks the content as changed.
     */
    public long reloadVersion = INVALID_DATA_VERSION;

    /**
     * Lets pause keep any entry whose screen nail has a bitmap, not only the one the tile provider
     * shows.
     */
    public boolean keepScreenNailOnPause;
    /**
     * When true, a screen nail that fails to load does not set failToLoad on its entry.
     */
    public boolean isFromSoloop = false;
    // While true, reload tasks run directly on the reload thread instead of the main handler.
    public boolean isInitialLoad = true;

    /**
     * Index remembered before a reload is requested. UpdateContentTask rebuilds entries and
     * requests only when the applied index differs from it, then resets it to -1.
     */
    public int lastIndexBeforeUpdate = -1;
    public BitmapSharpEffectProcessor sharpEffectProcessor;

    /**
     * While false, updateImageRequests serves only the plan steps with offset 0. The constructor
     * sets it to true for camera entry.
     */
    public boolean isSpreedAnimStopped = false;

    /**
     * Stays true until a reload pass ends with nothing to apply, or UpdateContentTask has run once
     * and forced a layout of the view.
     */
    public boolean firstDataLoading = true;

    /**
     * Encoded thumbnail handed in through setSharedElementThumb. getBitmapMapFromCamera decodes it
     * into a temporary screen nail for new camera entries.
     */
    public byte[] sharedElementThumb = null;
    public int sharedElementThumbOrientation = 0;

    /**
     * While non-null, getBitmapMapFromCamera returns null. updateImageCache and pause set it back
     * to null.
     */
    public IBinder cameraBinder;

    /**
     * Only created when SWITHER_TILE_SCREENNAIL is on. It queues the textures of tiled screen
     * nails for upload.
     */
    public TiledTexture.Uploader textureUploader;

    public PauseReloadTask pauseReloadTask;
    /**
     * While true, SourceListener ignores content-dirty notifications. PauseReloadTask or
     * notifyDataSetChanged clears it.
     */
    public boolean isPauseReload;
    /**
     * Image data of quick files, keyed by file title. Screen nails of the matching full files are
     * combined with it. pause recycles the bitmaps and empties the map.
     */
    public HashMap<String, ImageData> quickImageDataMap = new HashMap<String, ImageData>();

    /**
     * AdapterHandler on the GL root. Every job result and, after the first load, every reload step
     * is applied through it.
     */
    public final Handler mainHandler;

    /**
     * @param pictureContext picture Context
     * @param imgView photo View object
     * @param mediaSet Media data collection model
     * @param currentPath Path of media/photos
     * @param currentIndex Current media item/photo index
     * @param cameraIndex Index of the camera item
     * @param isPanoramaCamera Whether it is a panoramic shot
     * @param enablePreTile Whether open preTile
     * @param isFromCamera Whether to enter the page through Camera
     */
    public PhotoDataAdapter(PictureContext pictureContext,
                            IPhotoView imgView,
                            MediaSet mediaSet, Path currentPath,
                            int currentIndex,
                            int cameraIndex,
                            boolean isPanoramaCamera,
                            boolean enablePreTile,
                            boolean isFromCamera) {
        this.mDataCacheSize = ORIGINAL_DATA_CACHE_SIZE;
        this.itemCache = new MediaItem[ORIGINAL_DATA_CACHE_SIZE];
        this.androidContext = pictureContext.getAndroidContext();
        this.pictureContext = pictureContext;
        this.preTilePool = enablePreTile ? new PreTilePool() : null;
        this.mediaSet = mediaSet;
        this.photoView = imgView;
        this.currentPath = currentPath;
        this.currentIndex = currentIndex;
        // The initial cache window is centred only when currentIndex is 32 or more. For example,
        // currentIndex 40 gives [24, 56) and currentIndex 10 gives [0, 32). updateDataWindow later
        // replaces the window once size is known.
        this.cacheStart = currentIndex >= mDataCacheSize ? (currentIndex - mDataCacheSize / 2) : 0;
        this.cacheEnd = this.cacheStart + mDataCacheSize;
        this.cameraIndex = cameraIndex;
        this.isPanoramaCamera = isPanoramaCamera;
        this.workerSession = pictureContext.getWorkerSession();
        this.needFullImage = true;

        this.isFromCamera = isFromCamera;
        if (isFromCamera) {
            this.isSpreedAnimStopped = true;
        }

        // Every slot starts invalid, so the first fireDataChange that finds an item reports a
        // change.
        Arrays.fill(dataVersions, INVALID_DATA_VERSION);
        // The same sharp processor is given to the tile provider here and to each pre-tile decoder
        // in updateFullImage. destroy releases it.
        if (BitmapSharpEffectProcessor.SHARP_IMAGE_SUPPORT) {
            Context androidContext = pictureContext.getAndroidContext();
            if (androidContext != null) {
                this.sharpEffectProcessor = new BitmapSharpEffectProcessor();
                this.sharpEffectProcessor.init(androidContext.getApplicationContext());
                this.tileProvider.setBitmapEffectProcessor(sharpEffectProcessor);
            }
        }
        if (ModifyList.SWITHER_TILE_SCREENNAIL) {
            this.textureUploader = new TiledTexture.Uploader(pictureContext.getGLRoot());
        }
        if (this.preTilePool != null) {
            this.preTileDraw = new PreTileDraw(this.androidContext, this);
            // preTileDraw gets this adapter, and reuse is called on the new pool.
            this.preTilePool.reuse();
        }
        // The handler is created before updateDataWindow. Size is still 0 at this point, so that
        // call computes an empty visible window [0, 0), finds it unchanged and returns without a
        // reload.
        this.mainHandler = new AdapterHandler(pictureContext.getGLRoot());
        updateDataWindow();
    }

    /**
     * @param pictureContext picture Context
     * @param imgView photo View object
     * @param mediaSet Media data collection model
     * @param currentPath Path of media/photos
     * @param currentIndex Current media item/photo index
     * @param cameraIndex Index of the camera item
     * @param isPanoramaCamera Whether it is a panoramic shot
     * @param keepScreenNailOnPause Does it keep a thumbnail while Pause is executed
     */
    public PhotoDataAdapter(PictureContext pictureContext,
                            IPhotoView imgView,
                            MediaSet mediaSet,
                            Path currentPath,
                            int currentIndex,
                            int cameraIndex,
                            boolean isPanoramaCamera,
                            boolean keepScreenNailOnPause) {
        // Delegates with pre-tile and camera mode off, then sets keepScreenNailOnPause, which the
        // main constructor leaves false.
        this(pictureContext, imgView, mediaSet, currentPath, currentIndex, cameraIndex, isPanoramaCamera,
                false, false);
        this.keepScreenNailOnPause = keepScreenNailOnPause;
    }

    /**
     * A temporary item is a camera item whose file is not written yet.
     */
    public static boolean isTemporaryItem(PhotoDataAdapter adapter, MediaItem item) {
        // Requires a camera slot and a LocalMediaItem in a camera bucket whose file size is 0 but
        // whose width and height are not. Its date taken must also be no more than 10 seconds
        // after now. FullImageJob and AVPlayerJob return null for such items, and ScreenNailJob
        // returns a placeholder.
        return adapter.cameraIndex >= 0
                && item instanceof LocalMediaItem
                && BucketIdsCacheHelper.isCameraBucketIds(adapter.androidContext, ((LocalMediaItem) item).getBucketId())
                && (((LocalMediaItem) item).getFileSize() == 0) && (((LocalMediaItem) item).getWidth() != 0)
                && (((LocalMediaItem) item).getHeight() != 0)
                && (((LocalMediaItem) item).getDateTakenInMs() - System.currentTimeMillis() <= 10 * 1000);
    }

    /**
     * Execute Callback and wait for completion, and return the result
     * @param adapter The PhotoDataAdaper object
     * @param call The callback, Is an executable task
     * @return Returns the operation result of the callback
     */
    public static Object executeAndWait(PhotoDataAdapter adapter, Callable call) {
        // A FutureTask lets the same callable run either inline or as the Runnable of a
        // MSG_NOTIFY_MEDIA_ITEM_CHANGED message. During the initial load it runs on the caller's
        // thread. Later the caller blocks in get() until the main handler has run it. The result
        // is null if the wait is interrupted or the callable throws.
        FutureTask task = new FutureTask(call);
        if (adapter.isInitialLoad) {
            task.run();
        } else {
            adapter.mainHandler.sendMessage(adapter.mainHandler.obtainMessage(MSG_NOTIFY_MEDIA_ITEM_CHANGED, task));
        }
        Object object = null;
        try {
            object = task.get();
        } catch (InterruptedException ex) {
            object = null;
        } catch (ExecutionException e) {
            GLog.e(TAG, "executeAndWait, e=" + e);
        }
        return object;
    }

    public static boolean isGifItem(MediaItem item) {
        if (item == null) {
            return false;
        }
        // Detection is by a substring of the mime type. A null or empty mime type counts as not
        // gif.
        if (!TextUtils.isEmpty(item.getMimeType())) {
            return item.getMimeType().contains("gif");
        }
        return false;
    }

    /**
     * Relevant image data or pixel data has changed
     */
    public final void fireDataChange() {
        // Each offset from -3 to 3 is compared with its stored version. The view is only told when
        // at least one slot changed.
        boolean changed = false;
        for (int i = -SCREEN_NAIL_MAX; i <= SCREEN_NAIL_MAX; ++i) {
            long nextVersion = getCachedMediaItem(currentIndex + i) != null ? getCachedMediaItem(
                    currentIndex + i).getDataVersion() : INVALID_DATA_VERSION;
            if (dataVersions[i + SCREEN_NAIL_MAX] != nextVersion) {
                MediaItem nextItem = getCachedMediaItem(currentIndex + i);
                // For the current item only, a version change is ignored when the new cache key
                // still equals both the screen nail key and the full image key. The stored version
                // stays old, so the same comparison repeats on later calls.
                if (i == 0 && dataVersions[i + SCREEN_NAIL_MAX] != INVALID_DATA_VERSION && nextItem != null) {
                    ImageEntry entry = entries.get(nextItem.getPath());
                    byte[] key = getCacheKey(nextItem);
                    if (entry != null
                            && Arrays.equals(entry.screenNailKey, key)
                            && Arrays.equals(entry.fullImageKey, key)) {
                        GLog.d(TAG, "fireDataChange, Non-essential information update, no need to update PhotoView.");
                        continue;
                    }
                }
                dataVersions[i + SCREEN_NAIL_MAX] = nextVersion;
                changed = true;
            }
        }
        if (!changed) {
            return;
        }

        // index[i] gives, for the new slot at offset i - 3, the old offset that held the same
        // path. Integer.MAX_VALUE means the slot is empty or the path was not among the old seven.
        // For example, after one move forward the new current path sat at old offset +1, so
        // index[3] is 1.
        int[] index = new int[IMAGE_CACHE_SIZE];
        Path[] oldPaths = new Path[IMAGE_CACHE_SIZE];
        System.arraycopy(cachedPaths, 0, oldPaths, 0, SCREEN_NAIL_MAX * 2 + 1);
        for (int i = 0; i < IMAGE_CACHE_SIZE; ++i) {
            cachedPaths[i] = getPathAt(currentIndex + i - SCREEN_NAIL_MAX);
        }
        for (int i = 0; i < IMAGE_CACHE_SIZE; ++i) {
            Path path = cachedPaths[i];
            if (path == null) {
                index[i] = Integer.MAX_VALUE;
            } else {
                int j = 0;
                // Paths are matched by identity, not equals.
                while (j < SCREEN_NAIL_MAX * 2 + 1 && oldPaths[j] != path) {
                    ++j;
                }
                index[i] = j < SCREEN_NAIL_MAX * 2 + 1 ? j - SCREEN_NAIL_MAX : Integer.MAX_VALUE;
            }
        }
        // The last two arguments bound the offsets that hold real items. For example, currentIndex
        // 5 with size 10 gives -5 and 4.
        photoView.notifyDataChange(index, -currentIndex, size - 1 - currentIndex);
    }

    /**
     * Check if it is necessary to obtain the file download status
     * @param item Data objects
     */
    public void checkIfNeedGetDownloadState(MediaItem item) {
        // Replaces any item the thread has not taken yet and wakes it. While paused the thread is
        // null, so the call does nothing. A null item only makes the thread wait again.
        if (downloadStateThread != null) {
            synchronized (downloadStateThread) {
                downloadStateThread.mPendingItem = item;
                try {
                    downloadStateThread.notifyAll();
                } catch (Exception e) {
                    // ignored
                }
            }
        }
    }

    /**
     * Clear pre Decode image block
     */
    public void clearPreTilePoolTiles() {
        if (this.preTilePool != null) {
            this.preTilePool.clearAllTile();
        }
    }

    /**
     * Return is the cached data entry, if the entry is not exist, it will return Null
     * @param offset Index value
     * @return ImageEntry, is the cached data information, if the information is not exist, return Null
     */
    public final ImageEntry getEntryAt(int offset){
        // offset here is an absolute index. Entries only exist inside the visible window, so
        // indexes outside it return null without a lookup.
        return (offset >= visibleStart
                && offset < visibleEnd) ? entries.get(getPathAt(offset)) : null;
    }

    /**
     * Destroy whole data center information, and recycle all resource
     */
    @Override
    public void destroy() {
        // Entries are only released here when backup caching is allowed, which is the only case in
        // which pause can leave entries in place. The pre-tile pool and sharp processor are
        // released either way.
        GLog.d(TAG, "destroy(), mIsActive = " + isActive);
        if (LowMemUtils.isAllowBackupCache()) {
            for (ImageEntry entry : entries.values()) {
                if (entry.fullImageFuture != null) {
                    entry.fullImageFuture.cancel(false);
                }
                if (entry.screenNailFuture != null) {
                    entry.screenNailFuture.cancel(false);
                }
                if (entry.screenNail != null) {
                    entry.screenNail.recycle();
                }
                if (entry.originScreenNailFuture != null) {
                    entry.originScreenNailFuture.cancel(false);
                }
                if (entry.originScreenNail != null) {
                    entry.originScreenNail.recycle();
                }
                if (entry.preTileDecoder != null) {
                    entry.preTileDecoder.stopDecode(true);
                    entry.preTileDecoder.destroy();
                    entry.preTileDecoder = null;
                }
                if (entry.playerFuture != null) {
                    entry.playerFuture.cancel(false);
                }
                if (entry.player != null) {
                    entry.player.reset();
                    entry.player.release();
                }
            }
            synchronized (entryLock) {
                entries.clear();
            }
            tileProvider.clear();
        }
        clearPreTilePoolTiles();
        if (this.sharpEffectProcessor != null) {
            this.sharpEffectProcessor.destroy();
            this.sharpEffectProcessor = null;
        }
    }

    public final MediaItem getLoadedMediaItem(int offset) {
        // Returns an item only while active and when the index lies inside both [0, size) and the
        // cached window. getCachedMediaItem is the same without the active check, so it also works
        // while paused.
        if (offset >= 0 && offset < size) {
            if (isActive && offset >= cacheStart && offset < cacheEnd) {
                return itemCache[offset % mDataCacheSize];
            }
        }
        return null;
    }

    /**
     * Get cached mediaItem or photo, return null if the information does not exist
     * @param offset Index value
     * @return cached media item, or null
     */
    public final MediaItem getCachedMediaItem(int offset) {
        if (offset >= 0 && offset < size) {
            if (offset >= cacheStart && offset < cacheEnd) {
                return itemCache[offset % mDataCacheSize];
            }
        }
        return null;
    }

    /**
     * Return path of specified index,
     * Returns null if the mediaItem or photo of the specified index does not exist
     * @param offset Index value
     * @return Return path of specified index,
     * Returns null if the mediaItem or photo of the specified index does not exist
     */
    public final Path getPathAt(int offset) {
        MediaItem item = getCachedMediaItem(offset);
        return item == null ? null : item.getPath();
    }

    /**
     * Get current index
     * @return Return current index
     */
    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Get image height
     * @return Return image height
     */
    @Override
    public int getImageHeight() {
        return tileProvider.getImageHeight();
    }

    /**
     * Get picture angle
     * @param offset Index value
     * @return If the offset index is valid, the rotation angle of the picture will be returned.
     * If the index is invalid, the return rotation angle is 0
     */
    @Override
    public int getImageRotation(int offset) {
        // offset is relative to currentIndex. An item that is not loaded reports rotation 0.
        MediaItem item = getLoadedMediaItem(currentIndex + offset);
        return (item == null) ? 0 : item.getFullImageRotation();
    }

    /**
     * Get image size
     * @param offset Index value
     */
    @Override
    public void getImageSize(int offset, PhotoViewSize size) {
        // An item that is not loaded yields 0 x 0, so the caller's size object is written in every
        // case.
        MediaItem item = getLoadedMediaItem(currentIndex + offset);
        if (item == null) {
            size.mWidth = 0;
            size.mHeight = 0;
        } else {
            size.mWidth = item.getWidth();
            size.mHeight = item.getHeight();
        }
    }

    /**
     * Get image width
     * @return Return image width
     */
    @Override
    public int getImageWidth() {
        return tileProvider.getImageWidth();
    }

    @Override
    public int getIndexOfItem(Path path, int hint) {
        // First, try to find the item in the data just loaded from
        // MediaSource. If it's not found, we'll then ask MediaSource for its answer.
        for (int i = cacheStart; i < cacheEnd; ++i) {
            MediaItem item = itemCache[i % mDataCacheSize];
            // Compared with equals here, over at most 32 cached indexes. The media set is only
            // asked when none match.
            if (item != null && path.equals(item.getPath())) {
                return i;
            }
        }
        return mediaSet.getIndexOfItem(path, hint);
    }

    /**
     * Get data  level of picture or image
     * @param offset Index value
     * @return If the offset of the offset index is valid,
     * return the hierarchy information of the data,
     * otherwise return Null
     */
    public int[] getLevel(int offset){
        // offset is an absolute index. The result is null when there is no entry or no pre-tile
        // decoder.
        ImageEntry entry = getEntryAt(offset);
        if (entry == null){
            return null;
        }
        AbsPreTileDecoder preTileDecoder = entry.preTileDecoder;
        return preTileDecoder == null ? null : preTileDecoder.mLevel;
    }

    /**
     * Get level count
     * @return Return level count
     */
    @Override
    public int getLevelCount() {
        return tileProvider.getLevelCount();
    }

    /**
     * Get loading state
     * @param offset Index value
     * @return 0 when nothing is loaded yet, 1 when the item can be shown,
     * 2 when loading failed, 3 when loading failed and a wait dialog should be shown
     */
    @Override
    public int getLoadingState(int offset) {
        // A missing path or entry gives state 0. A failed entry gives 3 when the wait dialog flag
        // is set and 2 otherwise.
        Path path = getPathAt(currentIndex + offset);
        ImageEntry entry = entries.get(path);
        if (entry == null) {
            return 0;
        } else if (entry.failToLoad) {
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("getLoadingState failToLoad, path = ")
                    .append(getPathAt(currentIndex + offset)).append(", entry = ").append(entry).toString());
            if (entry.showWaitDialog) {
                return 3;
            }
            return 2;
        }
        MediaObject mediaObject = path.getObject();
        // Items with the 0x80 operation bit count as ready without a screen nail. Others need a
        // screen nail, and a placeholder from getScreenNail also counts.
        if ((mediaObject != null) && (mediaObject.getSupportedOperations() & 0x80L) != 0) {
            return 1;
        } else if (entry.screenNail != null) {
            return 1;
        }
        return 0;

    }

    /**
     * Get media data object
     * @param offset Index value
     * @return If the index is valid, return media data object.
     * Otherwise, the media data object is Null, and the image information will also be Null
     */
    @Override
    public MediaItem getMediaItem(int offset) {
        int index = currentIndex + offset;
        // Unlike getLoadedMediaItem, there is no size or active check. Any index in the cached
        // window returns its slot, which may be null.
        if (index >= cacheStart && index < cacheEnd) {
            return itemCache[index % mDataCacheSize];
        }
        return null;
    }

    /**
     * @param offset Index value
     * @return If the offset index is valid, return AVPlayer, otherwise, return Null
     */
    @Override
    public AVPlayer getPlayer(int offset) {
        Path path = getPathAt(currentIndex + offset);
        ImageEntry entry = entries.get(path);
        return (entry == null) ? null : entry.player;
    }

    /**
     * Get PreTileDraw
     * @return If preTileDraw opened, return PreTileDraw, otherwise return Null
     */
    public PreTileDraw getPreDraw() {
        return preTileDraw;
    }

    /**
     * Get pre decoder of image
     * @param currentIndex Index value
     * @return returns pre decoder of image block
     */
    public PreTileDecoder getPreTileDecoder(int currentIndex) {
        ImageEntry entry = getEntryAt(currentIndex);
        return entry != null ? entry.preTileDecoder : null;
    }

    /**
     * @param offset Index value
     * @return If the index is valid, return ScreenNail, otherwise, returns Null
     */
    @Override
    public ScreenNail getScreenNail(int offset) {
        // Returns null for indexes outside [0, size), while paused, or when the item or its entry
        // is missing.
        int index = currentIndex + offset;
        if (index < 0 || index >= size || !isActive) {
            return null;
        }
        MediaItem item = getLoadedMediaItem(index);
        if (item == null) {
            // item not ready
            return null;
        }

        ImageEntry entry = entries.get(item.getPath());
        if (entry == null) {
            return null;
        }

        // Create a placeholder screen nail for the item if we could not get one.
        if (entry.screenNail == null && !isCamera(offset)) {
            entry.screenNail = newPlaceholderScreenNail(item);
            // For the current item, the new placeholder goes to the tile provider at once.
            if (offset == 0) {
                applyEntryToTileProvider(entry);
            }
        }
        // A loaded origin screen nail is returned ahead of the regular one.
        if (entry.originScreenNail != null) {
            return entry.originScreenNail;
        }
        return entry.screenNail;
    }

    /**
     * get Tile, if not use preTileDecode, it will return normal Tile, otherwise return pre decoder Tile
     * @param level Tile's level
     * @param x Tile's x
     * @param y Tile's y
     * @param tileWidth Tile's width
     * @param tileHeight Tile's height
     * @param samplingSize Tile's samplingSize
     * @param borderSize Tile's padding size
     * @param pool Tile's pool
     * @return returns Tile
     */
    @Override
    public ImageData getTile(int level, int x, int y, int tileWidth, int tileHeight,
                             int samplingSize, int borderSize, BitmapPools.IBitmapPool pool) {
        return tileProvider
                .getTile(level, x, y, tileWidth, tileHeight, samplingSize,
                        borderSize, pool);
    }

    public boolean hasCurrentImageCached() {
        // True only when backup caching is allowed and the tile provider still holds a screen
        // nail, as it does after a pause that kept entries.
        return LowMemUtils.isAllowBackupCache() && tileProvider.getCurrentScreenNail() != null;
    }

    /**
     * Get cached Key, if is a Video imgview, get key of Video frame, if it's a photo, return key of photo
     * @param item cached media item or cached photo
     * @return Returns cache key value
     */
    public final byte[] getCacheKey(MediaItem item) {
        // Media type 3 uses a video frame key built from path and modification time. Every other
        // item uses a key from path, modification time, rotation, width and height.
        // startTaskIfNeeded and fireDataChange compare these keys with Arrays.equals to tell new
        // content from a version change alone.
        if (item.getMediaType() == 3) {
            return VideoFrameCacheKey.makeVideoKey(item.getPath(), TAG,
                    item.getDateModifiedInSec(), 0L,
                    null, null);
        }
        return MediaCacheKeyKt.makeRotationSizeKey(item.getPath(), item.getDateModifiedInSec(),
                item.getRotation(), item.getWidth(), item.getHeight());
    }

    @Override
    public boolean isCamera(int offset) {
        // offset is relative. For example, currentIndex 4 and cameraIndex 5 make isCamera(1) true.
        return (currentIndex + offset) == cameraIndex;
    }

    @Override
    public boolean isDeletable(int offset) {
        MediaItem item = getLoadedMediaItem(currentIndex + offset);
        // Reads bit 1 of the item's supported operations. The result is false when the item is not
        // loaded.
        return item != null
                && (item.getSupportedOperations() & 1L) != 0;
    }

    @Override
    public boolean isEmpty() {
        return size == 0;
    }

    @Override
    public boolean isFailedToLoad() {
        return tileProvider.isFailedToLoad();
    }

    public boolean isFirstDataLoading() {
        return this.firstDataLoading;
    }

    @Override
    public boolean isPanorama(int offset) {
        return isCamera(offset) && isPanoramaCamera;
    }

    /**
     * Judge whether index variable can initiate pre decode
     * @param index Index value
     * @return If preTileDraw init and data supports pre decode, returns true, otherwise return false
     */
    public boolean isPreDraw(int index) {
        // index goes to getMediaItem, so it is an offset from currentIndex. The result is true
        // only with a PreTileDraw and the item's 0x40 operation bit set.
        if (preTileDraw != null) {
            MediaItem localMediaItem = getMediaItem(index);
            if (localMediaItem == null) {
                return false;
            }
            if ((localMediaItem.getSupportedOperations() & 0x40L) != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isRotateable(int offset) {
        MediaItem item = getLoadedMediaItem(currentIndex + offset);
        // Reads bit 2 of the item's supported operations. The result is false when the item is not
        // loaded.
        return item != null
                && (item.getSupportedOperations() & 2L) != 0;
    }

    @Override
    public boolean isVideo(int offset) {
        MediaItem item = getLoadedMediaItem(currentIndex + offset);
        // Media type 3, and only for a loaded item.
        return item != null && item.getMediaType() == 3;
    }

    /**
     * Start the load task of the given type for the item at the index, if it is not running yet
     * @param offset Index value
     * @param which BIT_SCREEN_NAIL or BIT_FULL_IMAGE
     * @return the running or submitted task, or null
     */
    public final Future<?> startTaskIfNeeded(int offset, int which) {
        GLog.d(TAG, new StringBuilder(LogMessageBuilder.concatMixed("startTaskIfNeeded() which = ", which, ", index = ", offset,
                ", offset = ")).append(offset - currentIndex).toString());
        // offset is absolute here. Tasks are only started inside the visible window, because only
        // those items have entries.
        if (offset < visibleStart || offset >= visibleEnd) {
            ArrayListSizeAppender.logDebug("startTaskIfNeede  item is not visible index = ", offset, TAG);
            return null;
        }
        Path path = getPathAt(offset);
        ImageEntry entry = entries.get(path);
        if (entry == null) {
            GLog.d(TAG, "startTaskIfNeeded() entry is null, path = " + path);
            return null;
        }
        // Reads the ring buffer slot directly. This is the same item getPathAt just used.
        MediaItem item = itemCache[offset % mDataCacheSize];
        if (item == null) {
            GLog.d(TAG, "startTaskIfNeeded() item is null");
            return null;
        }
        // The item's data version decides whether an existing task or result is still current.
        long version = item.getDataVersion();

        // An in-flight task for the same version is returned unchanged. That makes
        // updateImageRequests stop at this step and keeps the task from being cancelled there.
        if (which == BIT_SCREEN_NAIL && entry.screenNailFuture != null && entry.screenNailVersion == version) {
            return entry.screenNailFuture;
        }

        if (which == BIT_FULL_IMAGE && entry.fullImageFuture != null && entry.fullImageVersion == version) {
            return entry.fullImageFuture;
        }

        if (which == BIT_FULL_IMAGE && !(item instanceof LocalVideo) && entry.originScreenNailFuture != null && entry.originVersion == version) {
            return entry.originScreenNailFuture;
        }
        if (which == BIT_FULL_IMAGE && entry.playerFuture != null && entry.playerVersion == version) {
            return entry.playerFuture;
        }
        // Check if the version of screen nail has changed.
        if (which == BIT_SCREEN_NAIL && entry.screenNailVersion != version) {
            // A new version with an unchanged cache key keeps the current screen nail. The stored
            // version stays old, and the existing future, possibly null, is returned.
            byte[] cacheKey = getCacheKey(item);
            if (Arrays.equals(entry.screenNailKey, cacheKey) && entry.screenNailVersion != INVALID_DATA_VERSION) {
                GLog.i(TAG, "Non-essential information update, the ScreenNail does not need to be reload");
                return entry.screenNailFuture;
            }
            // Version and key are recorded before submitting, so a repeated call for the same
            // version returns the new future instead of starting another.
            entry.screenNailVersion = version;
            entry.screenNailKey = getCacheKey(item);
            // The flag is true only for the first request made from the camera:
            // pendingFirstRequest is set and nothing has been requested yet. ScreenNailJob copies
            // it into preferPreTile.
            entry.screenNailFuture = submitScreenNailTask(item, item, !hasRequested && pendingFirstRequest);
            return entry.screenNailFuture;
        }

        // Region decoder for items that support tile decoding.
        if (which == BIT_FULL_IMAGE && entry.fullImageVersion != version
                && ((item.getSupportedOperations() & 0x40L) != 0) && !MediaItemUtils.isLargeItem(item)
                && FastCaptureUtils.isOriginal(item)) {
            // The same key check as for screen nails, but it returns null, so updateImageRequests
            // moves on to the next plan step.
            byte[] cacheKey = getCacheKey(item);
            if (Arrays.equals(entry.fullImageKey, cacheKey) && entry.fullImageVersion != INVALID_DATA_VERSION) {
                GLog.i(TAG, "Non-essential information update, the FullImage does not need to be reload");
                return null;
            }
            // If the current image's pre-tile decoder cannot decode several regions, region
            // decoders are started only for the current item.
            PreTileDecoder nowPreTileDecoder = getPreTileDecoder(getCurrentIndex());
            if (nowPreTileDecoder != null && (!nowPreTileDecoder.isSupportMultiRegionDecode())) {
                if (offset != getCurrentIndex()) {
                    GLog.i(TAG, "startTaskIfNeeded, current image doesn't support MultiRegionDecode, other FullImage tasks will not execute");
                    return null;
                }
            }
            entry.fullImageVersion = version;
            // From the camera, the next region decoder is built for pre-draw while preferPreTile
            // is still true. The flag is then cleared, so later decoders are not.
            if (this.isFromCamera && this.preferPreTile) {
                this.preferPreTile = false;
                entry.fullImageFuture = submitFullImageTask(item, item, true);
            } else {
                entry.fullImageFuture = submitFullImageTask(item, item, false);
            }
            return entry.fullImageFuture;
        }

        // Player for playable items.
        if (which == BIT_FULL_IMAGE && entry.playerVersion != version && ((item.getSupportedOperations() & 0x80L) != 0)) {
            // Compared against fullImageKey, which updateAVPlayer sets to the cache key once a
            // player exists.
            byte[] cacheKey = getCacheKey(item);
            if (Arrays.equals(entry.fullImageKey, cacheKey) && entry.playerVersion != INVALID_DATA_VERSION) {
                GLog.i(TAG, "Non-essential information update, the player does not need to be rebuilt");
                return null;
            }
            // Where only one codec is supported, a player is only prepared for the current item.
            // Neighbours return null here.
            if (VideoUtils.isOnlySupportSingleCodec() && offset != currentIndex) {
                GLog.i(TAG, "The current platform only prepares the player for the current picture");
                return null;
            }
            entry.playerVersion = version;
            entry.playerFuture = submitAVPlayerTask(item, item);
            return entry.playerFuture;
        }

        // Larger screen nail for images without tile decoding that exceed the full thumbnail size.
        if (which == BIT_FULL_IMAGE
                && !(item instanceof LocalVideo)
                && entry.originVersion != version
                && (((item.getSupportedOperations() & 0x40L) == 0)
                || MediaItemUtils.isLargeItem(item))
                && Math.max(item.getWidth(), item.getHeight())
                > ThumbnailSizeUtils.getTargetSizeInType(ThumbnailSizeUtils.getFullThumbnailKey())) {
            // Requested for items that are not LocalVideo, that lack the 0x40 bit or are large
            // items, and whose long side exceeds the full-thumbnail target size. For example, a
            // 4000 x 3000 image qualifies whenever that target is below 4000.
            entry.originVersion = version;
            entry.originScreenNailFuture = submitOriginScreenNailTask(item, item);
            return entry.originScreenNailFuture;
        }
        return null;
    }

    /**
     * Update current index
     * @param index Current index value
     */
    public final void updateCurrentIndex(int index) {
        // Negative or unchanged indexes are ignored. The order matters: the windows move first so
        // the ring buffer and visible range match the new index. Then entries are rebuilt,
        // requests restarted and the tile provider pointed at the new entry. The view is told how
        // items shifted last.
        if (index < 0) {
            return;
        }
        BitmapSizeAppender.logIntMessage(LogMessageBuilder.newBuilderWithInt(
                "updateCurrentIndex, mIndex = ", index, ", mCurrentIndex = "), currentIndex, TAG);
        if (currentIndex == index) {
            return;
        }
        currentIndex = index;
        currentIndexChanged = true;

        updateDataWindow();

        // currentPath becomes null when the new slot is not loaded yet. updateImageRequests then
        // returns early until the slot is filled.
        MediaItem item = itemCache[index % mDataCacheSize];
        currentPath = item == null ? null : item.getPath();

        updateImageCache();
        updateImageRequests();
        updateTileProvider();
        if (dataListener != null) {
            dataListener.onPhotoChanged(index, currentPath);
        }
        fireDataChange();
        this.checkIfNeedGetDownloadState(item);
    }

    /**
     * Update the information about the image cache, and remove cached information if the cached data is not within the scope of the image page change
     */
    public final void updateImageCache() {
        // Starts from every existing path and drops those still visible. What remains afterwards
        // lies outside the visible window and is released below.
        HashSet<Path> toBeRemoved = new HashSet<Path>(this.entries.keySet());
        for (int i = this.visibleStart; i < this.visibleEnd; ++i) {
            MediaItem item = this.itemCache[i % this.mDataCacheSize];
            if (item == null) {
                continue;
            }

            Path path = item.getPath();
            ImageEntry entry = this.entries.get(path);
            toBeRemoved.remove(path);
            if (entry != null) {
                // For example, with currentIndex 10 the visible items are 7 to 13. Items 9, 10 and
                // 11 keep region decoders and players, while 7, 8, 12 and 13 lose them.
                if (Math.abs(i - this.currentIndex) > 1) {
                    // Full images are kept only in [currentIndex - 1, currentIndex + 1];
                    // cancel pending tasks, release resource, and reset the version number
                    if (entry.fullImageFuture != null) {
                        GLog.v(TAG, "updateImageCache, cancel FullImageJob cause out of [-1, 1], item is " + path);
                        entry.fullImageFuture.cancel(false);
                        entry.fullImageFuture = null;
                    }
                    if (entry.preTileDecoder != null) {
                        GLog.v(TAG, "updateImageCache, stop decode PreScreennail cause out of [-1, 1], item is " + path);
                        entry.preTileDecoder.stopDecode(true);
                        entry.preTileDecoder = null;
                    }
                    if (entry.playerFuture != null) {
                        GLog.d(TAG, "updateImageCache, cancel AVPlayerJob cause out of [-1, 1], item is " + path);
                        entry.playerFuture.cancel(false);
                        entry.playerFuture = null;
                    }
                    if (entry.player != null) {
                        GLog.d(TAG, "updateImageCache, release AVPlayer cause out of [-1, 1], item is " + path);
                        entry.player.reset();
                        entry.player.release();
                        entry.player = null;
                    }
                    if (entry.fullImage != null) {
                        IRegionDecoder fullImage = entry.fullImage;
                        // The region decoder is handed to a RegionDecoderDestroyJob on the worker
                        // session instead of being closed on this thread.
                        this.workerSession.submit(new RegionDecoderDestroyJob(fullImage, 0));
                        GLog.d(TAG, "updateImageCache, drop FullImage(RegionDecoder) cause out of [-1, 1], item is " + path);
                    }
                    // Resetting the versions lets startTaskIfNeeded request these again once the
                    // item returns to [-1, 1].
                    entry.fullImage = null;
                    entry.fullImageVersion = INVALID_DATA_VERSION;
                    entry.playerVersion = INVALID_DATA_VERSION;
                }
                // When the version changed, the current placeholder is resized to the item's new
                // dimensions while a new screen nail loads.
                if (entry.screenNailVersion != item.getDataVersion()) {
                    if (ModifyList.SWITHER_TILE_SCREENNAIL) {
                        if (entry.screenNail instanceof TiledScreenNail) {
                            TiledScreenNail s = (TiledScreenNail) entry.screenNail;
                            s.updatePlaceholderSize(item.getWidth(), item.getHeight());
                        }
                    } else {
                        if (entry.screenNail instanceof BitmapScreenNail) {
                            BitmapScreenNail s = (BitmapScreenNail) entry.screenNail;
                            s.updatePlaceholderSize(item.getWidth(), item.getHeight());
                        }
                    }
                }
                if (Math.abs(i - this.currentIndex) > 0) {
                    // Origin screen nails are kept only for the current item;
                    // cancel pending tasks, release resource, and reset the version number
                    if (entry.originScreenNailFuture != null) {
                        entry.originScreenNailFuture.cancel(false);
                        entry.originScreenNailFuture = null;
                    }
                    if (entry.originScreenNail != null) {
                        entry.originScreenNail.recycle();
                        entry.originScreenNail = null;
                    }
                    entry.originVersion = INVALID_DATA_VERSION;
                }
            } else {
                // A new entry starts with every version invalid, so startTaskIfNeeded submits work
                // for it.
                entry = new ImageEntry();
                // Coming from the camera: show the camera thumbnail as a temporary screen nail.
                if (this.isFromCamera) {
                    // Original items skip the camera thumbnail. With a shared thumbnail, an
                    // original item still uses it if it is the loaded item at absolute index 0.
                    // Without a shared thumbnail, the binder is also cleared.
                    boolean skipCameraThumb;
                    if (sharedElementThumb != null) {
                        skipCameraThumb = FastCaptureUtils.isOriginal(item) && (getLoadedMediaItem(0) != item);
                    } else if (FastCaptureUtils.isOriginal(item)) {
                        if (cameraBinder != null) {
                            cameraBinder = null;
                        }
                        skipCameraThumb = true;
                    } else {
                        skipCameraThumb = false;
                    }
                    if (!skipCameraThumb && (cameraBinder != null || sharedElementThumb != null)) {
                        HashMap<String, Bitmap> bitmapMap = getBitmapMapFromCamera();
                        if (bitmapMap != null && !bitmapMap.isEmpty()) {
                            // A tempBitmap is preferred. Otherwise a quickBitmap is used. Both
                            // setters copy the bitmap, so every bitmap in the map is recycled
                            // afterwards.
                            Bitmap bitmap = bitmapMap.get("tempBitmap");
                            if (bitmap != null) {
                                setCameraTmpScreenNail(entry, bitmap, item);
                            } else {
                                bitmap = bitmapMap.get("quickBitmap");
                                setCameraQuickScreenNail(entry, bitmap, item);
                            }
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            if (cameraBinder != null) {
                                cameraBinder = null;
                            }
                            for (Bitmap cachedBitmap : bitmapMap.values()) {
                                if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                                    cachedBitmap.recycle();
                                }
                            }
                            bitmapMap.clear();
                        }
                    }
                }

                // Only the insertion is locked. The entry is fully set up before other threads can
                // see it.
                synchronized (this.entryLock) {
                    this.entries.put(path, entry);
                }
            }
        }

        // Clear the data that is no longer needed.
        for (Path path : toBeRemoved) {
            // The removal is locked, and the release of its resources below runs outside the lock.
            ImageEntry entry;
            synchronized (this.entryLock) {
                entry = entries.remove(path);
            }
            if (entry.fullImageFuture != null) {
                entry.fullImageFuture.cancel(false);
            }
            if (entry.preTileDecoder != null) {
                entry.preTileDecoder.stopDecode(true);
                entry.preTileDecoder = null;
            }
            if (entry.screenNailFuture != null) {
                entry.screenNailFuture.cancel(false);
            }
            if (entry.screenNail != null) {
                entry.screenNail.recycle();
            }
            if (entry.playerFuture != null) {
                entry.playerFuture.cancel(false);
                entry.playerFuture = null;
            }
            if (entry.player != null) {
                entry.player.reset();
                entry.player.release();
                entry.player = null;
            }
            if (entry.originScreenNailFuture != null) {
                entry.originScreenNailFuture.cancel(false);
            }
            if (entry.originScreenNail != null) {
                entry.originScreenNail.recycle();
                entry.originScreenNail = null;
            }
        }
        // The texture queue is rebuilt for the new set of entries.
        if (ModifyList.SWITHER_TILE_SCREENNAIL) {
            updateTiledScreenNails();
        }
    }

    /**
     * Decode the shared element thumbnail passed from the camera
     * @return bitmap map keyed by bitmap type, or null if there is no thumbnail to use
     */
    private HashMap<String, Bitmap> getBitmapMapFromCamera() {
        // Returns null while a camera binder is set or when no shared thumbnail exists. Otherwise
        // it decodes the thumbnail bytes and rotates them by sharedElementThumbOrientation into
        // the tempBitmap slot.
        if (cameraBinder != null || sharedElementThumb == null) {
            GLog.d(TAG, "getBitmapMapFromCamera getCameraBitmap() is null");
            return null;
        }
        HashMap<String, Bitmap> bitmapMap = new HashMap<>();
        byte[] thumb = sharedElementThumb;
        bitmapMap.put("tempBitmap", BitmapUtils.rotateBitmap(BitmapFactory.decodeByteArray(thumb, 0, thumb.length),
                sharedElementThumbOrientation, true));
        return bitmapMap;
    }

    /**
     * Set a screen nail made from the quick image bitmap
     * @param entry entry to set the screen nail on
     * @param quickBitmap Quick image bitmap data
     * @param item item data
     */
    private void setCameraQuickScreenNail(ImageEntry entry, Bitmap quickBitmap, MediaItem item) {
        if (quickBitmap == null || quickBitmap.isRecycled()) {
            GLog.d(TAG, "setCameraQuickScreenNail bitmap is null or isRecycled");
            return;
        }
        // A mutable copy is used because the caller recycles the source bitmap right after this
        // call.
        Bitmap mutableBitmap = quickBitmap.copy(quickBitmap.getConfig(), true);
        if (mutableBitmap == null) {
            GLog.d(TAG, "setCameraQuickScreenNail mutableBitmap is null");
            return;
        }
        String filePath = item.getFilePath();
        boolean isQuickFileName = FastCaptureUtils.isQuickFile(filePath, item.getTagFlags());
        String fileName = FilePathUtils.getTitle(filePath);
        ImageData imageData = new ImageData(mutableBitmap);
        // Quick files are also stored under their title, so the screen nail of the matching full
        // file can later be combined with this data.
        if (isQuickFileName) {
            synchronized (entryLock) {
                quickImageDataMap.put(fileName, imageData);
            }
        }
        // The 65536 support-format flag sets isOpaque, and the screen nail receives its negation.
        boolean isOpaque = item.getSupportFormat(65536) == 65536;
        entry.screenNail = new BitmapScreenNail(imageData, 0, !isOpaque);
        GLog.d(TAG, "setCameraQuickScreenNail quickBitmap");
    }

    /**
     * Set a screen nail made from the temp image bitmap
     * @param entry entry to set the screen nail on
     * @param tempBitmap Temp image bitmap data
     * @param item item data
     */
    private void setCameraTmpScreenNail(ImageEntry entry, Bitmap tempBitmap, MediaItem item) {
        if (tempBitmap == null || tempBitmap.isRecycled()) {
            GLog.d(TAG, "setCameraTmpScreenNail bitmap is null or isRecycled ");
            return;
        }
        // A copy is used because the caller recycles the source bitmap.
        Bitmap mutableBitmap = tempBitmap.copy(tempBitmap.getConfig(), true);
        if (mutableBitmap == null) {
            GLog.d(TAG, "setCameraTmpScreenNail mutableBitmap is null");
            return;
        }
        // With blurred loading, the copy is shrunk to a long side of 128 and blurred with radius
        // 15 before it is shown.
        if (FeatureUtils.isSupportBlurredLoading()) {
            Bitmap zoomBitmap = BitmapUtils.resizeByLongSide(mutableBitmap, 128, true);
            mutableBitmap = BlurHelper.getInstance(androidContext).createBlurBitmap(zoomBitmap, 15.0F);
        }
        boolean isOpaque = item.getSupportFormat(65536) == 65536;
        entry.screenNail = new BitmapScreenNail(new ImageData(mutableBitmap), 0, !isOpaque);
        GLog.d(TAG, "setCameraTmpScreenNail tempBitmap");
    }

    /**
     * Update image request information
     */
    public final synchronized void updateImageRequests() {
        // Walks requestPlan and stops at the first step that yields a task. Each job's completion
        // handler calls this again, so tasks for the current item and its neighbours run one after
        // another.
        GLog.d(TAG, "updateImageRequests mIsActive is " + isActive);
        if (!isActive) {
            return;
        }

        int current = currentIndex;
        // Nothing is requested until the current ring buffer slot holds the item currentPath
        // names.
        if (itemCache[current % mDataCacheSize] == null || !currentPath.equals(itemCache[current % mDataCacheSize].getPath())) {
            GLog.d(TAG, "updateImageRequests -> item == null -> "
                    + (itemCache[current % mDataCacheSize] == null));
            return;
        }

        Future<?> task = null;
        for (int i = 0; i < requestPlan.length; ++i) {
            int offset = requestPlan[i].mOffset;
            int which = requestPlan[i].mWhich;
            if (which == BIT_FULL_IMAGE && !this.needFullImage) {
                GLog.d(TAG, "updateImageRequests -> item BIT_FULL_IMAGE and not mNeedFullImage");
                continue;
            }
            // Until the spread animation stops, only offset-0 steps are served.
            if (this.isSpreedAnimStopped || offset == 0) {
                // First camera pass, traced: preferPreTile is set false, offset 0 passes, and
                // pendingFirstRequest is set because hasRequested is false. The screen nail task
                // therefore gets true, and ScreenNailJob sets preferPreTile back to true. The next
                // pass then builds the region decoder for pre-draw.
                if (this.isFromCamera && !this.hasCameraRequest) {
                    this.preferPreTile = false;
                    if (offset != 0) {
                        GLog.d(TAG, "updateImageRequests ->  SupportedOperations");
                        continue;
                    }
                    if (!this.hasRequested) {
                        this.pendingFirstRequest = true;
                    }
                    this.hasCameraRequest = true;
                }
                task = startTaskIfNeeded(offset + current, which);
                this.hasRequested = true;
                // A returned task ends the walk, whether it was started now or already running.
                // Later steps wait for the next call.
                if (task != null) {
                    break;
                }
            } else {
                GLog.d(TAG, "updateImageRequests -> not mInSpreedAnimClose");
            }
        }

        // Every other screen nail, full image and origin future is cancelled and its version
        // reset, so it can be requested again later. Player futures are left running.
        for (Map.Entry<Path, ImageEntry> entry : this.entries.entrySet()) {
            ImageEntry imageEntry = entry.getValue();
            if (imageEntry.screenNailFuture != null && imageEntry.screenNailFuture != task) {
                GLog.v(TAG, "updateImageRequests, cancel ScreenNailJob cause out of [-1, 1], item is " + entry.getKey());
                imageEntry.screenNailFuture.cancel(false);
                imageEntry.screenNailFuture = null;
                imageEntry.screenNailVersion = INVALID_DATA_VERSION;
            }
            if (imageEntry.fullImageFuture != null && imageEntry.fullImageFuture != task) {
                GLog.v(TAG, "updateImageRequests, cancel FullImageJob cause out of [-1, 1], item is " + entry.getKey());
                imageEntry.fullImageFuture.cancel(false);
                imageEntry.fullImageFuture = null;
                imageEntry.fullImageVersion = INVALID_DATA_VERSION;
            }
            if (imageEntry.originScreenNailFuture != null && imageEntry.originScreenNailFuture != task) {
                GLog.d(TAG, "updateImageRequests, cancel OriginScreenNailJob cause out of [-1, 1], item is " + entry.getKey());
                imageEntry.originScreenNailFuture.cancel(false);
                imageEntry.originScreenNailFuture = null;
                imageEntry.originVersion = INVALID_DATA_VERSION;
            }
        }
    }

    @Override
    public void moveTo(int index) {
        updateCurrentIndex(index);
    }

    /**
     * Prepare the texture unit for drawing
     */
    public final void updateTiledScreenNails() {
        // Queues textures in the order 0, +1, -1, +2, -2 up to ±6, so the current item comes
        // first. uploadPendingTexture skips offsets outside the visible window.
        if (ModifyList.SWITHER_TILE_SCREENNAIL && textureUploader != null) {
            textureUploader.clear();
        }
        uploadPendingTexture(0);
        for (int i = 1; i < IMAGE_CACHE_SIZE; ++i) {
            uploadPendingTexture(i);
            uploadPendingTexture(-i);
        }
    }

    /**
     * Create an empty placeholder ScreenNail for the item: a GifScreenNail for gif items,
     * otherwise a BitmapScreenNail or a TiledScreenNail depending on SWITHER_TILE_SCREENNAIL.
     * @param placeholderMediaItem item to create the placeholder for
     * @return placeholder screen nail
     */
    public ScreenNail newPlaceholderScreenNail(MediaItem placeholderMediaItem) {
        // The placeholder carries the item's width and height but no pixels. updateScreenNail
        // later combines the loaded screen nail into it.
        int width = placeholderMediaItem.getWidth();
        int height = placeholderMediaItem.getHeight();
        boolean isOpaque = placeholderMediaItem.getSupportFormat(65536) == 65536;
        if (isGifItem(placeholderMediaItem)) {
            return new GifScreenNail(width, height, placeholderMediaItem, !isOpaque);
        }
        if (!ModifyList.SWITHER_TILE_SCREENNAIL) {
            return new BitmapScreenNail(width, height, 0, !isOpaque);
        }
        return new TiledScreenNail(androidContext, width, height, 0, !isOpaque);
    }

    public void notifyDataSetChanged() {
        // Also ends any pauseReload window. While paused, the reload request is dropped because
        // there is no thread.
        isPauseReload = false;
        if (reloadThread != null) {
            reloadThread.requestReload();
        }
    }

    /**
     * Update the data window according to size and currentIndex to judge whether it is necessary to refresh the data or not
     */
    public final void updateDataWindow() {
        // Example with size 100 and currentIndex 50: the visible window is [47, 54) and the target
        // cache window is [34, 66). With size 7 or less, start is 0 and the window covers every
        // item.
        int start = MathUtil.clamp(currentIndex - SCREEN_NAIL_MAX, 0, Math.max(
                0, size - SCREEN_NAIL_DATA_BUFFER_SIZE));
        int end = Math.min(size, start + SCREEN_NAIL_DATA_BUFFER_SIZE);

        if (visibleStart == start && visibleEnd == end) {
            return;
        }

        visibleStart = start;
        visibleEnd = end;

        int bufferST = MathUtil.clamp(currentIndex - mDataCacheSize / 2, 0, Math.max(
                0, size - mDataCacheSize));
        int bufferEd = Math.min(size, bufferST + mDataCacheSize);
        // A reload happens only when the cache no longer covers the visible window, or the target
        // start moved more than 16 away. For example, a cache of [24, 56) still covers [47, 54),
        // and 34 - 24 = 10 is not above 16, so nothing reloads.
        if (cacheStart > visibleStart
                || cacheEnd < visibleEnd
                || Math.abs(bufferST - cacheStart) > mDataCacheSize / 2) {
            // Slots outside the new target window are emptied. GetUpdateInfoTask then sees null
            // slots and reports a change.
            for (int buffer = cacheStart; buffer < cacheEnd; ++buffer) {
                if (buffer < bufferST || buffer >= bufferEd) {
                    itemCache[buffer % mDataCacheSize] = null;
                }
            }
            cacheStart = bufferST;
            cacheEnd = bufferEd;
            if (reloadThread != null) {
                // Outside the first load, the index is remembered so UpdateContentTask can tell
                // whether it moved.
                if (!isInitialLoad) {
                    lastIndexBeforeUpdate = currentIndex;
                }
                reloadThread.requestReload();
            }
        }
    }

    /**
     * Update information to imagetile display information
     * @param entry data information
     */
    public final void applyEntryToTileProvider(ImageEntry entry) {
        // Chooses in order: region decoder, player, origin screen nail, plain screen nail. Without
        // a screen nail the provider is cleared, and it is marked failed if the entry failed.
        ScreenNail screenNail = entry.screenNail;
        IRegionDecoder regionDecoder = entry.fullImage;
        AVPlayer player = entry.player;

        GLog.d(TAG, "[updateTileProvider] entry = " + entry);
        if (screenNail != null) {
            if (regionDecoder != null) {
                // The full size is read from the decoder once and cached in the entry. A size that
                // is not positive falls back to the screen nail's size and sets no region decoder.
                if (entry.fullWidth == 0 || entry.fullHeight == 0) {
                    entry.fullWidth = regionDecoder.getWidth();
                    entry.fullHeight = regionDecoder.getHeight();
                }

                if (entry.fullHeight > 0 && entry.fullWidth > 0) {
                    tileProvider.setScreenNail(screenNail, entry.fullWidth, entry.fullHeight);
                    tileProvider.setRegionDecoder(regionDecoder, entry.fullWidth, entry.fullHeight);
                } else {
                    int width = screenNail.getWidth();
                    int height = screenNail.getHeight();
                    tileProvider.setScreenNail(screenNail, width, height);
                    GLog.w(TAG, String.format(Locale.ENGLISH, "[updateTileProvider] the full image size is (%d, %d) from the RegionDecoder", entry.fullWidth, entry.fullHeight));
                }
            } else if (player != null) {
                if (entry.fullWidth == 0 || entry.fullHeight == 0) {
                    entry.fullWidth = player.getVideoWidth();
                    entry.fullHeight = player.getVideoHeight();
                }

                if (entry.fullWidth > 0 && entry.fullHeight > 0) {
                    tileProvider.setScreenNail(screenNail, entry.fullWidth, entry.fullHeight);
                    tileProvider.setAVPlayer(player, entry.fullWidth, entry.fullHeight);
                } else {
                    // If the player reports no usable size, the player is set with the screen
                    // nail's dimensions and the screen nail itself is not passed to the provider.
                    tileProvider.setAVPlayer(player, entry.screenNail.getWidth(), entry.screenNail.getHeight());
                    GLog.w(TAG, String.format(Locale.ENGLISH, "[updateTileProvider] the full video size is (%d, %d) from the AVPlayer", entry.screenNail.getWidth(), entry.screenNail.getHeight()));
                }
            } else {
                if (entry.originScreenNail != null) {
                    int width = entry.originScreenNail.getWidth();
                    int height = entry.originScreenNail.getHeight();
                    tileProvider.setScreenNail(entry.originScreenNail, width, height);
                    GLog.d(TAG, "[updateTileProvider] entry.OriginScreenNail is not null");
                } else {
                    int width = screenNail.getWidth();
                    int height = screenNail.getHeight();
                    tileProvider.setScreenNail(screenNail, width, height);
                    GLog.d(TAG, "[updateTileProvider] entry.fullImage is null, maybe video or " +
                            "something which isn't supported by region decoding");
                }
            }
        } else {
            tileProvider.clear();
            if (entry.failToLoad) {
                tileProvider.setFailedToLoad();
            }
        }
    }

    @Override
    public void pause() {
        // Runs once per resume. It stops both threads, unregisters the content listener, cancels
        // loads and keeps or releases entries depending on backup caching.
        GLog.v(TAG, "pause(), mIsActive = " + isActive);
        if (!isActive)
            return;
        isActive = false;

        // The reload thread is told to stop and woken. It leaves its loop when the pass in
        // progress ends.
        if (reloadThread != null) {
            synchronized (reloadThread) {
                reloadThread.mActive = false;
                reloadThread.notifyAll();
            }
            reloadThread = null;
        }
        if (downloadStateThread != null) {
            downloadStateThread.interrupt();
            downloadStateThread = null;
        }

        mediaSet.unregisterContentListener(this.contentListener);
        ArrayList<ImageEntry> imageCacheEntries = new ArrayList<ImageEntry>();
        // Loading futures are cancelled and versions reset so they load again after resume.
        // Entries with players are kept with their screen nail version reset.
        for (ImageEntry entry : this.entries.values()) {
            if (entry.fullImageFuture != null) {
                entry.fullImageFuture.cancel(false);
                entry.fullImageVersion = -1;
            }
            if (entry.playerFuture != null) {
                entry.playerFuture.cancel(false);
                entry.playerVersion = -1;
            }
            if (entry.player != null) {
                entry.screenNailVersion = INVALID_DATA_VERSION;
                imageCacheEntries.add(entry);
            }
            if (entry.screenNailFuture != null) {
                entry.screenNailFuture.cancel(false);
            }
            if (entry.screenNail != null) {
                if (LowMemUtils.isAllowBackupCache()) {
                    // A screen nail survives only with backup caching, and only if
                    // keepScreenNailOnPause is set or it is the one the tile provider shows, and
                    // it has a bitmap. Every other screen nail is recycled.
                    if (this.keepScreenNailOnPause || (this.tileProvider.getCurrentScreenNail() != null && this.tileProvider.getCurrentScreenNail().equals(entry.screenNail))) {
                        if (entry.screenNail instanceof BitmapScreenNail) {
                            if (((BitmapScreenNail) entry.screenNail).getBitmap() != null) {
                                imageCacheEntries.add(entry);
                            }
                        } else if ((entry.screenNail instanceof TiledScreenNail) && ((TiledScreenNail) entry.screenNail).getBitmap() != null) {
                            imageCacheEntries.add(entry);
                        }
                    } else {
                        entry.screenNail.recycle();
                    }
                } else {
                    entry.screenNail.recycle();
                }
            }
            if (entry.originScreenNailFuture != null) {
                entry.originScreenNailFuture.cancel(false);
            }
            if (entry.originScreenNail != null) {
                if (LowMemUtils.isAllowBackupCache()) {
                    // An origin screen nail is only kept for the entry whose screen nail the tile
                    // provider shows.
                    if (entry.screenNail == null || this.tileProvider.getCurrentScreenNail() == null || !this.tileProvider.getCurrentScreenNail().equals(entry.screenNail)) {
                        entry.originScreenNail.recycle();
                    }
                } else {
                    entry.originScreenNail.recycle();
                }
            } else {
                entry.originVersion = -1;
            }
            // Pre-tile decoding stops in every case. The decoder is only destroyed when backup
            // caching is off.
            if (entry.preTileDecoder != null) {
                if (!LowMemUtils.isAllowBackupCache()) {
                    entry.preTileDecoder.stopDecode(true);
                    entry.preTileDecoder.destroy();
                    entry.preTileDecoder = null;
                } else {
                    entry.preTileDecoder.stopDecode(true);
                }
            }
        }
        if (LowMemUtils.isAllowBackupCache()) {
            if (imageCacheEntries.size() > 0) {
                HashMap<Path, ImageEntry> imageCache = new HashMap<Path, ImageEntry>();
                for (ImageEntry entryValue : imageCacheEntries) {
                    // Paths are recovered by matching values with equals. ImageEntry does not
                    // override equals, so this is an identity match.
                    for (Map.Entry<Path, ImageEntry> entryTemp : this.entries.entrySet()) {
                        if (entryValue.equals(entryTemp.getValue())) {
                            GLog.d(TAG, LogMessageBuilder.newLogBuilder("add:").append(entryTemp.getKey().getSuffix())
                                    .append(", entry:").append(entryTemp.getValue()).toString());
                            imageCache.put(entryTemp.getKey(), entryTemp.getValue());
                            break;
                        }
                    }
                }
                synchronized (this.entryLock) {
                    this.entries.clear();
                    this.entries.putAll(imageCache);
                }
            } else {
                synchronized (this.entryLock) {
                    this.entries.clear();
                }
                // When nothing is kept, the tile provider is cleared too, so hasCurrentImageCached
                // reports false.
                this.tileProvider.clear();
            }
        } else {
            synchronized (this.entryLock) {
                this.entries.clear();
            }
            this.tileProvider.clear();
        }
        if (ModifyList.SWITHER_TILE_SCREENNAIL) {
            this.textureUploader.clear();
            TiledTexture.freeResources();
        }
        if (quickImageDataMap != null) {
            synchronized (entryLock) {
                for (ImageData imageData : quickImageDataMap.values()) {
                    Bitmap bitmap = imageData.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                quickImageDataMap.clear();
            }
        }
        if (cameraBinder != null) {
            cameraBinder = null;
        }
    }

    /**
     * Ignore content changes until 1s after the last call
     */
    public void pauseReload() {
        isPauseReload = true;
        if (null == pauseReloadTask) {
            pauseReloadTask = new PauseReloadTask();
        }
        // removeCallbacks before postDelayed keeps at most one pending PauseReloadTask.
        mainHandler.removeCallbacks(pauseReloadTask);
        mainHandler.postDelayed(pauseReloadTask, 1000L);
    }

    /**
     * Load texture content under the corresponding index position
     * @param offset Index value
     */
    public final void uploadPendingTexture(int offset) {
        // offset is relative. Only tiled screen nails whose texture exists and is not ready are
        // queued.
        int index = currentIndex + offset;
        if (index < visibleStart || index >= visibleEnd) {
            return;
        }
        MediaItem item = getLoadedMediaItem(index);
        if (item == null) {
            return;
        }
        ImageEntry entry = entries.get(item.getPath());
        if (entry == null) {
            return;
        }
        if (ModifyList.SWITHER_TILE_SCREENNAIL) {
            if (entry.screenNail instanceof TiledScreenNail) {
                TiledTexture texture = ((TiledScreenNail) entry.screenNail).getTexture();
                if (texture == null || texture.isReady()) {
                    return;
                }
                TiledTexture.Uploader uploader = this.textureUploader;
                if (uploader != null) {
                    uploader.addTexture(texture);
                }
            }
        }
    }

    /**
     * Set whether the spread animation has stopped; while it runs only the current item is requested.
     * @param isSpreedAnimStopped new status
     */
    public void resetSpreedAnimStatus(boolean isSpreedAnimStopped) {
        this.isSpreedAnimStopped = isSpreedAnimStopped;
        GLog.v(TAG, "resetSpreedAnimStatus, status:" + isSpreedAnimStopped);
    }

    @Override
    public void resume() {
        // Marks active, registers the listener and rebuilds entries and requests. It then replaces
        // any reload and download threads with new ones. A new reload thread starts with a reload
        // requested. fireDataChange then reports the current window.
        GLog.v(TAG, "resume(), mIsActive = " + isActive);
        if (isActive) {
            return;
        }
        isActive = true;
        if (ModifyList.SWITHER_TILE_SCREENNAIL) {
            TiledTexture.prepareResources();
        }
        mediaSet.registerContentListener(contentListener);
        updateImageCache();
        updateImageRequests();
        // Any older reload thread is stopped first, so only one thread reloads.
        if (reloadThread != null) {
            synchronized (reloadThread) {
                reloadThread.mActive = false;
                reloadThread.notifyAll();
            }
            reloadThread = null;
        }
        reloadThread = new ReloadThread();
        reloadThread.start();

        if (downloadStateThread != null) {
            downloadStateThread.interrupt();
            downloadStateThread = null;
        }
        downloadStateThread = new DownloadStateThread("DownloadState", this);
        downloadStateThread.start();

        fireDataChange();
    }

    public void setCameraBinder(IBinder binder) {
        cameraBinder = binder;
    }

    /**
     * Set current photo according to current path and index hint
     * @param path Path of current media/photo
     * @param indexHint Current index hint
     */
    @Override
    public void setCurrentPhoto(Path path, int indexHint) {
        // Compared by identity. The same Path object returns at once.
        if (currentPath == path) {
            return;
        }
        GLog.d(TAG, "setCurrentPhoto, path = " + path + ", indexHint = " + indexHint);
        currentPath = path;
        currentIndex = indexHint;
        // While a focus hint path is pending, the index is not marked as changed, so the next
        // reload may move it.
        if (focusHintPath == null) {
            currentIndexChanged = true;
        }
        updateDataWindow();
        updateImageCache();
        fireDataChange();

        // We need to reload content if the path doesn't match.
        MediaItem item = getMediaItem(0);
        // If the cached slot holds another item, a reload is requested with the index remembered
        // so UpdateContentTask refreshes afterwards.
        if (item != null && !path.equals(item.getPath())) {
            if (reloadThread != null) {
                lastIndexBeforeUpdate = currentIndex;
                reloadThread.requestReload();
            }
        }
        this.checkIfNeedGetDownloadState(item);
    }


    public void setDataListener(DataListener listener) {
        dataListener = listener;
    }

    @Override
    public void setFocusHintDirection(int direction) {
        focusHintDirection = direction;
    }

    @Override
    public void setFocusHintPath(Path path) {
        focusHintPath = path;
    }

    public void setFromRecycle(boolean isFromRecycle) {
    }

    public void setIsFromSoloop(boolean isFromSoloop) {
        this.isFromSoloop = isFromSoloop;
    }

    public void setImageUpdatedRequestStatus(boolean status) {
    }

    @Override
    public void setNeedFullImage(boolean enabled) {
        needFullImage = enabled;
        // Requests are re-planned on the main handler instead of inline.
        mainHandler.sendEmptyMessage(MSG_NOTIFY_MEDIA_ITEM_NEED_FULL_IMAGE);
    }

    public void setSharedElementThumb(byte[] byteArray) {
        sharedElementThumb = byteArray;
    }

    public void setSharedElementThumbOrientation(int orientation) {
        sharedElementThumbOrientation = orientation;
    }

    @Override
    public void setSkipPath(Path path) {
        skipPath = path;
    }

    @Override
    public int size() {
        return size;
    }

    /**
     * Inform the program that the spread animation has stopped
     */
    public void stopSpreedAnim() {
        // Runs once. After it, neighbour offsets are also served by updateImageRequests.
        if (this.isSpreedAnimStopped) {
            return;
        }
        this.isSpreedAnimStopped = true;
        GLog.v(TAG, "stopSpreedAnim");
        updateImageCache();
        updateImageRequests();
    }

    /**
     * Submit a job that creates the player of the item
     *
     * @param item MediaItem
     * @param originalItem item whose entry receives the player
     * @return Future of the player
     */
    public Future<AVPlayer> submitAVPlayerTask(MediaItem item, MediaItem originalItem) {
        GLog.d(TAG, LogMessageBuilder.newLogBuilder("submitAVPlayerTask, item is ").append(item == null ? null : item.getPath()).toString());
        // The listener keeps originalItem, so the result is stored on that item's entry when the
        // worker session reports completion.
        AVPlayerListener future = new AVPlayerListener(originalItem);
        AVPlayerJob job = new AVPlayerJob(this.pictureContext.getAndroidContext(), item);
        return this.workerSession.submit(job, future);
    }

    /**
     * Submit a job that creates the region decoder of the item
     *
     * @param item MediaItem
     * @param originalItem item whose entry receives the decoder
     * @param isForPreDraw passed to the PreTileDecoder created for the item
     * @return Future of the region decoder
     */
    public Future<IRegionDecoder> submitFullImageTask(MediaItem item, MediaItem originalItem, boolean isForPreDraw) {
        boolean isSupportBitmapRegionDecoder;
        String mimeType = item != null ? item.getMimeType() : null;
        // Region-decoder support here means JPEG or WebP. isLocalSizedItem is that support, and
        // for a known item it also requires a bucket outside the screenshot buckets. For example,
        // PNG gives false, and JPEG in a screenshot bucket gives false.
        if (!MimeTypeUtils.isJpeg(mimeType) && !MimeTypeUtils.isWebp(mimeType)) {
            isSupportBitmapRegionDecoder = false;
        } else {
            isSupportBitmapRegionDecoder = true;
        }
        boolean isLocalSizedItem = isSupportBitmapRegionDecoder && this.pictureContext != null && item != null
                ? !BucketIdsCacheHelper.getScreenShotsBucketIds().contains(Integer.valueOf(item.getBucketId()))
                : isSupportBitmapRegionDecoder;
        GLog.d(TAG, LogMessageBuilder.newLogBuilder("submitFullImageTask, item is ").append(item == null ? "null" : item.getPath()).toString());
        FullImageListener future = new FullImageListener(originalItem, isForPreDraw, isLocalSizedItem);
        FullImageJob job = this.new FullImageJob(item);
        return this.workerSession.submit(job, future);
    }

    public Future<ScreenNail> submitOriginScreenNailTask(MediaItem item, MediaItem originalItem) {
        GLog.d(TAG, LogMessageBuilder.newLogBuilder("submitOriginScreenNailTask, item is ").append(item == null ? null : item.getPath()).toString());
        OriginScreenNailListener future = this.new OriginScreenNailListener(originalItem);
        OriginScreenNailJob job = this.new OriginScreenNailJob(item);
        return this.workerSession.submit(job, future);
    }

    public Future<ScreenNail> submitScreenNailTask(MediaItem item, MediaItem originalItem, boolean mHasCameraPreviewed) {
        GLog.d(TAG, LogMessageBuilder.newLogBuilder("submitScreenNailTask, item is ").append(item == null ? null : item.getPath()).toString());
        ScreenNailListener future = this.new ScreenNailListener(originalItem);
        // The third argument reaches ScreenNailJob, whose constructor stores it in preferPreTile
        // at submit time.
        ScreenNailJob job = this.new ScreenNailJob(item, mHasCameraPreviewed);
        return this.workerSession.submit(job, future);
    }

    /**
     * updateTileProvider
     */
    public void updateTileProvider() {
        // Points the tile provider at the current entry, or clears it when the current item has
        // none.
        ImageEntry entry = entries.get(getPathAt(currentIndex));
        if (entry == null) {
            tileProvider.clear();
            return;
        }
        applyEntryToTileProvider(entry);
    }

    @Override
    public ImageData getTile(IRegionDecoder decoder, int level, int x, int y, int tileWidth, int tileHeight,
                             int samplingSize, int borderSize, BitmapPools.IBitmapPool pool) {
        return tileProvider.getTile(decoder, level, x, y, tileWidth, tileHeight, samplingSize, borderSize, pool);
    }

    @Override
    public AVPlayer getPlayer() {
        return tileProvider.getPlayer();
    }

    @Override
    public ScreenNail getScreenNail() {
        return getScreenNail(0);
    }

    @Override
    public void reload() {
    }

    /**
     * Apply the result of a full image job to its entry
     */
    private void updateFullImage(MediaItem item, long dateModifiedInSec, Future<IRegionDecoder> future,
                                 boolean isForPreDraw, boolean isLocalSized) {
        Path path = item.getPath();
        ImageEntry entry = entries.get(path);
        // A result whose entry is gone, or whose future was replaced or cancelled to null, is
        // ignored.
        if (entry == null || entry.fullImageFuture != future) {
            return;
        }
        GLog.d(TAG, "updateFullImage\uff0c path = " + path);
        entry.fullImageFuture = null;
        // If the job threw, fullImage keeps its previous value.
        try {
            entry.fullImage = future.get();
        } catch (Exception e) {
            GLog.e(TAG, "updateFullImage: ", e);
        }
        // For large items a missing decoder resets fullImageVersion and re-plans requests before
        // anything else.
        if (entry.fullImage == null) {
            MediaObject mediaObject = path.getObject();
            if (mediaObject instanceof MediaItem && MediaItemUtils.isLargeItem((MediaItem) mediaObject)) {
                entry.fullImageVersion = INVALID_DATA_VERSION;
                updateImageRequests();
                return;
            }
        }
        if (entry.fullImage != null) {
            entry.fullImageKey = getCacheKey(item);
            boolean hasNewPreTileDecoder = false;
            if (preTilePool != null) {
                if (entry.preTileDecoder != null) {
                    entry.preTileDecoder.stopDecode(true);
                    entry.preTileDecoder = null;
                }
                int thumbWidth = -1;
                entry.fullWidth = entry.fullImage.getWidth();
                entry.fullHeight = entry.fullImage.getHeight();
                int fullWidth = entry.fullWidth;
                int fullHeight = entry.fullHeight;
                if (fullWidth > 0 && fullHeight > 0) {
                    // thumbWidth is the screen nail's width. Without a screen nail it is the
                    // target size scaled by width over the long side. For example, a 3000 x 4000
                    // portrait gets 3000 / 4000 = 0.75 of the target.
                    thumbWidth = entry.screenNail != null ? entry.screenNail.getWidth()
                            : (int) ((float) ThumbnailSizeUtils.getTargetSizeInType(ThumbnailSizeUtils.getFullThumbnailKey())
                            / Math.max(fullWidth, fullHeight) * fullWidth);
                } else {
                    GLog.w(TAG, LogMessageBuilder.newLogBuilder("updateFullImage, width or height is 0, path: ")
                            .append(path.getSuffix()).toString());
                }
                if (thumbWidth <= 0) {
                    GLog.w(TAG, LogMessageBuilder.newLogBuilder("updateFullImage, thumbWidth is 0, path: ")
                            .append(path.getSuffix()).toString());
                } else if (Math.max(0, MathUtil.ceilLog2((float) fullWidth / thumbWidth)) > 0) {
                    entry.preTileDecoder = new PreTileDecoder(path, dateModifiedInSec, entry.fullImage, pictureContext,
                            thumbWidth, photoView, TileImageView.TILE_POOL, workerSession, isForPreDraw, isLocalSized,
                            preTilePool);
                    entry.preTileDecoder.setDiskCacheEnable(PreTileUtils.shouldPreTileDiskCacheEnable(item.getMimeType()));
                    if (BitmapSharpEffectProcessor.SHARP_IMAGE_SUPPORT) {
                        entry.preTileDecoder.setBitmapEffectProcessor(sharpEffectProcessor);
                    }
                    hasNewPreTileDecoder = true;
                }
            }
            // Paths compared by identity. Only the current item updates the tile provider. A
            // neighbour with a new pre-tile decoder just redraws the view.
            if (path == getPathAt(currentIndex)) {
                applyEntryToTileProvider(entry);
                photoView.notifyImageChange(0);
            } else if (hasNewPreTileDecoder) {
                photoView.invalidate();
            }
        } else if (entry.screenNail == null) {
            ListAppender.appendBooleanAndLogDebug(new StringBuilder()
                    .append("updateFullImage, entry.screenNail is null! path = ").append(path)
                    .append(", mIsFromCamera = "), isFromCamera, TAG);
            if (isFromCamera) {
                entry.failToLoad = true;
            }
        }
        updateImageRequests();
    }

    /**
     * Apply the result of an origin screen nail job to its entry
     */
    private void updateOriginScreenNail(Path path, Future<ScreenNail> future) {
        // The result is stored only if the entry still waits for this future. Otherwise the unused
        // result is recycled.
        ImageEntry entry = entries.get(path);
        if (entry != null && entry.originScreenNailFuture == future) {
            entry.originScreenNailFuture = null;
            try {
                entry.originScreenNail = future.get();
            } catch (Exception e) {
                GLog.e(TAG, "updateOriginScreenNail: ", e);
            }
            if (entry.originScreenNail != null) {
                // A loaded origin screen nail clears both failure flags.
                entry.failToLoad = false;
                entry.showWaitDialog = false;
                if (path == getPathAt(currentIndex)) {
                    applyEntryToTileProvider(entry);
                    photoView.notifyImageChange(0);
                }
            }
            updateImageRequests();
        } else {
            ScreenNail screenNail = null;
            try {
                screenNail = future.get();
            } catch (Exception e) {
                GLog.e(TAG, "updateOriginScreenNail: ", e);
            }
            if (screenNail != null) {
                screenNail.recycle();
            }
        }
    }

    /**
     * Apply the result of a screen nail job to its entry
     */
    private void updateScreenNail(Path path, Future<ScreenNail> future, ImageData quickImageData) {
        // The future is read first, so a superseded result can still be recycled at the end.
        ImageEntry entry = entries.get(path);
        ScreenNail screenNail;
        try {
            screenNail = future.get();
        } catch (Exception e) {
            GLog.e(TAG, "updateScreenNail: path = " + path, e);
            screenNail = null;
        }
        if (entry != null && entry.screenNailFuture == future) {
            entry.screenNailFuture = null;
            // The loaded screen nail is merged into the existing placeholder. In bitmap mode the
            // quick image data is merged too.
            if (ModifyList.SWITHER_TILE_SCREENNAIL) {
                if (screenNail != null && entry.screenNail instanceof TiledScreenNail) {
                    screenNail = ((TiledScreenNail) entry.screenNail).combine(screenNail);
                }
            } else if (screenNail != null) {
                if (entry.screenNail instanceof BitmapScreenNail) {
                    screenNail = ((BitmapScreenNail) entry.screenNail).combine(screenNail, quickImageData);
                    // From the camera with quick data, the combined screen nail gets an alpha
                    // animation listener dispatching code 16 to this adapter.
                    if (isFromCamera && quickImageData != null) {
                        ((BitmapScreenNail) screenNail).setQuickPhotoAlphaAnimationListener(
                                new EditorCallbackDispatcher(this, 16));
                    }
                }
            }
            entry.showWaitDialog = false;
            if (screenNail == null) {
                GLog.d(TAG, "updateScreenNail, path = " + path + ", mIsFromCamera = " + isFromCamera + ", entry = " + entry);
                // The old screen nail is unusable when it is missing, or when it is a
                // BitmapScreenNail whose image data is null or recycled.
                boolean noUsableScreenNail;
                ScreenNail oldScreenNail = entry.screenNail;
                if (oldScreenNail != null) {
                    if (oldScreenNail instanceof BitmapScreenNail) {
                        ImageData imageData = oldScreenNail.getImageData();
                        noUsableScreenNail = imageData == null || imageData.isRecycled();
                    } else {
                        noUsableScreenNail = false;
                    }
                } else {
                    noUsableScreenNail = true;
                }
                // Failure is flagged only outside Soloop and camera entry, and only without a
                // usable screen nail. The key is cleared so the next pass does not treat the item
                // as unchanged.
                if (!isFromSoloop && !isFromCamera && noUsableScreenNail) {
                    entry.failToLoad = true;
                }
                entry.screenNailKey = null;
            } else {
                entry.failToLoad = false;
                entry.screenNail = screenNail;
            }
            // Notifies the view only when the path sits within offsets -3 to 3. A failed
            // LocalImage that is not beauty-read also gets the wait dialog flag.
            for (int i = -SCREEN_NAIL_MAX; i <= SCREEN_NAIL_MAX; ++i) {
                if (path != getPathAt(currentIndex + i)) {
                    continue;
                }
                if (entry.failToLoad) {
                    MediaItem item = getLoadedMediaItem(currentIndex + i);
                    if (item instanceof LocalImage && !((LocalImage) item).isBeautyRead()) {
                        entry.showWaitDialog = true;
                    }
                }
                if (i == 0) {
                    applyEntryToTileProvider(entry);
                }
                photoView.notifyImageChange(i);
                break;
            }
            // With quick image data from the camera, no new request pass starts here.
            if (quickImageData == null || !isFromCamera) {
                updateImageRequests();
            }
            if (ModifyList.SWITHER_TILE_SCREENNAIL) {
                updateTiledScreenNails();
            }
            return;
        }
        if (screenNail != null) {
            screenNail.recycle();
        }
    }

    /**
     * Apply the result of a player job to its entry
     */
    private void updateAVPlayer(MediaItem item, Future<AVPlayer> future) {
        // The player is stored only if the entry still waits for this future. Otherwise the result
        // is only logged.
        Path path = item.getPath();
        ImageEntry entry = entries.get(path);
        if (entry != null && entry.playerFuture == future) {
            entry.playerFuture = null;
            try {
                entry.player = future.get();
            } catch (Exception e) {
                GLog.e(TAG, "run: ", e);
            }
            if (entry.player != null) {
                // fullImageKey records the key, so startTaskIfNeeded skips rebuilding the player
                // for a version change alone.
                entry.fullImageKey = getCacheKey(item);
                if (path == getPathAt(currentIndex)) {
                    applyEntryToTileProvider(entry);
                    photoView.notifyImageChange(0);
                }
            } else if (entry.screenNail == null) {
                ListAppender.appendBooleanAndLogDebug(new StringBuilder()
                        .append("updateAVPlayer, entry.screenNail is null! path = ").append(path)
                        .append(", mIsFromCamera = "), isFromCamera, TAG);
                if (isFromCamera) {
                    entry.failToLoad = true;
                }
            } else {
                // The player failed but a screen nail exists, so the version is reset and a later
                // pass may try again.
                entry.playerVersion = -1L;
            }
            updateImageRequests();
            return;
        }
        GLog.d(TAG, "updateAVPlayer error, entry = " + entry + " future = " + future);
    }

    /**
     * updateCurrentIndex calls onPhotoChanged. UpdateContentTask calls onSizeChanged only during
     * the initial load.
     */
    public interface DataListener extends LoadingListener {
        void onPhotoChanged(int index, Path item);

        void onSizeChanged();
    }

    /**
     * Snapshot of the adapter state and the reload result, passed between the reload thread and the main thread
     */
    public static class UpdateInfo {
        /**
         * Holds reloadVersion at snapshot time. The reload thread compares it with
         * mediaSet.reload().
         */
        public long version;
        /**
         * Set by the snapshot when a slot is empty or the current slot mismatches, and by the
         * reload thread on a version change.
         */
        public boolean hasChanged;
        /**
         * Path the reload tries to keep current. indexHint is its expected absolute index and
         * becomes the index to apply.
         */
        public Path target;
        public int indexHint;
        /**
         * Absolute range of items to load, taken from the cache window. The reload thread may move
         * contentStart for ExtPathPictureAlbum.
         */
        public int contentStart;
        public int contentEnd;
        public int size;
        /**
         * Items starting at contentStart, or null when nothing was loaded.
         */
        public List<MediaItem> items;

        @Override
        public String toString() {
            StringBuilder result = LogMessageBuilder.newLogBuilder("[mVersion:").append(version)
                    .append(", target:").append(target)
                    .append(",indexHint:").append(indexHint)
                    .append(", contentStart:").append(contentStart)
                    .append(", contentEnd:").append(contentEnd)
                    .append(", mSize:").append(size)
                    .append(", mItems:");
            return VisionUtils.appendObjectAndSuffix(result,
                    (items != null ? Integer.valueOf(items.size()) : "is Null"), "]");
        }
    }

    /**
     * Per-path loading state. Each update method compares its completed future with the matching
     * field, so replacing or nulling a field makes a late result be dropped. Versions stay at
     * INVALID_DATA_VERSION until a task is submitted for the item's data version.
     */
    public static class ImageEntry {
        public AVPlayer player;
        public IRegionDecoder fullImage;
        public ScreenNail screenNail;
        public Future<ScreenNail> screenNailFuture;
        public Future<AVPlayer> playerFuture;
        public Future<IRegionDecoder> fullImageFuture;
        public Future<ScreenNail> originScreenNailFuture;
        public ScreenNail originScreenNail;
        // for fullImage
        public int fullWidth;
        public int fullHeight;
        public PreTileDecoder preTileDecoder;
        // for screenNail
        public byte[] screenNailKey;
        // for fullImage and player
        public byte[] fullImageKey;
        public long screenNailVersion = INVALID_DATA_VERSION;
        // If this equals to mItem's data version, then the full
        // image job should not be reloaded, unless we have canceled it.
        public long fullImageVersion = INVALID_DATA_VERSION;
        /**
         * Reset to INVALID_DATA_VERSION when the item leaves [-1, 1] or on pause. updateAVPlayer
         * also resets it when no player was created.
         */
        public long playerVersion = INVALID_DATA_VERSION;
        /**
         * Set when no usable screen nail could be made. applyEntryToTileProvider then marks the
         * provider failed.
         */
        public boolean failToLoad = false;
        /**
         * Returned by getLoadingState as state 3 while failToLoad is set.
         */
        public boolean showWaitDialog = false;
        /**
         * Reset when the item stops being current, or on pause when no origin screen nail exists.
         */
        public long originVersion = INVALID_DATA_VERSION;

        @Override
        public String toString() {
            StringBuilder result = LogMessageBuilder.newLogBuilder("ImageEntry[mFailToLoad = ")
            .append(failToLoad).append(", mShowWaitDialog = ").append(showWaitDialog)
            .append( ", mScreenNail = ").append(screenNail)
            .append(", mScreenNail.getWidth = ")
            .append((screenNail == null ? "is null" : (Object) Integer.valueOf(screenNail.getWidth())))
            .append(", mFullImage = ").append(fullImage)
            .append(", mAVPlayer = ").append(player)
            .append("]");
            return result.toString();
        }
    }

    public class AdapterHandler extends SynchronizedHandler {
        public AdapterHandler(GLRoot root) {
            super(root);
        }

        @Override
        public void handleMessage(Message message) {
            // Runs on the main handler. The runnable in MSG_NOTIFY_MEDIA_ITEM_CHANGED is either an
            // executeAndWait task or a job listener.
            switch (message.what) {
                case MSG_LOAD_START:
                    if (dataListener != null) {
                        dataListener.onLoadingStarted();
                    }
                    break;
                case MSG_LOAD_FINISH:
                    if (dataListener != null) {
                        dataListener.onLoadingFinished();
                        photoView.onLoadingFinished();
                        // Called with the unchanged index, so updateCurrentIndex returns at once.
                        updateCurrentIndex(currentIndex);
                    }
                    break;
                case MSG_NOTIFY_MEDIA_ITEM_CHANGED:
                    ((Runnable) message.obj).run();
                    break;
                case MSG_NOTIFY_MEDIA_ITEM_NEED_FULL_IMAGE:
                    updateImageRequests();
                    break;
                case MSG_NOTIFY_ITEM_DOWNLOAD_STATE_CHANGE:
                    MediaItem item = (MediaItem) message.obj;
                    photoView.refreshDownloadButton(item);
                    photoView.invalidate();
                    break;
                default:
                    throw new AssertionError();
            }
        }
    }

    /**
     * Reload thread operation
     */
    public class ReloadThread extends Thread {
        /**
         * Cleared by pause and resume. The loop ends after the pass in progress.
         */
        public volatile boolean mActive = true;
        /**
         * Starts true, so a new thread reloads at once.
         */
        public volatile boolean mReloadRequested = true;

        /**
         * Last loading state sent, so sendLoadingState only posts changes.
         */
        public boolean mLoadingNotified = false;

        /**
         * Reload the media set whenever a reload is requested, until the thread is deactivated.
         */
        @Override
        public void run() {
            ListAppender.appendBooleanAndLogDebug(
                    LogMessageBuilder.newLogBuilder("ReloadTask -> run mActive = "),
                    mActive, TAG);
            // Each pass: snapshot the adapter state, reload the media set, sync changed URIs, load
            // items, decide the current index, then apply it all on the main handler.
            while (mActive) {
                long time = System.currentTimeMillis();
                synchronized (this) {
                    // With nothing requested, loading is reported finished and the thread waits.
                    // It is woken by requestReload or pause.
                    if (!mReloadRequested && mActive) {
                        sendLoadingState(false);
                        ObjectExtKt.waitWithoutInterrupt(this);
                        continue;
                    }
                }
                mReloadRequested = false;

                // The snapshot runs on the main handler after the first load, so cache fields are
                // not read while they change.
                UpdateInfo updateInfo = (UpdateInfo) executeAndWait(PhotoDataAdapter.this,
                        PhotoDataAdapter.this.new GetUpdateInfoTask());
                GLog.d(TAG, "ReloadTask.Run(). info = " + updateInfo);
                if (updateInfo == null) {
                    firstDataLoading = false;
                    continue;
                }
                sendLoadingState(true);
                long version = mediaSet.reload();
                int itemCount;
                if (updateInfo.version != version) {
                    updateInfo.hasChanged = true;
                    updateInfo.size = mediaSet.getCount();
                    BitmapSizeAppender.logIntMessage(
                            LogMessageBuilder.newLogBuilder("ReloadTask.Run(). info.mSize = "),
                            updateInfo.size, TAG);
                    // For example, size 100, contentStart 80 and contentEnd 112 give min(20, 32) =
                    // 20 items. A range past the end gives 0.
                    itemCount = Math.max(0, Math.min(updateInfo.size - updateInfo.contentStart,
                            updateInfo.contentEnd - updateInfo.contentStart));
                } else {
                    itemCount = 0;
                }
                if (!updateInfo.hasChanged) {
                    firstDataLoading = false;
                    continue;
                }
                long dbUpdateTime = System.currentTimeMillis();
                Uri[] uris = mediaSet.getNeedSyncUris(updateInfo.contentStart, itemCount);
                if (uris == null || uris.length <= 0) {
                    // On the first camera load of a video with no URIs to sync, the current item's
                    // video URI is synced.
                    if (PhotoDataAdapter.this.isInitialLoad && PhotoDataAdapter.this.isFromCamera) {
                        Path itemPath = PhotoDataAdapter.this.currentPath;
                        if (itemPath != null && itemPath.getParent() == LocalVideo.ITEM_PATH) {
                            GLog.d(TAG, LogMessageBuilder.newLogBuilder("ReloadTask.Run(). executeUrisSync mItemPath:").append(PhotoDataAdapter.this.currentPath).toString());
                            ApiDmManager.getMediaDBSyncDM().executeUrisSync(new Uri[]{Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString() + "/" + PhotoDataAdapter.this.currentPath.getSuffix())});
                        }
                    }
                } else {
                    GLog.d(TAG, "ReloadTask.Run(). executeUrisSync uris");
                    ApiDmManager.getMediaDBSyncDM().executeUrisSync(uris);
                }
                ListJoiner.logElapsedSince(dbUpdateTime,
                        LogMessageBuilder.newLogBuilder("ReloadTask Run cost getNeedSyncUris time = "), TAG);
                updateInfo.items = mediaSet.getSubMediaItem(updateInfo.contentStart, itemCount);
                int index = -1;

                // A focus hint is searched only among the loaded items, and is cleared whether or
                // not it is found.
                if (focusHintPath != null) {
                    index = findIndexOfPath(updateInfo, focusHintPath);
                    focusHintPath = null;
                }

                if (index == -1) {
                    GLog.d(TAG, "ReloadTask.Run(). index == MediaSet.INVALIDE_COVER_ID");
                    // The hint is kept when the loaded item at indexHint is the target. Otherwise
                    // the target is searched in the items, then in the media set.
                    MediaItem curItem = updateInfo.items == null || updateInfo.indexHint - updateInfo.contentStart < 0 || updateInfo.indexHint - updateInfo.contentStart >= updateInfo.items.size() ? null : updateInfo.items.get(updateInfo.indexHint - updateInfo.contentStart);
                    if (curItem != null && updateInfo.target != null && updateInfo.target.equals(curItem.getPath())) {
                        index = updateInfo.indexHint;
                        ArrayListSizeAppender.logDebug("ReloadTask.Run(). mIndex = info.indexHint. mIndex = ", index, TAG);
                    } else {
                        // Compared by identity. A matching skip path leaves the index at -1 for
                        // the fallback below.
                        if (skipPath == updateInfo.target) {
                            GLog.d(TAG, "ReloadTask.Run(). SkipPath == info.mTarget");
                            index = -1;
                        } else {
                            if (updateInfo.target == null) {
                                index = updateInfo.indexHint;
                            } else if (updateInfo.items != null) {
                                index = findIndexOfPath(updateInfo, updateInfo.target);
                                ArrayListSizeAppender.logDebug("findIndexOfTarget. i = ", index, TAG);
                                if (index == -1) {
                                    index = mediaSet.getIndexOfItem(updateInfo.target,
                                            updateInfo.indexHint);
                                }
                            } else {
                                index = mediaSet.getIndexOfItem(updateInfo.target,
                                        updateInfo.indexHint);
                            }
                            ArrayListSizeAppender.logDebug(
                                    "ReloadTask.Run(). findIndexOfTarget. mIndex = ", index, TAG);
                            // For ExtPathPictureAlbum the load range is re-centred on the found
                            // index. Example: size 100 and index 90 give start 74. Since 100 <=
                            // 106, start moves back 6 to 68, loading items 68 to 99.
                            if (mediaSet instanceof ExtPathPictureAlbum) {
                                int loadCount = updateInfo.size;
                                if (loadCount >= mDataCacheSize) {
                                    int start = index - mDataCacheSize / 2;
                                    if (loadCount <= index + mDataCacheSize / 2) {
                                        // not enough items after the index, move the start position back
                                        start -= (index + mDataCacheSize / 2) - loadCount;
                                    }
                                    updateInfo.contentStart = start < 0 ? 0 : start;
                                    loadCount = mDataCacheSize;
                                } else {
                                    updateInfo.contentStart = 0;
                                }
                                updateInfo.items = mediaSet.getSubMediaItem(updateInfo.contentStart, loadCount);
                            }
                        }
                    }
                }
                // Fallback when nothing matched: indexHint, moved back by one when
                // focusHintDirection is 1 and the index is above zero.
                if (index == -1) {
                    index = updateInfo.indexHint;
                    if (focusHintDirection == 1 && index > 0) {
                        index--;
                    }
                }
                if (updateInfo.size > 0) {
                    GLog.d(TAG, LogMessageBuilder.newLogBuilder("info.mSize = ")
                            .append(updateInfo.size).append(", info.indexHint = ")
                            .append(updateInfo.indexHint).append(", mIndex = ")
                            .append(index).toString());
                    // Clamped to the last item, for example index 12 with size 10 becomes 9. It is
                    // stored as the hint to apply.
                    if (index >= updateInfo.size) {
                        index = updateInfo.size - 1;
                    }
                    updateInfo.indexHint = index;
                }

                // Blocks until the main handler has applied the result.
                executeAndWait(PhotoDataAdapter.this, PhotoDataAdapter.this.new UpdateContentTask(updateInfo));
                ListJoiner.logElapsedSince(time,
                        new StringBuilder().append("ReloadTask Run cost total  time = "), TAG);
                // From here on, executeAndWait goes through the main handler.
                if (PhotoDataAdapter.this.isInitialLoad) {
                    PhotoDataAdapter.this.isInitialLoad = false;
                }
            }
        }

        public final int findIndexOfPath(UpdateInfo info, Path focusHintPath) {
            // Matches by identity and returns an absolute index, or -1.
            int n = info.items == null ? 0 : info.items.size();
            for (int i = 0; i < n; i++) {
                MediaItem item = info.items.get(i);
                if (item.getPath() == focusHintPath) {
                    return i + info.contentStart;
                }
            }
            return -1;
        }

        public synchronized void requestReload() {
            // Synchronized so the notify reaches the thread waiting on this object.
            mReloadRequested = true;
            notifyAll();
        }

        public final void sendLoadingState(boolean loading) {
            setName("PhotoDataAdapter.ReloadTask");
            // Renames the thread on each call. Posts MSG_LOAD_START or MSG_LOAD_FINISH only when
            // the state flips.
            if (mLoadingNotified == loading) {
                return;
            }
            mLoadingNotified = loading;
            mainHandler.sendEmptyMessage(
                    loading ? MSG_LOAD_START : MSG_LOAD_FINISH);
        }
    }

    /**
     * Get data set update information
     */
    public class GetUpdateInfoTask implements Callable<Object> {
        @Override
        public Object call() throws Exception {
            // Content counts as changed when any cached slot is empty or the current slot holds
            // another item. Resetting currentIndexChanged here means only moves after the snapshot
            // override the reload's index.
            UpdateInfo info = new UpdateInfo();
            info.version = reloadVersion;
            boolean changed = false;
            for (int i = cacheStart; i < cacheEnd; ++i) {
                if (itemCache[i % mDataCacheSize] == null) {
                    changed = true;
                    break;
                }
            }
            if (!changed) {
                MediaItem current = itemCache[currentIndex % mDataCacheSize];
                changed = current == null || !currentPath.equals(current.getPath());
            }
            info.hasChanged = changed;
            info.target = currentPath;
            info.indexHint = currentIndex;
            currentIndexChanged = false;

            info.contentStart = cacheStart;
            info.contentEnd = cacheEnd;
            info.size = size;
            GLog.d(TAG, "GetUpdateInfo, info = " + info);
            return info;
        }
    }

    /**
     * Apply the reload result to the adapter
     */
    public class UpdateContentTask implements Callable<Object> {
        public UpdateInfo info;

        public UpdateContentTask(UpdateInfo info) {
            this.info = info;
        }

        @Override
        public Object call() throws Exception {
            // Records the applied version so the next pass only reports a change when the set's
            // version differs.
            reloadVersion = info.version;
            ListAppender.appendBooleanAndLogDebug(new StringBuilder()
                            .append("UpdateContent call(). info = ")
                            .append(info).append(", mCurrentIndexChangedWhenReload = "),
                    currentIndexChanged, TAG);
            if (info.size != size) {
                size = info.size;
                if (isInitialLoad) {
                    // During the initial load a size change is reported to the data listener.
                    dataListener.onSizeChanged();
                }
            }

            // Windows are clipped to the new size before updateDataWindow recomputes them.
            if (cacheEnd > size) {
                cacheEnd = size;
            }
            if (visibleEnd > size) {
                visibleEnd = size;
            }

            boolean stateChanged = false;
            // If the change to the currentIndex is not requested via public
            // API (moveTo, setCurrentPhoto), then we use the one in
            // updateInfo.
            if (!currentIndexChanged) {
                currentIndex = info.indexHint;
                stateChanged = true;
            }
            currentIndexChanged = false;

            // The windows are recomputed before items are copied, so only the overlap with the new
            // cache window is written. For example, 32 items from 30 and a cache of [40, 72) write
            // indexes 40 to 61.
            updateDataWindow();

            if (info.items != null) {
                int start = Math.max(info.contentStart, cacheStart);
                int end = Math.min(info.contentStart + info.items.size(), cacheEnd);
                int indexBuff = start % mDataCacheSize;
                for (int i = start; i < end; ++i) {
                    itemCache[indexBuff++ % mDataCacheSize] = info.items.get(i - info.contentStart);
                }
            }
            MediaItem item = itemCache[currentIndex % mDataCacheSize];
            // currentPath only changes when the slot holds an item.
            currentPath = (item == null) ? currentPath : item.getPath();

            ListAppender.appendBooleanAndLogDebug(LogMessageBuilder.newLogBuilder("UpdateContent, mCurIndexOld:")
                    .append(lastIndexBeforeUpdate).append(",mCurrentIndex:").append(currentIndex)
                    .append(" mIsActive = "), isActive, TAG);
            // Entries, tile provider, requests and view are refreshed only when active and the
            // index differs from lastIndexBeforeUpdate, which is -1 unless a move was remembered.
            if (lastIndexBeforeUpdate != currentIndex && isActive) {
                updateImageCache();
                updateTileProvider();
                updateImageRequests();
                fireDataChange();
            }
            // The first applied reload forces a layout of the photo view.
            if (PhotoDataAdapter.this.firstDataLoading) {
                PhotoDataAdapter.this.firstDataLoading = false;
                PhotoDataAdapter.this.photoView.notifyForceLayout();
            }
            if (stateChanged) {
                PhotoDataAdapter.this.checkIfNeedGetDownloadState(item);
            }
            lastIndexBeforeUpdate = -1;
            return null;
        }
    }

    public class SourceListener implements ContentListener {

        @Override
        public void onContentDirty() {
            // While isPauseReload is set, content changes are ignored. Otherwise a reload is
            // requested if the thread exists.
            if (isPauseReload) {
                GLog.v(TAG, "SourceListener-onContentDirty-IsPauseReload");
                return;
            }
            GLog.v(TAG, "SourceListener-onContentDirty");
            if (reloadThread != null) {
                reloadThread.requestReload();
            }
        }
    }

    /**
     * Background job creating the region decoder of an item
     */
    public class FullImageJob implements Job<IRegionDecoder> {
        public final MediaItem item;

        public FullImageJob(MediaItem item) {
            this.item = item;
        }

        @Override
        public IRegionDecoder call(JobContext jc) {
            // Returns null for temporary items or items without the 0x40 operation bit. Otherwise
            // it runs the requested large-image job inline with the same JobContext.
            if (item == null) {
                GLog.e(TAG, "FullImageJob, run , mItem == null");
                return null;
            }
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("FullImageJob, run path = ").append(item.getPath()).toString());
            IRegionDecoder regionDecoder = null;

            if (!isTemporaryItem(PhotoDataAdapter.this, item) && ((item.getSupportedOperations() & 0x40L) != 0)) {
                Job<IRegionDecoder> requestRegionDecoder =
                        ImageRequester.requestLargeImage(workerSession, item);
                if (requestRegionDecoder == null) {
                    GLog.e(TAG, LogMessageBuilder.newLogBuilder("FullImageJob, run , mItem=")
                            .append(item).append(" job == null").toString());
                } else {
                    regionDecoder = requestRegionDecoder.call(jc);
                }
            } else {
                GLog.e(TAG, LogMessageBuilder.newLogBuilder("FullImageJob, run , mItem=")
                        .append(item).append(" not support RegionDecoder or isTemporaryItem ").toString());
            }
            return regionDecoder;
        }
    }

    /**
     * Receives the result of a full image job
     */
    public class FullImageListener implements Runnable, FutureListener<IRegionDecoder> {
        public Future<IRegionDecoder> future;
        public final MediaItem item;
        public final long dateModifiedInSec;
        public boolean isLocalSized;
        public boolean isForPreDraw;

        /**
         * Modification time and isLocalSized are kept only for LocalMediaItem. Other items get
         * INVALID_MODIFIED_TIME and false.
         */
        public FullImageListener(MediaItem item, boolean isForPreDraw, boolean isLocalSized) {
            this.item = item;
            if (item instanceof LocalMediaItem) {
                this.dateModifiedInSec = item.getDateModifiedInSec();
                this.isLocalSized = isLocalSized;
            } else {
                this.dateModifiedInSec = INVALID_MODIFIED_TIME;
            }
            this.isForPreDraw = isForPreDraw;
        }

        @Override
        public void onFutureDone(Future<IRegionDecoder> future) {
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("FullImageListener, onFutureDone, item is ").append(this.item == null ? "null"
                    : this.item.getPath()).toString());
            // Called by the worker session. The result is handed to the main handler, where run
            // applies it.
            this.future = future;
            mainHandler.sendMessage(mainHandler.obtainMessage(
                    MSG_NOTIFY_MEDIA_ITEM_CHANGED, this));
        }

        @Override
        public void run() {
            updateFullImage(item, dateModifiedInSec, future,
                    isForPreDraw, isLocalSized);
        }
    }

    public class OriginScreenNailListener implements Runnable, FutureListener<ScreenNail> {
        public Future<ScreenNail> future;
        public final Path path;

        public OriginScreenNailListener(MediaItem item) {
            // Only the path is kept, so the result is matched by path in updateOriginScreenNail.
            this.path = item.getPath();
        }

        @Override
        public void onFutureDone(Future<ScreenNail> future) {
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("OriginScreenNailListener, onFutureDone, item is ").append(path).toString());
            this.future = future;
            mainHandler.sendMessage(mainHandler.obtainMessage(MSG_NOTIFY_MEDIA_ITEM_CHANGED, this));
        }

        @Override
        public void run() {
            updateOriginScreenNail(this.path, this.future);
        }
    }

    public class OriginScreenNailJob implements Job<ScreenNail> {
        public final MediaItem item;

        public OriginScreenNailJob(MediaItem item) {
            this.item = item;
        }

        @Override
        public ScreenNail call(JobContext jc) {
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("run: OriginScreenNailJob=").append(this.item).toString());
            // Returns null for a null item, a cancelled job or a failed load.
            BitmapScreenNail screenNail = null;
            if (this.item == null) {
                GLog.e(TAG, "call, OriginScreenNailJob mItem is null ");
            } else if (jc.isCancelled()) {
                GLog.w(TAG, "call, OriginScreenNailJob is cancel, return null");
            } else {
                Bitmap bitmap;
                ImageData data;
                // Multi-frame gifs produce no origin screen nail. A gif with at most one frame is
                // requested as thumbnail type 5.
                if (isGifItem(this.item)) {
                    GLog.d(TAG, "run: OriginScreenNailJob - Gif!");
                    GifDecoder gifDecoder = this.item instanceof UriImage ? new GifDecoder(((UriImage) this.item).getInputStream()) : new GifDecoder(this.item.getFilePath());
                    int count = gifDecoder.getTotalFrameCount();
                    gifDecoder.close();
                    GLog.d(TAG, "run: OriginScreenNailJob - Gif-count : " + count);
                    data = null;
                    if (count <= 1) {
                        ResourceGetOptions options = new ResourceGetOptions();
                        options.setInThumbnailType(5);
                        Job<ImageData> request = ImageRequester.requestImage(workerSession, this.item, options, 0);
                        if (request != null) {
                            data = (ImageData) request.call(jc);
                        }
                    }
                    if (data != null) {
                        screenNail = new BitmapScreenNail(data, 0, false);
                    }
                } else {
                    // LocalVideo uses thumbnail type 6, large items type 7, and everything else
                    // type 5.
                    int typeThumb = this.item instanceof LocalVideo ? 6 : MediaItemUtils.isLargeItem(this.item) ? 7 : 5;
                    if (typeThumb == 7) {
                        GLog.w(TAG, "isLargeItem");
                    }
                    ResourceGetOptions options = new ResourceGetOptions();
                    options.setInThumbnailType(typeThumb);
                    data = null;
                    bitmap = null;
                    Job<ImageData> request = ImageRequester.requestImage(workerSession, this.item, options, 0);
                    if (request != null) {
                        data = (ImageData) request.call(jc);
                        if (data != null) {
                            bitmap = data.getBitmap();
                        }
                    }
                    if (!jc.isCancelled()) {
                        if (bitmap != null) {
                            // Rotated by rotation minus full image rotation. For example, 90 and 0
                            // rotate by 90.
                            bitmap = BitmapUtils.rotateBitmap(bitmap, this.item.getRotation() - this.item.getFullImageRotation(), true);
                            data.setBitmap(bitmap);
                        }
                        if (bitmap != null) {
                            GLog.d(TAG, LogMessageBuilder.newLogBuilder("run: OriginScreenNailJob").append(this.item).append(", ").append(bitmap.getWidth()).append(",").append(bitmap.getHeight()).toString());
                        } else {
                            GLog.w(TAG, LogMessageBuilder.newLogBuilder("run: OriginScreenNailJob bitmap is null, mItem = ").append(this.item).toString());
                        }
                        boolean isOpaque = this.item.getSupportFormat(65536) == 65536;
                        if (bitmap != null) {
                            screenNail = new BitmapScreenNail(data, 0, !isOpaque);
                        }
                    }
                }
            }
            return screenNail;
        }
    }

    public class ScreenNailListener implements Runnable, FutureListener<ScreenNail> {
        public Future<ScreenNail> future;
        public final Path path;
        public String filePath;

        public ScreenNailListener(MediaItem item) {
            this.path = item.getPath();
            this.filePath = item.getFilePath();
        }

        @Override
        public void onFutureDone(Future<ScreenNail> future) {
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("ScreenNailListener, onFutureDone, item is ").append(this.path).toString());
            this.future = future;
            mainHandler.sendMessage(mainHandler.obtainMessage(MSG_NOTIFY_MEDIA_ITEM_CHANGED, this));
        }

        @Override
        public void run() {
            // From the camera, this looks for quick data whose key starts with this file's title,
            // provided the title itself lacks "_quick". For example, title IMG_1 matches key
            // IMG_1_quick.
            ImageData quickImageData = null;
            if (isFromCamera) {
                synchronized (entryLock) {
                    if (quickImageDataMap == null || quickImageDataMap.isEmpty()) {
                        GLog.d(TAG, "ScreenNailListener getQuickImageData mQuickImageDataMap = null");
                    } else {
                        String fileName = FilePathUtils.getTitle(filePath);
                        for (Map.Entry<String, ImageData> imageDataEntry : quickImageDataMap.entrySet()) {
                            if (imageDataEntry.getKey().startsWith(fileName) && !fileName.contains("_quick")) {
                                quickImageData = imageDataEntry.getValue();
                                break;
                            }
                        }
                    }
                }
            }
            updateScreenNail(this.path, this.future, quickImageData);
        }
    }

    public class ScreenNailJob implements Job<ScreenNail> {
        public final MediaItem item;

        public ScreenNailJob(MediaItem item, boolean isForPreDraw) {
            this.item = item;
            // Constructing the job sets the adapter-wide preferPreTile as a side effect.
            PhotoDataAdapter.this.preferPreTile = isForPreDraw;
        }

        @Override
        public ScreenNail call(JobContext jc) {
            // Temporary items get a pixel-less placeholder, so nothing is decoded.
            if (isTemporaryItem(PhotoDataAdapter.this, item)) {
                return newPlaceholderScreenNail(item);
            }
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("ScreenNailJob, call, path = ").append(item.getPath()).toString());
            ImageData data = null;
            // A bitmap found in the pre-screen-nail cache is used before requesting the full
            // thumbnail.
            Bitmap preScreenBmp = PreScreenNailCache.popPreScreenNail(this.item.getPath());
            if (preScreenBmp != null) {
                data = new ImageData(preScreenBmp);
            } else {
                ResourceGetOptions options = new ResourceGetOptions();
                options.setInThumbnailType(ThumbnailSizeUtils.getFullThumbnailKey());
                Job<ImageData> request = ImageRequester.requestImage(workerSession, item, options, 1);
                if (request != null) {
                    data = (ImageData) request.call(jc);
                }
            }
            if (jc.isCancelled()) {
                GLog.d(TAG, LogMessageBuilder.newLogBuilder("ScreenNailJob, jc.isCancelled(), return null! mItem = ").append(this.item).toString());
                return null;
            }
            if (data == null) {
                GLog.e(TAG, "ScreenNailJob, image data = null so return");
                return null;
            }
            Bitmap bitmap = data.getBitmap();
            if (bitmap == null) {
                GLog.e(TAG, LogMessageBuilder.newLogBuilder("ScreenNailJob, bitmap = null so return jc.isCancelled() = ")
                        .append(jc.isCancelled()).append("mItem = ").append(this.item).toString());
                return null;
            }
            // Rotates only when the difference is not a multiple of 360. For example, 450 and 90
            // differ by 360, so no rotation.
            if ((this.item.getRotation() - this.item.getFullImageRotation()) % 360 != 0) {
                bitmap = BitmapUtils.rotateBitmap(bitmap,
                        this.item.getRotation() - this.item.getFullImageRotation(), true);
                data.setBitmap(bitmap);
            }
            boolean isOpaque = this.item.getSupportFormat(65536) == 65536;
            // Gifs get a GifScreenNail built from the decoded first bitmap, and skip the quick
            // image handling.
            if (isGifItem(this.item)) {
                return new GifScreenNail(data.getBitmap(), this.item, 0);
            }
            ImageData quickImageData = null;
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("ScreenNailJob, decode end, item is ").append(this.item.getPath()).toString());
            // A quick file stores its data under its title. A full file looks up matching quick
            // data to combine into its screen nail.
            if (isFromCamera) {
                if (item == null) {
                    GLog.d(TAG, "getQuickImageData mediaItem = null ");
                } else {
                    String filePath = item.getFilePath();
                    boolean isQuickFileName = FastCaptureUtils.isQuickFile(filePath, item.getTagFlags());
                    String fileName = FilePathUtils.getTitle(filePath);
                    synchronized (entryLock) {
                        if (isQuickFileName) {
                            quickImageDataMap.put(fileName, data);
                        } else if (!(quickImageDataMap == null || quickImageDataMap.isEmpty())) {
                            for (Map.Entry<String, ImageData> imageDataEntry : quickImageDataMap.entrySet()) {
                                if (imageDataEntry.getKey().startsWith(fileName) && !fileName.contains("_quick")) {
                                    quickImageData = imageDataEntry.getValue();
                                    break;
                                }
                            }
                        } else {
                            GLog.d(TAG, "getQuickImageData mQuickImageDataMap = null ");
                        }
                    }
                }
            }
            // Tiled mode ignores any quick data found above.
            ScreenNail screenNail = !ModifyList.SWITHER_TILE_SCREENNAIL ? new BitmapScreenNail(data, 0, !isOpaque, quickImageData) : new TiledScreenNail(androidContext, data, 0, !isOpaque);
            return screenNail;
        }
    }

    public class AVPlayerJob implements Job<AVPlayer> {
        public final Context appContext;
        public final MediaItem item;

        public AVPlayerJob(Context context, MediaItem item) {
            // The application context is kept, not the caller's context.
            this.appContext = context.getApplicationContext();
            this.item = item;
        }

        @Override
        public AVPlayer call(JobContext jc) {
            if (item == null) {
                GLog.e(TAG, "run, AVPlayerJob, mItem==null");
                return null;
            }
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("AVPlayerJob, run path = ").append(item.getPath()).toString());
            if (isTemporaryItem(PhotoDataAdapter.this, item)) {
                GLog.d(TAG, "[AVPlayerJob] current item is a temporary one, return null");
                return null;
            }
            // Casts to LocalVideo, so only LocalVideo items may reach this job.
            return MediaPlayerFactory.createAVPlayer(this.appContext, (LocalVideo) item, null, false);
        }
    }

    public class AVPlayerListener implements Runnable, FutureListener<AVPlayer> {
        public Future<AVPlayer> future = null;
        public final MediaItem item;

        public AVPlayerListener(MediaItem item) {
            this.item = item;
        }

        @Override
        public void onFutureDone(Future<AVPlayer> future) {
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("AVPlayerListener, onFutureDone, item is ")
                    .append(this.item == null ? "null" : this.item.getPath()).toString());
            // Called by the worker session. The result is applied on the main handler through run.
            this.future = future;
            mainHandler.sendMessage(mainHandler.obtainMessage(
                    MSG_NOTIFY_MEDIA_ITEM_CHANGED, this));
        }

        @Override
        public void run() {
            updateAVPlayer(item, future);
        }
    }

    public class PauseReloadTask implements Runnable {
        @Override
        public void run() {
            // Ends the pauseReload window.
            PhotoDataAdapter.this.isPauseReload = false;
        }
    }

    public static class DownloadStateThread extends Thread {
        public MediaItem mPendingItem = null;
        public boolean mStopRequested = false;
        /**
         * Weak reference, so the thread does not keep a paused adapter alive.
         */
        public WeakReference<PhotoDataAdapter> mAdapter = null;

        public DownloadStateThread(String name, PhotoDataAdapter adapter) {
            super(name);
            mAdapter = new WeakReference<>(adapter);
        }

        @Override
        public void run() {
            // Runs until interrupted, stopped or the adapter is gone. Each pass takes the newest
            // pending item and drops older ones.
            while (!isInterrupted()) {
                if (mStopRequested) {
                    break;
                }
                MediaItem item = null;
                synchronized (this) {
                    item = mPendingItem;
                    mPendingItem = null;
                }
                if (item == null) {
                    try {
                        synchronized (this) {
                            // Waits until an item is handed in. Null items keep it waiting.
                            while (mPendingItem == null) {
                                wait();
                            }
                        }
                        continue;
                    } catch (InterruptedException ex) {
                        mStopRequested = true;
                        continue;
                    }
                }
                PhotoDataAdapter adapter = mAdapter.get();
                if (adapter == null) {
                    GLog.d(TAG, "DownloadStateTask run, [weak object] adapter is null !");
                    break;
                }
                // get download source file state.
                DownloadState downloadState = ApiDmManager.getCloudSyncDM().getDownloadFileState(item.getId());
                // Nothing is posted when there is no state or the file is already the original.
                if (downloadState == null || downloadState.isOriginFile()) {
                    continue;
                }
                // The main handler refreshes the item's download button and redraws the view.
                Message msg = adapter.mainHandler.obtainMessage(MSG_NOTIFY_ITEM_DOWNLOAD_STATE_CHANGE);
                msg.obj = item;
                adapter.mainHandler.sendMessage(msg);
            }
        }
    }
}
