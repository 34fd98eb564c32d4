/*
 * Handles a tap on a track row of a MusicTrimFragment list. It records the row and, if the row's
 * play control is hidden, replays that track over its full range.
 */
package com.oplus.aiunit.vision;

import android.view.View;
import android.widget.AdapterView;

import com.oplus.gallery.videoeditorpage.base.MusicTrimFragment;

public final class MusicTrimItemClickListener implements AdapterView.OnItemClickListener {
    public final MusicTrimFragment fragment;

    public MusicTrimItemClickListener(MusicTrimFragment musicTrimFragment) {
        this.fragment = musicTrimFragment;
    }

    @Override
    public final void onItemClick(final AdapterView adapterView, View view, final int i, long j) {
        fragment.cursorPosition = i;
        fragment.selectedHolder = (MusicTrimFragment.TrimViewHolder) view.getTag();
        fragment.cursor.moveToPosition(i);
        if (fragment.selectedHolder.playControl.getVisibility() != View.VISIBLE) {
            fragment.selectedHolder.trimView.resetTrimStatus();
            MusicTrimFragment musicTrimFragment = fragment;
            // Trim bounds are reset to the full 0.0 to 1.0 range before playback starts, and the
            // scroll runnable for position i is posted to run later on the list's thread.
            musicTrimFragment.trimStart = 0.0f;
            musicTrimFragment.trimEnd = 1.0f;
            musicTrimFragment.playSelectedTrack();
            fragment.listView.post(new FocusScrollDelegateRunnable(fragment, i, 21));
        }
    }
}
