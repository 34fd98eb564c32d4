/*
 * Tracks the vertical slots of a picture list while one picture is dragged. Each slot id maps to a
 * PositionNode holding bounds, a scale and a PointSmoother. recordPositionList and
 * restorePositionList shrink and restore a slot's height, and computePositionList restacks all
 * slots from the top padding. injectNewPicturePosition turns a drop y into a target index that
 * getFinalPosition then reads. Long-press and hover events record the drag points that the
 * hover-distance getters subtract.
 */
package com.oplus.gallery.collagepage.cobox.animation;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.collagepage.cobox.kernel.Transform;
import com.oplus.gallery.collagepage.cobox.render.Picture;
import com.oplus.gallery.standard_lib.ui.view.anim.PointSmoother;

public class PictureAreaAnimator extends Animator {
    public SparseArray<PositionNode> mPositionNodes = null;

    public SparseArray<PositionNode> mBackupNodes = null;

    public PointF mLongPressPoint = new PointF();

    public PointF mHoverPoint = new PointF();

    public Picture mSelectedPicture = null;

    public int mFinalIndex = -1;

    public int mEmptyIndex = -1;

    public boolean mHovering = false;

    public Transform mTransform = null;

    public float mSpacing = 0.0f;

    public PictureAreaAnimator(Transform transform) {
        mTransform = transform;
        mPositionNodes = new SparseArray<>();
        mBackupNodes = new SparseArray<>();
    }

    public void setSpacing(float spacing) {
        mSpacing = spacing;
    }

    @Override
    public boolean compute() {
        boolean computed = false;
        PositionNode node = null;
        int length = mPositionNodes.size();
        // Nodes are looked up by keys 0 to size-1, so every node is covered only when slot ids run
        // contiguously from zero. The same holds for the index loops further down.
        for (int i = 0; i < length; i++) {
            node = mPositionNodes.get(i);
            if (node != null) {
                computed |= node.smoother.smooth();
            }
        }
        return computed;
    }

    @Override
    public void identity() {
    }

    public void setSelectedPicture(Picture selectedPicture, int index) {
        mSelectedPicture = selectedPicture;
        mEmptyIndex = index;
    }

    public void onLongPressedEvent(Picture picture, float x, float y) {
        mLongPressPoint.x = x;
        mLongPressPoint.y = y;
        mHovering = true;
    }

    public void onHoverEvent(float x, float y) {
        mHoverPoint.x = x;
        mHoverPoint.y = y;
    }

    public void onHoverLeaveEvent(float x, float y) {
        // Leaving clears the drag: the hover distances return to zero, and the selection and empty
        // index are dropped.
        mLongPressPoint.x = 0;
        mLongPressPoint.y = 0;
        mHovering = false;
        mSelectedPicture = null;
        mEmptyIndex = -1;
    }

    public final float getHoverDistanceX() {
        // e.g. a long press at x 100 and a hover at x 160 give 60.
        return mHovering ? (mHoverPoint.x - mLongPressPoint.x) : 0;
    }

    public final float getHoverDistanceY() {
        return mHovering ? (mHoverPoint.y - mLongPressPoint.y) : 0;
    }

    public final RectF getFinalPosition() {
        // Reads the index set by the last injectNewPicturePosition. Before any call mFinalIndex is
        // -1, which matches no key and gives null.
        PositionNode node = mPositionNodes.get(mFinalIndex);
        if (node != null) {
            return node.bounds;
        }
        return null;
    }

    public final int getEmptyIndex() {
        return mEmptyIndex;
    }

    public void recordPositionList(int slotId, RectF rect, float scale) {
        PositionNode node = new PositionNode(rect, scale);
        // The stored copy's height is scaled from its top, e.g. top 10, bottom 110 and scale 0.5
        // give bottom 60.
        node.bounds.bottom = node.bounds.top + node.bounds.height() * scale;
        mPositionNodes.put(slotId, node);
    }

    public RectF restorePositionList(int slotId) {
        PositionNode node = mPositionNodes.get(slotId);
        if (node != null) {
            // Undoes the scaling on the stored node itself, e.g. height 50 / 0.5 gives bottom 110
            // again. Each call divides again, so it pairs with one recordPositionList.
            node.bounds.bottom = node.bounds.top + node.bounds.height() / node.scale;
            return node.bounds;
        }
        return null;
    }

