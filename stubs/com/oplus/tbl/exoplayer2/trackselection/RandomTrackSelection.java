// Stand-in for the player library fork's random track selection: one of the allowed tracks, picked at random.
package com.oplus.tbl.exoplayer2.trackselection;

import androidx.media3.common.TrackGroup;

import java.util.Random;

public final class RandomTrackSelection implements ExoTrackSelection {
    public static final class Factory {
        private final Random random;

        public Factory() {
            this(new Random());
        }

        public Factory(Random random) {
            this.random = random;
        }

        /** Builds the selection for one definition from the factory's random source. */
        public static ExoTrackSelection a(Factory factory, Definition definition) {
            return new RandomTrackSelection(definition.group, definition.tracks, factory.random);
        }
    }

    private final TrackGroup group;
    private final int selectedIndex;

    public RandomTrackSelection(TrackGroup group, int[] tracks, Random random) {
        this.group = group;
        this.selectedIndex = tracks.length == 0 ? 0 : tracks[random.nextInt(tracks.length)];
    }

    @Override
    public TrackGroup getTrackGroup() {
        return group;
    }

    @Override
    public int getSelectedIndexInTrackGroup() {
        return selectedIndex;
    }
}
