/*
 * Manages one video effect on a timeline: it installs or upgrades the effect's asset package, adds
 * the effect over a time range capped at the timeline length, and keeps the in and out points in
 * step when the effect is shifted or rescaled. applyVideoFx multiplies its times by 1000, so
 * inPoint and outPoint are in timeline units, while appliedFxTime is kept divided by 1000.
 * Shifting an effect fully outside the timeline hides it: the effect is removed and its info and
 * points are kept in the last* fields. Shifting it back in shows it again by applying it anew.
 * setTimeline must be called before applying or moving.
 */
package com.oplus.gallery.videoeditorpage.engine.meicam;

import android.text.TextUtils;

import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsStreamingContext;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.videoedit.data.FxInfo;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.videoeditorpage.engine.IGalleryVideoFx;

import java.util.function.Function;

public class MeicamVideoFx implements IGalleryVideoFx {
    private static final String TAG = "MeicamVideoFx";

    public MeicamTimeline timeline;
    public NvsStreamingContext streamingContext;

    public FxInfo currentFxInfo;
    public MeicamTimelineEffect timelineEffect;

    /**
     * Kept in applyVideoFx's input units, that is inPoint divided by 1000; the getter reports 0
     * while no current info has a file path.
     */
    public long appliedFxTime = 0;
    public boolean videoFxChanged = false;

    /**
     * Points saved while the effect is hidden, so that moves can still be tracked.
     */
    public long lastInPoint = 0;
    public long lastOutPoint = 0;
    public long inPoint = 0;
    public long outPoint = 0;
    /**
     * Non-null means the effect is hidden and can be shown again from this info.
     */
    public FxInfo lastInvisibleFxInfo;

    public MeicamVideoFx(NvsStreamingContext streamingContext) {
        this.streamingContext = streamingContext;
    }

    public final boolean isFxInfoEmpty() {
        return currentFxInfo == null || TextUtils.isEmpty(currentFxInfo.getFilePath());
    }

