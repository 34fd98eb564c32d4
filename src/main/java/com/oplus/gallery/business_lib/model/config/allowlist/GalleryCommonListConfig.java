/*
 * Parses one XML document, from an asset or a remote stream, into several settings groups:
 * component versions, slim-reminder thresholds, a cloud-sync batch count, a festival list and a
 * GallerySlimLimitHelper.Values. parseXml switches on every start tag's name. Listed names write
 * into the holder objects or into a fresh Values object, festival texts are collected into a new
 * list, and every other tag is handed to OptimalScannerConfig.update. The Values object goes to
 * GallerySlimLimitHelper in a finally block, so it is passed even when parsing fails. Nothing is
 * read from or written to a local store: loadLocalConfig and saveConfig both return false. The
 * holders are reused across parses, so a field that is absent from a later document keeps its
 * earlier value.
 */
package com.oplus.gallery.business_lib.model.config.allowlist;

import android.util.Xml;

import com.oplus.gallery.business_lib.model.data.memories.utils.OptimalScannerConfig;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.xmlpull.v1.XmlPullParser;

public class GalleryCommonListConfig extends AbsAllowListParser {
    private static final String TAG = "GalleryCommonListConfig";

    /**
     * Singleton set by getInstance with double-checked locking; volatile so the published object
     * is fully built.
     */
    public static volatile GalleryCommonListConfig sInstance;

    public static GalleryCommonListConfig getInstance() {
        if (sInstance == null) {
            synchronized (GalleryCommonListConfig.class) {
                if (sInstance == null) {
                    sInstance = new GalleryCommonListConfig();
                }
            }
        }
        return sInstance;
    }

    public ComponentConfig mComponentConfig;
    public CloudSyncConfig mCloudSyncConfig;
    /**
     * Null until a parse finishes its loop; it is then replaced by a new list, never appended to.
     */
    public ArrayList<String> mDisplayFestivalList;
    public SlimRemindConfig mSlimRemindConfig;
    public OptimalScannerConfig mOptimalScannerConfig;

    public GalleryCommonListConfig() {
        super("gallery_common_config_list",
                "default_gallery_common_list_config.xml", "");
        // The holders, and the scanner config used by the default case in parseXml, must exist
        // before loadConfig runs, or the parse would write into null.
        mComponentConfig = new ComponentConfig();
        mCloudSyncConfig = new CloudSyncConfig();
        mSlimRemindConfig = new SlimRemindConfig();
        mOptimalScannerConfig = OptimalScannerConfig.getInstance();
        loadConfig();
    }

    public CloudSyncConfig getCloudSyncConfig() {
        return mCloudSyncConfig;
    }

    public ComponentConfig getComponentConfig() {
        return mComponentConfig;
    }

    public List<String> getDisplayFestivalConfig() {
        return mDisplayFestivalList;
    }

    public SlimRemindConfig getSlimRemindConfig() {
        return mSlimRemindConfig;
    }

    /**
     * True when the size reaches the threshold: with a threshold of 10, size 10 gives true and
     * size 9 gives false. Before any parse sets the field, the threshold is 0, so any non-negative
     * size gives true.
     */
    public static boolean isNeedShowCountDownTime(int renameSize) {
        CloudSyncConfig config = getInstance().getCloudSyncConfig();
        return renameSize >= config.mCloundRemindNum;
    }

