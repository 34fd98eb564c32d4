package com.oplus.gallery.pictureeditorpage.predecode;

/**
 * First-in first-out queue of pre-decoded tiles, linked through PreTile.mNext. A tile is in at
 * most one queue at a time. Callers hold the decoder's lock.
 */
public class TileQueue {
    private PreTile mHead;
    private PreTile mTail;

    public PreTile pop() {
        PreTile tile = mHead;
        if (tile != null) {
            mHead = tile.mNext;
            tile.mNext = null;
            if (mHead == null) {
                mTail = null;
            }
        }
        return tile;
    }

    public void push(PreTile tile) {
        tile.mNext = null;
        if (mTail == null) {
            mHead = tile;
        } else {
            mTail.mNext = tile;
        }
        mTail = tile;
    }

    public boolean isEmpty() {
        return mHead == null;
    }

    /**
     * Unlinks every queued tile; the tiles themselves are freed by their owner.
     */
    public void clean() {
        while (pop() != null) {
            // unlink the next one
        }
    }
}