    @Override
    public void applyVideoFx(FxInfo fxInfo, long startTime) {
        if (fxInfo == null) {
            GLog.e(TAG, "applyVideoFx, fxInfo is null return");
            return;
        }
        String filePath = fxInfo.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            GLog.e(TAG, "applyVideoFx, resourcePath is empty return");
            videoFxChanged = false;
            return;
        }
        // For example, start 2 and duration 3 give 2000 to 5000; with a timeline duration of 4000,
        // the end is capped at 4000.
        startTime *= 1000;
        long endTime = startTime + (fxInfo.getDuration()) * 1000;
        if (endTime > timeline.getNvsTimeline().getDuration()) {
            endTime = timeline.getNvsTimeline().getDuration();
        }
        GLog.d(TAG, "applyVideoFx, startTime = " + startTime + ", endTime = " + endTime);
        String name = getFxName(fxInfo.getFilePath());
        // The name is the file name without ".videofx", or null if the path does not end that way.
        MeicamTimelineEffect effect = new MeicamTimelineEffect(name, fxInfo.getType());
        inPoint = startTime;
        outPoint = endTime;
        effect.setInTime(startTime);
        effect.setOutTime(endTime);
        timeline.addEffectToTimeline(effect);
        // currentFxInfo is not set here; callers set it through setCurrentFxInfo.
        timelineEffect = effect;
        videoFxChanged = true;
    }

    public final void updateAppliedFxTime() {
        // Clamps so that the whole effect duration fits; for example, timeline 10000, effect
        // duration 3 and inPoint 8000 give 8000 + 3000 > 10000, so the time becomes 7000 and 7 is
        // stored.
        long time = inPoint;
        if (time < 0) {
            time = 0;
        }
        if (currentFxInfo != null && time + currentFxInfo.getDuration() * 1000 > timeline.getNvsTimeline().getDuration()) {
            time = timeline.getNvsTimeline().getDuration() - currentFxInfo.getDuration() * 1000;
        }
        setAppliedFxTime(time / 1000);
    }

    @Override
    public void clearLastFx() {
        lastInvisibleFxInfo = null;
        lastInPoint = 0;
        lastOutPoint = 0;
    }

    @Override
    public long getAppliedFxTime() {
        GLog.d(TAG, new StringBuilder("getAppliedFxTime() mAppliedFxTime:")
                .append(appliedFxTime)
                .append(" mLastInVisibleFxItem ")
                .append(lastInvisibleFxInfo)
                .toString());
        if (isFxInfoEmpty()) {
            return 0;
        }
        return appliedFxTime;
    }

    @Override
    public FxInfo getCurrentFxInfo() {
        return currentFxInfo;
    }

    public String getFxName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        String name = file.getName();
        if (!TextUtils.isEmpty(name) && name.endsWith(".videofx")) {
            // Cuts at the first ".videofx"; for example, "glow.videofx" gives "glow".
            return name.substring(0, file.getName().indexOf(".videofx"));
        }
        return null;
    }

    @Override
    public int installVideoFx(FxInfo fxInfo) {
        if (fxInfo == null) {
            GLog.e(TAG, "installVideoFx, fxInfo is null return");
            return 13;
        }
        // Get the resource bundle file path parameter.
        String assetPackageFilePath = fxInfo.getFilePath();
        if (TextUtils.isEmpty(assetPackageFilePath)) {
            GLog.e(TAG, "installVideoFx, assetPackageFilePath is empty return");
            return 13;
        }
        NvsAssetPackageManager sharedInstance = streamingContext.getAssetPackageManager();
        String assetPackageId = sharedInstance.getAssetPackageIdFromAssetPackageFilePath(assetPackageFilePath);
        StringBuilder assetPackageVersion = new StringBuilder();
        int versionIntern = sharedInstance.getAssetPackageStatus(assetPackageId, 0);
        // Status 0: this asset package has not been installed yet.
        if (versionIntern == 0) {
            GLog.d(TAG, "installVideoFx, getAssetPackageStatus is ASSET_PACKAGE_STATUS_NOTINSTALLED");
            return sharedInstance.installAssetPackage(assetPackageFilePath, null, 0, false, assetPackageVersion);
        }
        // This asset package has been installed; upgrade it if the package file is newer.
        boolean needUpdate = false;
        // An upgrade happens only when the file's version is strictly higher than the installed
        // one.
        if (sharedInstance.getAssetPackageVersion(assetPackageId, 0) <
                sharedInstance.getAssetPackageVersionFromAssetPackageFilePath(assetPackageFilePath)) {
            needUpdate = true;
        }
        GLog.d(TAG, "installVideoFx, getAssetPackageStatus is ASSET_PACKAGE_STATUS_INSTALLED, isNeedUpdate = "
                + needUpdate);
        if (needUpdate) {
            return sharedInstance.upgradeAssetPackage(assetPackageFilePath, null, 0, false, assetPackageVersion);
        }
        return 2;
    }

    @Override
    public boolean isVideoFxChanged() {
        return videoFxChanged;
    }

    @Override
    public void moveVideoFx(Function<Long, Long> timeCallback) {
        // The callback's result is passed to moveVideoFx(long), so it is used as an offset added
        // to the points, not as an absolute start.
        long startTime = timeCallback.apply(inPoint);
        moveVideoFx(startTime);
    }

    @Override
    public void removeVideoFx() {
        videoFxChanged = false;
        if (timelineEffect != null) {
            timeline.removeEffectFromTimeline(timelineEffect);
            timelineEffect = null;
        }
    }

    @Override
    public void setAppliedFxTime(long appliedFxTime) {
        GLog.d(TAG, "setAppliedFxTime() time:" + appliedFxTime);
        this.appliedFxTime = appliedFxTime;
    }

    @Override
    public void setCurrentFxInfo(FxInfo currentFxInfo) {
        this.currentFxInfo = currentFxInfo;
    }

    public void setTimeline(MeicamTimeline timeline) {
        this.timeline = timeline;
    }

    public void setVisibility(final boolean show) {
        // Visibility is unchanged: only remember the current points.
        if ((show && lastInvisibleFxInfo == null) || (!show && lastInvisibleFxInfo != null)) {
            lastInPoint = inPoint;
            lastOutPoint = outPoint;
            return;
        }
        if (!show) { // Hide.
            videoFxChanged = false;
            // Hiding removes the effect, moves the current info into lastInvisibleFxInfo and
            // clears the current info, so isFxInfoEmpty becomes true.
            timeline.removeEffectFromTimeline(timelineEffect);
            lastInvisibleFxInfo = currentFxInfo;
            lastInPoint = inPoint;
            lastOutPoint = outPoint;
            setCurrentFxInfo(null);
        } else { // Show.
            videoFxChanged = true;
            setCurrentFxInfo(lastInvisibleFxInfo);
            // Divided by 1000 because applyVideoFx multiplies by 1000; the out point is worked out
            // again from the duration and capped, not taken from lastOutPoint.
            applyVideoFx(currentFxInfo, inPoint / 1000);
            // Clearing lastInvisibleFxInfo here marks the effect as visible again.
            clearLastFx();
        }
    }

    @Override
    public void moveVideoFx(long offset) {
        // With no effect on the timeline, only a hidden effect (saved info and empty current info)
        // continues, starting from its saved points; in any other case the saved info is dropped
        // and nothing moves.
        if (timelineEffect == null) {
            if (lastInvisibleFxInfo != null && isFxInfoEmpty()) {
                inPoint = lastInPoint;
                outPoint = lastOutPoint;
            } else {
                lastInvisibleFxInfo = null;
                return;
            }
        }
        inPoint += offset;
        outPoint += offset;
        // For example, points -3000 to -1000 end before the start, and an in point at or past the
        // duration starts after the end; both hide the effect.
        if (outPoint <= 0) {
            setVisibility(false);
        } else if (inPoint >= timeline.getNvsTimeline().getDuration()) {
            setVisibility(false);
        } else {
            setVisibility(true);
            if (timelineEffect != null) {
                // When moving earlier the in point changes first, and when moving later the out
                // point does, so in never passes the old out; for example, moving 1000 to 2000 by
                // +1500 sets out to 3500 before in goes to 2500.
                if (offset <= 0) {
                    timelineEffect.changeInPoint(inPoint);
                    timelineEffect.changeOutPoint(outPoint);
                } else {
                    timelineEffect.changeOutPoint(outPoint);
                    timelineEffect.changeInPoint(inPoint);
                }
            }
            updateAppliedFxTime();
        }
    }

    @Override
    public void moveVideoFx(float endTime) {
        // endTime is used as a divisor; zero or negative values are ignored, so there is no
        // division by zero.
        if (Float.compare(endTime, 0f) <= 0) {
            return;
        }
        if (timelineEffect == null) {
            if (lastInvisibleFxInfo != null && isFxInfoEmpty()) {
                // A hidden effect only has its saved points scaled; it is not shown again here.
                lastInPoint = (long) (lastInPoint / endTime);
                lastOutPoint = (long) (lastOutPoint / endTime);
            }
            return;
        }
        // For example, a divisor of 2 turns 4000 to 6000 into 2000 to 3000.
        inPoint = (long) (inPoint / endTime);
        outPoint = (long) (outPoint / endTime);
        // A divisor below 1 moves both points later, so out changes first; otherwise they move
        // earlier, so in changes first, which keeps in before out.
        if (endTime < 1) {
            timelineEffect.changeOutPoint(outPoint);
            timelineEffect.changeInPoint(inPoint);
        } else {
            timelineEffect.changeInPoint(inPoint);
            timelineEffect.changeOutPoint(outPoint);
        }
        updateAppliedFxTime();
    }
}
