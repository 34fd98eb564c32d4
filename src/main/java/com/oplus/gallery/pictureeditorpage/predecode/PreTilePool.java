/*
 * Shared pool of PreTile objects for reuse, guarded by the list's own monitor. Tiles are handed
 * out in the order they were returned. Once clearAllTile runs, returned tiles are freed instead of
 * kept, until reuse turns accepting back on.
 */
package com.oplus.gallery.pictureeditorpage.predecode;

import com.oplus.gallery.standard_lib.codec.ImageData;

import java.util.ArrayList;
import java.util.List;

public class PreTilePool {
    public final List<PreTile> tiles = new ArrayList<>();
    public boolean accepting = true;

    public PreTile getTile() {
        synchronized (tiles) {
            if (tiles.size() > 0) {
                // Returns null when the pool is empty, so the caller has to create a new tile.
                return tiles.remove(0);
            }
            return null;
        }
    }

    public void recycleTile(PreTile tile) {
        synchronized (tiles) {
            if (!accepting) {
                // Decoded image data is freed through the tile, so a bitmap goes back to the
                // bitmap pool; tiles without data are recycled instead.
                ImageData decodedData = tile.mDecodedData;
                if (decodedData != null) {
                    tile.onFreeImageData(decodedData);
                    tile.mDecodedData = null;
                } else {
                    tile.recycle();
                }
                return;
            }
            tiles.add(tile);
        }
    }

    public void clearAllTile() {
        synchronized (tiles) {
            for (PreTile tile : tiles) {
                ImageData decodedData = tile.mDecodedData;
                if (decodedData != null) {
                    tile.onFreeImageData(decodedData);
                    tile.mDecodedData = null;
                }
                // Each tile's texture is recycled even after its data has been freed.
                tile.recycle();
            }
            tiles.clear();
            accepting = false;
        }
    }

    public void reuse() {
        synchronized (tiles) {
            accepting = true;
        }
    }
}
