/*
 * Declares the model only, with no state or logic of its own. Per-item queries take an int offset,
 * and the offset-free getScreenNail and getPlayer sit beside overloads that take one. Results come
 * back by return value, except getImageSize, which fills a caller-supplied PhotoViewSize.
 */
package com.oplus.gallery.pictureeditorpage.adapter;

import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools;
import com.oplus.gallery.photoeditor.screennail.ScreenNail;
import com.oplus.gallery.standard_lib.codec.IRegionDecoder;
import com.oplus.gallery.standard_lib.codec.ImageData;
import com.oplus.gallery.standard_lib.codec.player.AVPlayer;

/**
 * Model of the photo page: the media items around the current one (addressed by their offset from
 * it), their images, tiles and players, and the loading of them.
 */
public interface PhotoPageModel {

    void resume();

    void pause();

    void destroy();

    void reload();

    boolean isEmpty();

    int size();

    int getCurrentIndex();

    void moveTo(int index);

    int getIndexOfItem(Path path, int hint);

    void setCurrentPhoto(Path path, int indexHint);

    void setFocusHintDirection(int direction);

    void setFocusHintPath(Path path);

    void setNeedFullImage(boolean enabled);

    void setSkipPath(Path path);

    MediaItem getMediaItem(int offset);

    int getLoadingState(int offset);

    boolean isCamera(int offset);

    boolean isPanorama(int offset);

    boolean isVideo(int offset);

    boolean isDeletable(int offset);

    boolean isRotateable(int offset);

    int getImageRotation(int offset);

    /**
     * Returns nothing: the width and height are written into the size object passed in, which the
     * caller must create.
     */
    void getImageSize(int offset, PhotoViewSize size);

    int getImageWidth();

    int getImageHeight();

    int getLevelCount();

    boolean isFailedToLoad();

    ScreenNail getScreenNail();

    ScreenNail getScreenNail(int offset);

    AVPlayer getPlayer();

    AVPlayer getPlayer(int offset);

    ImageData getTile(int level, int x, int y, int tileWidth, int tileHeight,
                      int samplingSize, int borderSize, BitmapPools.IBitmapPool pool);

    /**
     * Differs from the overload above only in its first argument, the region decoder to read the
     * tile from.
     */
    ImageData getTile(IRegionDecoder decoder, int level, int x, int y, int tileWidth, int tileHeight,
                      int samplingSize, int borderSize, BitmapPools.IBitmapPool pool);
}
