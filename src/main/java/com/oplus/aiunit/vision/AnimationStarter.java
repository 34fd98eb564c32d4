/*
 * Runnable that starts playback of one EffectiveAnimationView when run, so the start can be handed
 * to a queue or handler rather than made inline. index picks a branch of the switch, but every
 * branch ends in playAnimation on the same stored view. Cases 3 and 4 also read a static member of
 * an introduction class before playing.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.EffectiveAnimationView;
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.ui.AIGraffitiGuidePagerAdapter;
import com.oplus.gallery.photoeditor.editingvvm.aihd.ui.AihdGuidePagerAdapter;
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairIntroductionPagerAdapter;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.EliminateIntroductionPagerAdapter;
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceIntroductionDialogBuilder;
import com.oplus.gallery.pictureeditorpage.app.groupphoto.ui.GroupPhotoGuidePagerAdapter;
import com.oplus.gallery.pictureeditorpage.app.groupphoto.ui.GroupPhotoResolutionGuidePagerAdapter;

public final class AnimationStarter implements Runnable {
    /**
     * Branch selector for run; any value outside 0 to 5 goes to the default branch, which plays
     * the animation just as the numbered cases do.
     */
    public final int index;
    public final EffectiveAnimationView view;

    public AnimationStarter(EffectiveAnimationView view, int i) {
        this.index = i;
        this.view = view;
    }

    @Override
    public final void run() {
        // No branch returns without playing: cases 0 to 5 and the default all call playAnimation
        // on view. The only difference between them is the extra static read in cases 3 and 4.
        switch (this.index) {
            case 0:
                EffectiveAnimationView effectiveAnimationView = this.view;
                effectiveAnimationView.playAnimation();
                return;
            case 1:
                EffectiveAnimationView effectiveAnimationView2 = this.view;
                effectiveAnimationView2.playAnimation();
                return;
            case 2:
                EffectiveAnimationView effectiveAnimationView3 = this.view;
                effectiveAnimationView3.playAnimation();
                return;
            case 3:
                EffectiveAnimationView effectiveAnimationView4 = this.view;
                int i4 = EliminateIntroductionPagerAdapter.ViewHolder.viewType;
                effectiveAnimationView4.playAnimation();
                return;
            case 4:
                EffectiveAnimationView effectiveAnimationView5 = this.view;
                ImageQualityEnhanceIntroductionDialogBuilder.Companion companion = ImageQualityEnhanceIntroductionDialogBuilder.Companion;
                effectiveAnimationView5.playAnimation();
                return;
            case 5:
                EffectiveAnimationView effectiveAnimationView6 = this.view;
                effectiveAnimationView6.playAnimation();
                return;
            default:
                EffectiveAnimationView effectiveAnimationView7 = this.view;
                effectiveAnimationView7.playAnimation();
                return;
        }
    }
}
