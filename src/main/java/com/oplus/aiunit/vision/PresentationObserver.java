/*
 * LiveData observer that forwards each change to one of two observers owned by a
 * PresentationContentViewModel. Kind 0 casts the value to PlaybackInfo, and any other kind casts
 * it to PlaybackState.
 */
package com.oplus.aiunit.vision;

import androidx.lifecycle.Observer;

import com.oplus.gallery.cast_page.viewmodel.PresentationContentViewModel;
import com.oplus.gallery.cast_page.viewmodel.playbackcontrol.PlaybackInfo;
import com.oplus.gallery.common.playbackcontrol.PlaybackState;

/**
 * 观察播放信息与播放状态的变化并转交给ViewModel
 */

public final class PresentationObserver implements Observer
{
    public final int kind;

    public PresentationObserver(final PresentationContentViewModel presentationContentViewModel, final int kind) {
        this.kind = kind;
        this.viewModel = presentationContentViewModel;
    }

    @Override
    public final void onChanged(final Object o) {
        switch (this.kind) {
            case 0:
                // The target observer is fetched from the view model on every change rather than
                // stored. The value type must match the kind, or the cast fails.
                final PresentationContentViewModel viewModel = this.viewModel;
                viewModel.getPlaybackInfoObserver().onChanged((PlaybackInfo)o);
                break;
            default:
                final PresentationContentViewModel viewModel2 = this.viewModel;
                viewModel2.getPlaybackStateObserver().onChanged((PlaybackState)o);
                break;
        }
    }

    public final PresentationContentViewModel viewModel;
}