    public void swapPositionList(int inIndex, int outIndex) {
        int length = mPositionNodes.size();
        // Indices are checked against the node count, and swapping a slot with itself is skipped.
        // The two nodes trade keys, so their bounds travel with them.
        if (inIndex >= length || inIndex < 0 || outIndex >= length || outIndex < 0 || inIndex == outIndex) {
            return;
        }
        PositionNode inNode = mPositionNodes.get(outIndex);
        PositionNode outNode = mPositionNodes.get(inIndex);
        mPositionNodes.put(inIndex, inNode);
        mPositionNodes.put(outIndex, outNode);
    }

    public void computePositionList(int index) {
        // Nothing happens without a selected picture, so the slots are restacked only during a
        // drag.
        if (mPositionNodes == null || mSelectedPicture == null) {
            return;
        }
        int length = mPositionNodes.size();
        PositionNode node = null;
        PositionNode backup = null;
        float nextTop = mTransform.mPadding.top;
        float horizontalSpacing = mSpacing;
        int size = mPositionNodes.size();
        for (int i = 0; i < size; i++) {
            // Backups copy each node's current bounds and share its smoother, and backup objects
            // are reused between calls. The heights used below are therefore taken before any top
            // moves.
            PositionNode n = mBackupNodes.get(i);
            node = mPositionNodes.get(i);
            if (node != null) {
                if (n == null) {
                    n = new PositionNode();
                }
                n.bounds.set(node.bounds);
                n.smoother = node.smoother;
                mBackupNodes.put(i, n);
            }
        }

        // Stack the nodes vertically from the top padding, separated by the spacing.
        for (int i = 0; i < length; i++) {
            node = mPositionNodes.get(i);
            backup = mBackupNodes.get(i);

            if (node != null && backup != null) {
                // e.g. top padding 20, spacing 10 and heights 100 and 50 give slots 20 to 120 and
                // 130 to 180.
                node.bounds.top = nextTop;
                node.bounds.bottom = backup.bounds.height() + nextTop;
                nextTop = node.bounds.bottom + horizontalSpacing;
            } else {
                StringBuilder builder = LogTextBuilderUtils.newLogBuilder("computePositionList: node is null:");
                builder.append(node == null).append(",backupNode is null:");
                LogStringHelper.appendBooleanAndLogDebug(builder, backup == null, "PictureAreaAnimator");
            }
        }

        // mention that empty index should be setted after assign position.
        mEmptyIndex = index;
    }

    public int injectNewPicturePosition(float x, float y) {
        // Without a valid empty slot, the drop goes to index 0.
        if (mPositionNodes == null || mEmptyIndex < 0 || mEmptyIndex >= mPositionNodes.size()) {
            mFinalIndex = 0;
            return mFinalIndex;
        }
        int length = mPositionNodes.size();
        PositionNode dummy = mPositionNodes.get(mEmptyIndex);
        PositionNode node = null;
        int nextIndex = 0;
        if (dummy != null) {
            // Past the empty slot's centre, the target is the last slot before the first centre
            // larger than y. Otherwise it is the first slot whose centre is larger than y. With
            // centres 50, 150 and 250, an empty slot at 50 and y 200 give 1. An empty slot at 250
            // and y 100 also give 1.
            if (y > dummy.bounds.centerY()) {
                for (int i = 0; i < length; i++) {
                    node = mPositionNodes.get(i);
                    if (node != null) {
                        if (y < node.bounds.centerY()) {
                            nextIndex = i - 1;
                            break;
                        }
                        nextIndex = i;
                    }
                }
            } else {
                for (int i = 0; i < length; i++) {
                    node = mPositionNodes.get(i);
                    if (node != null) {
                        if (y < node.bounds.centerY()) {
                            nextIndex = i;
                            break;
                        }
                        nextIndex = i + 1;
                    }
                }
            }
            // Results are clamped to 0 through length-1, e.g. a drop below every centre in the
            // second loop yields length, which becomes length-1.
            if (nextIndex < 0) {
                mFinalIndex = 0;
            } else if (nextIndex >= length) {
                mFinalIndex = length - 1;
            } else {
                mFinalIndex = nextIndex;
            }
        } else {
            mFinalIndex = 0;
        }
        return mFinalIndex;
    }

    public int getPositionListSize() {
        return mPositionNodes.size();
    }

    public final RectF getPosition(int index) {
        PositionNode node = mPositionNodes.get(index);
        if (node != null) {
            return node.bounds;
        }
        return null;
    }

    public static class PositionNode {
        public float scale = 1;

        public RectF bounds = null;

        public PointSmoother smoother = null;

        public PositionNode() {
            bounds = new RectF();
            smoother = new PointSmoother(0.01f, 0.001f);
        }

        public PositionNode(RectF rect, float scale) {
            this.scale = scale;
            bounds = new RectF(rect);
            smoother = new PointSmoother(0.01f, 0.001f);
        }
    }
}
