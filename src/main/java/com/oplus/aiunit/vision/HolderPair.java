package com.oplus.aiunit.vision;

/**
 * Mutable pair of one LocalMediaEntry and one MediaEntry; either field can be reassigned.
 */
public class HolderPair {
    public LocalMediaEntry first;
    public MediaEntry second;

    public HolderPair(LocalMediaEntry first, MediaEntry second) {
        this.first = first;
        this.second = second;
    }
}
