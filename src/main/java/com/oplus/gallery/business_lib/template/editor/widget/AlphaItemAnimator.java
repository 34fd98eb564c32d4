/*
 * Animates RecyclerView item changes with fades and slides. The animate* calls end any running
 * work on a holder, put its view into its starting state (transparent for an add, offset by a
 * translation for a move or change) and queue it. runPendingAnimations then starts every queued
 * animation at once through ViewPropertyAnimator. Running holders sit in four lists, and isRunning
 * reads those lists together with the queues. Each end path calls dispatchFinishedWhenDone, which
 * reports the end to RecyclerView once every queue and running list is empty.
 */
package com.oplus.gallery.business_lib.template.editor.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.oplus.aiunit.vision.AddAnimationListener;
import com.oplus.aiunit.vision.AlphaMoveAnimatorListener;

import java.util.ArrayList;

/**
 * Item animator of the editor lists: removed items fade out, added items fade in, moved items
 * slide to their new place, and a changed item cross-fades from its old holder to the new one.
 * Work is queued by the animate* calls and started together in runPendingAnimations.
 */
public class AlphaItemAnimator extends SimpleItemAnimator {
    /**
     * The four pending lists are filled only by the animate* calls and drained by
     * runPendingAnimations; endAnimation also takes a holder out of them when it is ended early.
     */
    private final ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private final ArrayList<MoveInfo> pendingMoves = new ArrayList<>();
    private final ArrayList<ChangeInfo> pendingChangeInfos = new ArrayList<>();

    /** Holders whose fade-in is running; the add listener takes each out when it ends. */
    public final ArrayList<RecyclerView.ViewHolder> addAnimatingHolders = new ArrayList<>();
    /** Holders whose move is running; the move listener takes each out when it ends. */
    public final ArrayList<RecyclerView.ViewHolder> moveAnimations = new ArrayList<>();
    /** Old and new holders whose change is running; the change listeners take each out. */
    public final ArrayList<RecyclerView.ViewHolder> pendingChanges = new ArrayList<>();
    /**
     * Holders whose fade-out is running; the remove end listener below takes each one out.
     */
    private final ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();

    /**
     * The holders and positions of one change. Either holder may be null when the other side
     * has already been ended.
     */
    public static class ChangeInfo {
        /**
         * Set to null by endChangeAnimationIfNecessary when that side ends; endAnimation drops the
         * info from the queue once both are null.
         */
        public RecyclerView.ViewHolder oldHolder;
        public RecyclerView.ViewHolder newHolder;
        public int fromX;
        public int fromY;
        public int toX;
        public int toY;

        ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                   int fromX, int fromY, int toX, int toY) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * A queued move; the coordinates are kept so that animateMoveImpl can work out which axes
     * changed.
     */
    private static class MoveInfo {
        final RecyclerView.ViewHolder holder;
        final int fromX;
        final int fromY;
        final int toX;
        final int toY;

        MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * Returning true tells RecyclerView that work was queued, so it will call
     * runPendingAnimations.
     */
    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        // The new view is made transparent at queue time so it doesn't show at full opacity before
        // its fade-in starts.
        holder.itemView.setAlpha(0f);
        pendingAdditions.add(holder);
        return true;
    }

