/*
 * Singleton thumbnail loader that turns editor resource items into icon bitmaps. init hands it a
 * worker session, which it stores in the inherited mWorkerSession field. buildThumbnailCallback
 * supplies the decoder that the base loader calls with each item. That decoder picks a source by
 * the item's runtime type: vector image, app asset, file on disk or bundled drawable. It then
 * falls back to a default drawable when a decode gives null.
 */
package com.oplus.gallery.videoeditorpage.resource.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.oplus.gallery.basebiz.dfm.PluginName;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.BitmapLoadUtil;
import com.oplus.gallery.standard_lib.scheduler.JobContext;
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.common.imageloader.BaseThumbnailLoader;
import com.oplus.gallery.videoeditorpage.resource.room.bean.BaseItem;
import com.oplus.gallery.videoeditorpage.resource.room.bean.FilterItem;
import com.oplus.gallery.videoeditorpage.resource.room.bean.FxItem;
import com.oplus.gallery.videoeditorpage.resource.room.bean.MusicItem;
import com.oplus.gallery.videoeditorpage.resource.room.bean.SongItem;
import com.oplus.gallery.videoeditorpage.resource.room.bean.TemplateItem;
import com.oplus.gallery.videoeditorpage.resource.room.bean.ThemeItem;

import java.io.InputStream;

public final class ImageIconLoader extends BaseThumbnailLoader<Object> {
    /**
     * Volatile is needed for the double-checked locking in getInstance: it makes a thread that
     * reads a non-null instance see it fully constructed.
     */
    public volatile static ImageIconLoader instance;

    /**
     * The outer null check skips locking once the instance exists. The inner check, under the
     * class lock, stops two threads that both saw null from creating two instances.
     */
    public static ImageIconLoader getInstance() {
        if (ImageIconLoader.instance == null) {
            synchronized (ImageIconLoader.class) {
                if (ImageIconLoader.instance == null) {
                    ImageIconLoader.instance = new ImageIconLoader();
                }
            }
        }
        return ImageIconLoader.instance;
    }

    @Override
    public ILoaderCallback<Object> buildThumbnailCallback() {
        // Returns a fresh callback on each call; the callback keeps no fields, so instances are
        // interchangeable.
        return new IconLoaderCallback();
    }

    /**
     * Nothing else in this class sets the session, so it remains whatever the base class holds
     * until init is called.
     */
    public void init(WorkerSession workerSession) {
        this.mWorkerSession = workerSession;
    }

    public static class IconLoaderCallback implements BaseThumbnailLoader.ILoaderCallback<Object> {

        @Override // com.oplus.gallery.videoeditorpage.common.imageloader.BaseThumbnailLoader.ILoaderCallback
        public String getDataUniqueTag(Object data) {
            return data.toString();
        }

        /**
         * Decodes a bitmap from the app's assets; returns null if the asset can't be read.
         */
        public final Bitmap loadAssetBitmap(String fileName, Context context) {
            Bitmap bitmap = null;
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open(fileName);
                // decodeStream gives null for content it cannot decode, so callers can get null
                // here without an exception being logged.
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                GLog.e("ImageIconLoader", "loadAssertIcon e = " + e);
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
            return bitmap;
        }