    public final boolean parseXml(InputStream inputStream) {
        boolean success = true;
        // Fresh for each parse, so the helper gets only the limits this document sets on top of
        // the defaults of Values.
        final GallerySlimLimitHelper.Values values = new GallerySlimLimitHelper.Values();
        final ArrayList<String> festivals = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            // Moves to the first start tag, the root element. The loop below switches on it too,
            // so unless its name is a listed case it reaches mOptimalScannerConfig.update.
            parser.nextTag();

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (XmlPullParser.START_TAG == eventType) {
                    switch (parser.getName()) {
                        case "label_list_version":
                            // A value that does not parse throws out of the loop. Later tags are
                            // not read, the festival list is not replaced and the method returns
                            // false.
                            mComponentConfig.labelListVersion = Integer.parseInt(parser.nextText());
                            break;
                        case "festival":
                            // Repeated festival tags accumulate in document order.
                            festivals.add(parser.nextText());
                            break;
                        case "mem_low_threshold":
                            mSlimRemindConfig.mMemLowThreshold = Float.parseFloat(
                                    parser.nextText());
                            break;
                        case "mem_very_low_threshold":
                            mSlimRemindConfig.mMemVeryLowThreshold = Float.parseFloat(
                                    parser.nextText());
                            break;
                        case "image_space_high_threshold":
                            mSlimRemindConfig.mImageSpaceHighThreshold = Float.parseFloat(
                                    parser.nextText());
                            break;
                        case "image_space_very_high_threshold":
                            mSlimRemindConfig.mImageSpaceVeryHighThreshold = Float.parseFloat(
                                    parser.nextText());
                            break;
                        case "remind_time_space":
                            mSlimRemindConfig.mRemindTimeSpace = Integer.parseInt(parser.nextText());
                            break;
                        case "face_component_version":
                            mComponentConfig.faceComponentVersion = Integer.parseInt(
                                    parser.nextText());
                            break;
                        case "label_component_version":
                            mComponentConfig.labelComponentVersion = Integer.parseInt(
                                    parser.nextText());
                            break;
                        case "cloud_sync_remind_dialog_batch_delete_num":
                            mCloudSyncConfig.mCloundRemindNum = Integer.parseInt(parser.nextText());
                            break;
                        case "aspect_ratio":
                            values.setAspectRatio(Float.parseFloat(parser.nextText()));
                            break;
                        case "target_size":
                            values.setTargetSize(Integer.parseInt(parser.nextText()));
                            break;
                        case "threshold_long_side":
                            values.setThresholdLong(Integer.parseInt(parser.nextText()));
                            break;
                        case "threshold_short_side":
                            values.setThresholdShort(Integer.parseInt(parser.nextText()));
                            break;
                        case "threshold_big_image":
                            values.setThresholdBigImage(Integer.parseInt(parser.nextText()));
                            break;
                        case "ratio_middle":
                            values.setRatioMiddle(Integer.parseInt(parser.nextText()));
                            break;
                        case "ratio_big":
                            values.setRatioBig(Integer.parseInt(parser.nextText()));
                            break;
                        case "force_slim_threshold_time":
                            values.setForceSlimThresholdTime(Integer.parseInt(parser.nextText()));
                            break;
                        case "force_slim_page_size":
                            values.setForceSlimPage(Integer.parseInt(parser.nextText()));
                            break;
                        case "force_slim_capacity_limit":
                            values.setForceSlimCapacityLimit(Integer.parseInt(parser.nextText()));
                            break;
                        case "force_slim_battery_big":
                            values.setSlimBatteryBig(Integer.parseInt(parser.nextText()));
                            break;
                        case "force_slim_battery_small":
                            values.setSlimBatterySmall(Integer.parseInt(parser.nextText()));
                            break;
                        case "auto_slim_page_size":
                            values.setAutoSlimPage(Integer.parseInt(parser.nextText()));
                            break;
                        case "slim_size_threshold":
                            values.setSlimSizeThreshold(Integer.parseInt(parser.nextText()));
                            break;
                        case "super_low_mem_threshold":
                            values.setSuperLowMemThreshold(Float.parseFloat(parser.nextText()));
                            break;
                        default:
                            // Every start tag not listed above, including nested ones, is passed
                            // to update with the parser positioned at that tag.
                            mOptimalScannerConfig.update(parser);
                            break;
                    }
                }
                eventType = parser.next();
            }
            // Assigned only when the whole document was walked without an exception.
            mDisplayFestivalList = festivals;
        } catch (Exception e) {
            success = false;
            GLog.w(TAG, "parseConfigValueFromXml, Exception is " + e);
        } finally {
            IOUtils.closeQuietly(inputStream);
            // Runs on failure too, passing whatever limits were set before the exception.
            GallerySlimLimitHelper.getInstance().updateValues(values);
        }

        return success;
    }

    @Override
    public void dump() {
        GLog.d(TAG, "dump, getComponentConfig=" + getComponentConfig());
        GLog.d(TAG, "dump, getSlimRemindConfig=" + getSlimRemindConfig());
        GLog.d(TAG, "dump, getDisplayFestivalConfig=" + getDisplayFestivalConfig());
    }

    @Override
    public boolean loadDefaultConfig() {
        return parseXml(getInputStreamFromAsset());
    }

    @Override
    public boolean loadLocalConfig() {
        // No local copy is kept, so loading always falls to the default or remote source that the
        // base class selects.
        return false;
    }

    @Override
    public boolean loadRemoteConfig() {
        return parseXml(getInputStreamFromRemote());
    }

    @Override
    public boolean saveConfig() {
        return false;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Filled field by field by parseXml; each float stays 0 until a document supplies it.
     */
    public static class SlimRemindConfig {
        public float mMemLowThreshold;
        public float mMemVeryLowThreshold;
        public float mImageSpaceHighThreshold;
        public float mImageSpaceVeryHighThreshold;
        public int mRemindTimeSpace;

        public float getImageSpaceHighThreshold() {
            return mImageSpaceHighThreshold;
        }

        public float getImageSpaceVeryHighThreshold() {
            return mImageSpaceVeryHighThreshold;
        }

        public float getMemLowThreshold() {
            return mMemLowThreshold;
        }

        public float getMemVeryLowThreshold() {
            return mMemVeryLowThreshold;
        }

        public int getRemindTimeSpace() {
            return mRemindTimeSpace;
        }

        @NotNull
        @Override
        public String toString() {
            return "SlimRemindConfig{"
                    + "mMemLowThreshold="
                    + mMemLowThreshold
                    + ", mMemVeryLowThreshold="
                    + mMemVeryLowThreshold
                    + ", mImageSpaceHighThreshold="
                    + mImageSpaceHighThreshold
                    + ", mImageSpaceVeryHighThreshold="
                    + mImageSpaceVeryHighThreshold
                    + ", mRemindTimeSpace="
                    + mRemindTimeSpace
                    + '}';
        }
    }

    public static class CloudSyncConfig {
        /**
         * Batch-delete count compared by isNeedShowCountDownTime; set from
         * cloud_sync_remind_dialog_batch_delete_num.
         */
        public int mCloundRemindNum;
    }

    /**
     * Version numbers read from the document; each stays 0 until its tag appears.
     */
    public static class ComponentConfig {
        public int faceComponentVersion = 0;
        public int labelComponentVersion = 0;
        public int labelListVersion = 0;

        public int getFaceComponentVersionInRomUpdate() {
            return faceComponentVersion;
        }

        public int getLabelComponentVersionInRomUpdate() {
            return labelComponentVersion;
        }

        public int getLabelListVersionInRomUpdate() {
            return labelListVersion;
        }

        @NotNull
        @Override
        public String toString() {
            return "ComponentConfig{"
                    + "mFaceComponentVersionInRomUpdate="
                    + faceComponentVersion
                    + ", mLabelComponentVersionInRomUpdate="
                    + labelComponentVersion
                    + ", mLabelListVersionInRomUpdate="
                    + labelListVersion
                    + '}';
        }
    }
}
