package com.oplus.aiunit.vision;

/**
 * Mutable pair of one PrimaryHolder and one SecondaryHolder; either field can be reassigned.
 */
public class HolderPair {
    public PrimaryHolder first;
    public SecondaryHolder second;

    public HolderPair(PrimaryHolder first, SecondaryHolder second) {
        this.first = first;
        this.second = second;
    }
}