        @Override // com.oplus.gallery.videoeditorpage.common.imageloader.BaseThumbnailLoader.ILoaderCallback
        public Bitmap onThumbNailLoad(Object data, JobContext jobContext) {
            Context context = ContextGetter.context;
            Bitmap result = null;
            if (data instanceof MusicItem) {
                MusicItem item = (MusicItem) data;
                String thumbnailPath = item.getThumbnailPath();
                // Built-in or default-icon music with a path loads as a vector image under the
                // video editor plugin name. Items that need an icon download, or have no path, get
                // the sticker placeholder. Everything else is decoded from the file path.
                if (!TextUtils.isEmpty(thumbnailPath) && (item.isBuiltin() || item.isDefaultIcon())) {
                    result = BitmapLoadUtil.getBitmapByVectorImagePath(context, thumbnailPath, PluginName.VIDEO_EDITOR.getPluginName());
                } else if (item.isNeedDownloadIcon() || TextUtils.isEmpty(item.getThumbnailPath())) {
                    result = BitmapFactory.decodeResource(context.getResources(), R.drawable.videoeditor_editor_ic_sticker_default_thumbnail);
                } else {
                    // decodeFile gives null when the file is missing or unreadable, which the
                    // final fallback then covers.
                    result = BitmapFactory.decodeFile(item.getThumbnailPath());
                }
            } else if (data instanceof ThemeItem) {
                ThemeItem item = (ThemeItem) data;
                String thumbnailPath = item.getThumbnailPath();
                if (!TextUtils.isEmpty(thumbnailPath) && (item.isBuiltin() || item.isDefaultIcon())) {
                    result = BitmapLoadUtil.getBitmapByVectorImagePath(context, thumbnailPath, PluginName.VIDEO_EDITOR.getPluginName());
                } else if (item.isNeedDownloadIcon() || TextUtils.isEmpty(item.getThumbnailPath())) {
                    result = BitmapFactory.decodeResource(context.getResources(), R.drawable.videoeditor_editor_ic_sticker_default_thumbnail);
                } else {
                    result = BitmapFactory.decodeFile(item.getThumbnailPath());
                }
            } else if (data instanceof SongItem) {
                SongItem songItem = (SongItem) data;
                if (!(songItem == null || TextUtils.isEmpty(songItem.getThumbnailPath()))) {
                    String songIconPath = songItem.getThumbnailPath();
                    // Built-in songs whose id is "local" are vector images, other built-in songs
                    // are asset files, and non-built-in songs are decoded from disk.
                    if (songItem.isBuiltin()) {
                        if (TextUtils.equals(songItem.getSongId(), "local")) {
                            result = BitmapLoadUtil.getBitmapByVectorImagePath(context, songIconPath, PluginName.VIDEO_EDITOR.getPluginName());
                        } else {
                            result = loadAssetBitmap(songIconPath, context);
                        }
                    } else {
                        result = BitmapFactory.decodeFile(songIconPath);
                    }
                }
                // Songs get their own default icon, not the sticker placeholder. For example, an
                // empty path or a failed decode both end here.
                if (result == null) {
                    result = BitmapFactory.decodeResource(context.getResources(), R.drawable.videoeditor_icon_default_song);
                }
            } else if (data instanceof FilterItem) {
                BaseItem filterItem = (FilterItem) data;
                if (filterItem != null) {
                    String filterIconName = filterItem.getThumbnailPath();
                    Boolean isBuiltIn = filterItem.isBuiltin();
                    // A built-in filter reads its icon from assets, and any other filter reads it
                    // from a file. With an empty path nothing is tried, and the check below
                    // supplies the placeholder.
                    if (!TextUtils.isEmpty(filterIconName)) {
                        if (isBuiltIn.booleanValue()) {
                            result = loadAssetBitmap(filterIconName, context);
                        } else {
                            result = BitmapFactory.decodeFile(filterIconName);
                        }
                    }
                }
                if (result == null) {
                    result = BitmapFactory.decodeResource(context.getResources(), R.drawable.videoeditor_editor_ic_sticker_default_thumbnail);
                }
            } else if (data instanceof TemplateItem) {
                BaseItem item = (TemplateItem) data;
                if (item != null) {
                    String thumbnailPath = item.getThumbnailPath();
                    // A built-in template with a path reads from assets, and a non-built-in one
                    // with a path reads from a file. With no path it gets the default template
                    // icon directly.
                    if (!TextUtils.isEmpty(thumbnailPath) && item.isBuiltin()) {
                        result = loadAssetBitmap(thumbnailPath, context);
                    } else if (!TextUtils.isEmpty(thumbnailPath)) {
                        result = BitmapFactory.decodeFile(thumbnailPath);
                    } else {
                        result = BitmapFactory.decodeResource(context.getResources(), R.drawable.videoeditor_icon_default_template);
                    }
                    // Covers decode failures. For example, a downloaded template whose file was
                    // deleted makes decodeFile return null and falls back to the template default.
                    if (result == null) {
                        result = BitmapFactory.decodeResource(context.getResources(), R.drawable.videoeditor_icon_default_template);
                    }
                }
            } else if (data instanceof FxItem) {
                BaseItem item = (FxItem) data;
                if (item != null) {
                    String thumbnailPath = item.getThumbnailPath();
                    if (!TextUtils.isEmpty(thumbnailPath) && item.isBuiltin()) {
                        result = loadAssetBitmap(thumbnailPath, context);
                    } else if (!TextUtils.isEmpty(thumbnailPath)) {
                        result = BitmapFactory.decodeFile(thumbnailPath);
                    } else {
                        result = BitmapFactory.decodeResource(context.getResources(), R.drawable.videoeditor_icon_default_template);
                    }
                    if (result == null) {
                        result = BitmapFactory.decodeResource(context.getResources(), R.drawable.videoeditor_icon_default_template);
                    }
                }
            }
            // Reached with null after the music or theme branches fail to decode, or when data
            // matched none of the types above.
            if (result != null) {
                return result;
            }
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.videoeditor_editor_ic_sticker_default_thumbnail);
        }

        /**
         * Left empty, so bitmaps handed back by the loader are never recycled by this callback.
         */
        @Override // com.oplus.gallery.videoeditorpage.common.imageloader.BaseThumbnailLoader.ILoaderCallback
        public void recycleBitmap(Bitmap bitmap) {
        }
    }
}
