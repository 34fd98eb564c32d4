/*
 * Listens to the view property animation that runs for the new holder of an item change in
 * AlphaItemAnimator. When the animation starts, it reports that the change is starting. When it
 * ends, it resets the view to full alpha and zero translation, reports the change as finished,
 * removes the holder from pendingChanges, and asks the animator to finish up if nothing else is
 * running.
 */
package com.oplus.gallery.business_lib.template.editor.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class AlphaNewChangeListener extends AnimatorListenerAdapter {
    public final View itemView;
    public final AlphaItemAnimator alphaAnimator;
    public final AlphaItemAnimator.ChangeInfo changeInfo;
    public final ViewPropertyAnimator viewAnimator;

    public AlphaNewChangeListener(AlphaItemAnimator alphaItemAnimator, AlphaItemAnimator.ChangeInfo changeInfo, ViewPropertyAnimator propertyAnimator, View view) {
        alphaAnimator = alphaItemAnimator;
        this.changeInfo = changeInfo;
        viewAnimator = propertyAnimator;
        itemView = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Detached first because the same ViewPropertyAnimator is reused for the view's later
        // animations, and those must not call back into this finished change.
        viewAnimator.setListener(null);
        itemView.setAlpha(1);
        itemView.setTranslationX(0);
        itemView.setTranslationY(0);
        // false marks this as the new holder of the change; AlphaOldChangeListener passes true for
        // the old holder.
        alphaAnimator.dispatchChangeFinished(changeInfo.newHolder, false);
        alphaAnimator.pendingChanges.remove(changeInfo.newHolder);
        alphaAnimator.dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        alphaAnimator.dispatchChangeStarting(changeInfo.newHolder, false);
    }
}