    /**
     * The view is already laid out at its new place, so it is shifted back by the negative delta
     * to appear at its old place and later slides to zero. For example, fromY=100 and toY=300 give
     * deltaY=200, so translationY becomes -200 and the view shows at 100.
     */
    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        // A move that starts while an earlier one runs continues from where the view is now.
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        endAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // Nothing to animate: the move is reported finished at once, and false means that no
        // runPendingAnimations call is needed for it.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        if (deltaX != 0) {
            view.setTranslationX(-deltaX);
        }
        if (deltaY != 0) {
            view.setTranslationY(-deltaY);
        }
        pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromX, int fromY, int toX, int toY) {
        if (oldHolder == newHolder) {
            // The same holder changed in place, so only its position can animate.
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        // endAnimation can reset the old view's translation and alpha, so they are saved first and
        // put back afterwards. The old view then fades from where it is seen now.
        final float prevTranslationX = oldHolder.itemView.getTranslationX();
        final float prevTranslationY = oldHolder.itemView.getTranslationY();
        final float prevAlpha = oldHolder.itemView.getAlpha();
        endAnimation(oldHolder);
        // The new view must start where the old one is seen. For example, fromX=0, toX=100 and
        // prevTranslationX=20 give deltaX=80, so the new view, laid out at 100, starts at
        // translation -80, which is x=20.
        int deltaX = (int) (toX - fromX - prevTranslationX);
        int deltaY = (int) (toY - fromY - prevTranslationY);
        oldHolder.itemView.setTranslationX(prevTranslationX);
        oldHolder.itemView.setTranslationY(prevTranslationY);
        oldHolder.itemView.setAlpha(prevAlpha);
        // With no new holder, only the old view fades and moves.
        if (newHolder != null) {
            endAnimation(newHolder);
            newHolder.itemView.setTranslationX(-deltaX);
            newHolder.itemView.setTranslationY(-deltaY);
            newHolder.itemView.setAlpha(0f);
        }
        pendingChangeInfos.add(new ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY));
        return true;
    }

    @Override
    public void runPendingAnimations() {
        // With nothing queued, this returns at once and reports no finish.
        if (pendingRemovals.isEmpty() && pendingMoves.isEmpty() && pendingChangeInfos.isEmpty()
                && pendingAdditions.isEmpty()) {
            return;
        }
        // All four kinds start in the same pass with no delay between them. Each queue is cleared
        // after it has been walked.
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            animateRemoveImpl(holder);
        }
        pendingRemovals.clear();
        for (MoveInfo moveInfo : pendingMoves) {
            animateMoveImpl(moveInfo.holder, moveInfo.fromX, moveInfo.fromY, moveInfo.toX, moveInfo.toY);
        }
        pendingMoves.clear();
        for (ChangeInfo changeInfo : pendingChangeInfos) {
            animateChangeImpl(changeInfo);
        }
        pendingChangeInfos.clear();
        for (RecyclerView.ViewHolder holder : pendingAdditions) {
            animateAddImpl(holder);
        }
        pendingAdditions.clear();
    }

    private void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        final ViewPropertyAnimator animation = view.animate();
        removeAnimations.add(holder);
        // The view's ViewPropertyAnimator is shared by every animation on that view, so the
        // listener is cleared at the end to keep it from firing for a later one.
        animation.setDuration(getRemoveDuration()).alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                dispatchRemoveStarting(holder);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animation.setListener(null);
                // Alpha goes back to 1 so that the view, which RecyclerView may reuse for another
                // item, isn't left transparent.
                view.setAlpha(1f);
                dispatchRemoveFinished(holder);
                // The holder is removed before the finish check, so the last removal to end can
                // report that all animations are done.
                removeAnimations.remove(holder);
                dispatchFinishedWhenDone();
            }
        }).start();
    }

    private void animateAddImpl(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        final ViewPropertyAnimator animation = view.animate();
        // The holder is counted as running before the animation starts, so isRunning stays true
        // for the whole fade-in.
        addAnimatingHolders.add(holder);
        animation.alpha(1f).setDuration(getAddDuration())
                .setListener(new AddAnimationListener(this, holder, view, animation)).start();
    }

    /**
     * Only the axes that changed are animated back to zero translation. For example, with deltaX 0
     * and deltaY 200, translationX is left untouched.
     */
    private void animateMoveImpl(final RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        final ViewPropertyAnimator animation = view.animate();
        if (deltaX != 0) {
            animation.translationX(0f);
        }
        if (deltaY != 0) {
            animation.translationY(0f);
        }
        moveAnimations.add(holder);
        animation.setDuration(getMoveDuration())
                .setListener(new AlphaMoveAnimatorListener(this, holder, deltaX, view, deltaY, animation)).start();
    }

    /**
     * The old view moves by the full distance (toX - fromX, toY - fromY) while fading to 0. At the
     * same time, the new view slides from the offset set in animateChange to zero and fades to 1.
     * Both holders stay in pendingChanges while they run.
     */
    private void animateChangeImpl(final ChangeInfo changeInfo) {
        final RecyclerView.ViewHolder oldHolder = changeInfo.oldHolder;
        final RecyclerView.ViewHolder newHolder = changeInfo.newHolder;
        if (oldHolder != null) {
            final View view = oldHolder.itemView;
            final ViewPropertyAnimator oldAnimation = view.animate().setDuration(getChangeDuration());
            pendingChanges.add(oldHolder);
            oldAnimation.translationX(changeInfo.toX - changeInfo.fromX)
                    .translationY(changeInfo.toY - changeInfo.fromY)
                    .alpha(0f)
                    .setListener(new AlphaOldChangeListener(this, changeInfo, oldAnimation, view)).start();
        }
        if (newHolder != null) {
            final View newView = newHolder.itemView;
            final ViewPropertyAnimator newAnimation = newView.animate();
            pendingChanges.add(newHolder);
            newAnimation.translationX(0f).translationY(0f).setDuration(getChangeDuration()).alpha(1f)
                    .setListener(new AlphaNewChangeListener(this, changeInfo, newAnimation, newView)).start();
        }
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder item) {
        final View view = item.itemView;
        // Cancelling runs the end listener of a running animation, which finishes its holder.
        view.animate().cancel();
        // The list is walked backwards so that remove(i) doesn't shift an unvisited entry into the
        // current index. Every queued move of this holder is ended and has its translation reset.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            if (pendingMoves.get(i).holder == item) {
                view.setTranslationX(0f);
                view.setTranslationY(0f);
                dispatchMoveFinished(item);
                pendingMoves.remove(i);
            }
        }
        for (int i = pendingChangeInfos.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfo = pendingChangeInfos.get(i);
            // Only the side that is this holder ends here. The info stays queued while its other
            // side is still waiting to run.
            if (endChangeAnimationIfNecessary(changeInfo, item)
                    && changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                pendingChangeInfos.remove(i);
            }
        }
        // A queued removal or addition that never started is reported finished with the view back
        // at full opacity.
        if (pendingRemovals.remove(item)) {
            view.setAlpha(1f);
            dispatchRemoveFinished(item);
        }
        if (pendingAdditions.remove(item)) {
            view.setAlpha(1f);
            dispatchAddFinished(item);
        }
        // Called even when nothing was ended, so a holder that was the last one running still
        // leads to the overall finish.
        dispatchFinishedWhenDone();
    }

    /**
     * Ends the side of changeInfo that item is, putting its view back. Returns false when item is
     * neither side.
     */
    private boolean endChangeAnimationIfNecessary(ChangeInfo changeInfo, RecyclerView.ViewHolder item) {
        boolean oldItem;
        // newHolder is checked first. A change with the same holder on both sides is never queued,
        // because animateChange sends it to animateMove.
        if (changeInfo.newHolder == item) {
            changeInfo.newHolder = null;
            oldItem = false;
        } else if (changeInfo.oldHolder == item) {
            changeInfo.oldHolder = null;
            oldItem = true;
        } else {
            return false;
        }
        // The view is put back to its resting state before the end is reported. oldItem tells
        // RecyclerView which side of the change has finished.
        item.itemView.setAlpha(1f);
        item.itemView.setTranslationX(0f);
        item.itemView.setTranslationY(0f);
        dispatchChangeFinished(item, oldItem);
        return true;
    }

    @Override
    public boolean isRunning() {
        // Four pending queues and four running lists. Any one that is not empty keeps the animator
        // running.
        return !pendingAdditions.isEmpty() || !pendingChangeInfos.isEmpty() || !pendingMoves.isEmpty()
                || !pendingRemovals.isEmpty() || !moveAnimations.isEmpty() || !removeAnimations.isEmpty()
                || !addAnimatingHolders.isEmpty() || !pendingChanges.isEmpty();
    }

    /**
     * Tells the RecyclerView that all animations are over once nothing is queued or running.
     */
    public void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimations() {
        // Copies are walked because endAnimation removes entries from the lists being read.
        for (MoveInfo moveInfo : new ArrayList<>(pendingMoves)) {
            endAnimation(moveInfo.holder);
        }
        // Both sides of each queued change are ended. Once both are null, endAnimation drops the
        // info from the queue.
        for (ChangeInfo changeInfo : new ArrayList<>(pendingChangeInfos)) {
            if (changeInfo.oldHolder != null) {
                endAnimation(changeInfo.oldHolder);
            }
            if (changeInfo.newHolder != null) {
                endAnimation(changeInfo.newHolder);
            }
        }
        pendingChangeInfos.clear();
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemovals)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdditions)) {
            endAnimation(holder);
        }
        // Cancelling a running animation calls its end listener, which takes the holder out of
        // its list; copies are walked so that removal is safe.
        cancelAll(removeAnimations);
        cancelAll(moveAnimations);
        cancelAll(addAnimatingHolders);
        cancelAll(pendingChanges);
        // Reported unconditionally, unlike dispatchFinishedWhenDone, because everything has just
        // been ended.
        dispatchAnimationsFinished();
    }

    private static void cancelAll(ArrayList<RecyclerView.ViewHolder> holders) {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(holders)) {
            holder.itemView.animate().cancel();
        }
    }
}
