/*
 * Immutable DownloadFullFileResult carrying a file path, a file name and a media id, all required
 * to be non-null at construction. Unlike the builder-made types, it validates in its own
 * constructor. Equality, hashing and the text form are derived from the three strings.
 */
package com.google.android.libraries.photos.sdk.backup;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;

import java.util.Objects;

final class zzj
        extends GooglePhotosBackupApiClient.DownloadFullFileResult {
    // file path
    private final String zza;
    // file name
    private final String zzb;
    // media id
    private final String zzc;

    public zzj(String filePath, String fileName, String mediaId) {
        // Checks run in parameter order, so when several arguments are null the message names the
        // first one. For example, if fileName and mediaId are both null, it reports "Null
        // fileName".
        Objects.requireNonNull(filePath, "Null filePath");
        this.zza = filePath;
        Objects.requireNonNull(fileName, "Null fileName");
        this.zzb = fileName;
        Objects.requireNonNull(mediaId, "Null mediaId");
        this.zzc = mediaId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Matches any DownloadFullFileResult through its accessors, so field values decide
        // equality regardless of subclass.
        if (obj instanceof GooglePhotosBackupApiClient.DownloadFullFileResult) {
            GooglePhotosBackupApiClient.DownloadFullFileResult other = (GooglePhotosBackupApiClient.DownloadFullFileResult) obj;
            if (this.zza.equals(other.filePath())
                    && this.zzb.equals(other.fileName())
                    && this.zzc.equals(other.mediaId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same 1000003 multiply-and-XOR fold as the other value types, over filePath,
        // fileName and mediaId in that order. Only fields that equals compares feed the hash, so
        // equal results always hash alike.
        return ((((1000003 ^ this.zza.hashCode()) * 1000003)
                        ^ this.zzb.hashCode())
                * 1000003)
                ^ this.zzc.hashCode();
    }

    @Override
    public final String toString() {
        return CommonMathUtils.appendAndToString(
                LogMessageBuilder.newLogBuilder("DownloadFullFileResult{filePath=")
                        .append(this.zza)
                        .append(", fileName=")
                        .append(this.zzb)
                        .append(", mediaId="),
                this.zzc,
                "}");
    }

    @Override
    public final String filePath() {
        return this.zza;
    }

    @Override
    public final String fileName() {
        return this.zzb;
    }

    @Override
    public final String mediaId() {
        return this.zzc;
    }
}
