package com.google.android.libraries.photos.sdk.backup;

/** Builder for {@link GooglePhotosMediaRemainingToBackUp}. */
final class zzaf extends zzar {
    /**
     * Defaults to 0, which is also a valid count, so the bits in propertiesSet record whether it
     * was set.
     */
    private long imagesRemaining;
    private long videosRemaining;
    /** Bit 1: imagesRemaining set, bit 2: videosRemaining set. */
    private byte propertiesSet;

    public zzaf() {
    }

    /** Sets the number of images remaining. */
    @Override
    public final zzar zza(long imagesRemaining) {
        this.imagesRemaining = imagesRemaining;
        // Sets bit 1 for imagesRemaining while leaving bit 2 intact. Counts are not range-checked,
        // so negative values are accepted.
        this.propertiesSet = (byte) (this.propertiesSet | 1);
        return this;
    }

    /** Sets the number of videos remaining. */
    @Override
    public final zzar zzb(long videosRemaining) {
        this.videosRemaining = videosRemaining;
        // Sets bit 2 for videosRemaining while leaving bit 1 intact.
        this.propertiesSet = (byte) (this.propertiesSet | 2);
        return this;
    }

    /** Builds the value, failing if a required property is missing. */
    @Override
    public final GooglePhotosMediaRemainingToBackUp zzc() {
        // 3 means both bits are set; calling either setter again still leaves the value at 3.
        if (this.propertiesSet == (byte) 3) {
            return new zzah(this.imagesRemaining, this.videosRemaining);
        }
        // Lists each missing count; with only images set, propertiesSet is 1 and the message is
        // "Missing required properties: videosRemaining".
        StringBuilder stringBuilder = new StringBuilder();
        if ((this.propertiesSet & 1) == 0) {
            stringBuilder.append(" imagesRemaining");
        }
        if ((this.propertiesSet & 2) == 0) {
            stringBuilder.append(" videosRemaining");
        }
        throw new IllegalStateException("Missing required properties:" + stringBuilder);
    }
}
