/*
 * Converts times between a video's original timeline and its slow-motion timeline, using the
 * sections where the camera changed speed. parseSlowMotion(Context, boolean, ...) packs section
 * points into a tag of the form "suffix_fps:start,end,start2,end2". parseSlowMotion(Context,
 * String, ...) parses such a tag into a SlowMotion through SlowMotionBuilder, clamping sections to
 * the duration. It falls back to TYPE_NORMAL for unsupported frame rates or when no camera reports
 * a matching HFR mode. SlowMotion then converts times through the section speeds with
 * mapSlowMotionTime, and reflectSlowMotionTime inverts that conversion; getHFRSlowMotionTime and
 * getHSRSlowMotionTime do similar arithmetic directly on raw point arrays.
 */
package com.oplus.gallery.standard_lib.codec;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.text.TextUtils;
import android.util.Range;
import android.util.Size;

import androidx.annotation.NonNull;

import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * slow motion util.
 *
 */
public class SlowMotionVideoUtils {

    /**
     * HFR (high frame rate) video, also call slow motion video.
     */
    public static final String HFR_SLOW_MOTION_SUFFIX = "0slow_motion_hfr";
    /**
     * HSR(high speed rate) video, also call slow motion video.
     */
    public static final String HSR_SLOW_MOTION_SUFFIX = "0slow_motion_hsr";
    /**
     * The three rates below are the only ones parseSlowMotion accepts; SlowMotion turns 120, 240
     * and 480 into speed multipliers 4, 8 and 16, which is each rate divided by this default of
     * 30.
     */
    public static final int SUPPORT_SLOW_MOTION_DEFAULT_FPS = 30;
    public static final int SUPPORT_SLOW_MOTION_FPS_120 = 120;
    public static final int SUPPORT_SLOW_MOTION_FPS_240 = 240;
    public static final int SUPPORT_SLOW_MOTION_FPS_480 = 480;

    /**
     * parseSlowMotion divides both the section times and the duration by this, so they stay in the
     * same unit.
     */
    public static final int MILLIS_TIME = 1000;

    /**
     * if real fps is beyond above of fps, set to default fps.
     */
    public static final int DEFAULT_OPTIMAZED_FPS = 25;
    private static final String TAG = "SlowMotionVideoUtils";

    /**
     * get hfr slow motion time.
     * STATIC METHOD
     *
     * @param timeMills      original time.
     * @param pointsDuration points.
     * @param originalFps    original fps.
     * @param realFps        Real FPS.
     * @return slow motion time.
     */
    public static long getHFRSlowMotionTime(long timeMills, float[] pointsDuration, long originalFps, int realFps) {
        // A null point array or a zero time returns the input unchanged, as does any array whose
        // length is not two; realFps must be nonzero because the last branch uses integer
        // division.
        if (pointsDuration == null || timeMills == 0) {
            return timeMills;
        }
        if (pointsDuration.length == 2) {
            // Past the end point, only the span between the points keeps its length and the rest
            // is divided by realFps; for example points [2, 4], originalFps 10, realFps 4 and time
            // 100 give (100 - 20) / 4 + 20 = 40.
            if (timeMills > pointsDuration[1] * originalFps) {
                long afterTime = (long) ((timeMills - (pointsDuration[1] - pointsDuration[0]) * originalFps)
                        / realFps);
                afterTime += (long) ((pointsDuration[1] - pointsDuration[0]) * originalFps);
                return afterTime;
            } else if (pointsDuration[0] >= 0 && timeMills > pointsDuration[0] * originalFps) {
                // Between the points, time after the start point is kept and only the part before
                // it is divided; with the same numbers, time 30 gives 10 + 20 / 4 = 15, while time
                // 12 falls to the last branch and gives 12 / 4 = 3.
                long afterTime = timeMills - (long) (pointsDuration[0] * originalFps);
                afterTime +=  (long) (pointsDuration[0] * originalFps / realFps);
                return afterTime;
            } else {
                return timeMills / realFps;
            }
        } else {
            return timeMills;
        }
    }

    /**
     * get hsr slow motion time.
     * STATIC METHOD
     *
     * @param timeMills      original time.
     * @param pointsDuration points.
     * @param originalFps    original fps.
     * @param realFps        Real FPS.
     * @return slow motion time.
     */
    public static long getHSRSlowMotionTime(long timeMills, float[] pointsDuration, long originalFps, int realFps) {
        // Null points or a zero time return the time unchanged; callers must pass either two
        // points or at least four, since any longer array has index 3 read.
        if (pointsDuration == null || timeMills == 0) {
            return timeMills;
        }

        // Each covered section is stretched by realFps, so it adds its span times realFps - 1;
        // past the second end both spans are added. Branches are tested from the latest point
        // backwards, and a zero point disables the branch that depends on it.
        if (pointsDuration.length > 2 && pointsDuration[3] > 0 && timeMills > pointsDuration[3] * originalFps) {
            long afterTime = (long) ((pointsDuration[1] - pointsDuration[0]) * originalFps * (realFps - 1));
            afterTime += (long) ((pointsDuration[3] - pointsDuration[2]) * originalFps * (realFps - 1));
            afterTime += timeMills;
            return afterTime;
        } else if (pointsDuration.length > 2 && pointsDuration[2] > 0 && timeMills > pointsDuration[2] * originalFps) {
            long afterTime = (long) (pointsDuration[2] * originalFps);
            afterTime += (long) ((pointsDuration[1] - pointsDuration[0]) * originalFps) * (realFps - 1);
            afterTime += (long) (timeMills - pointsDuration[2] * originalFps) * realFps;
            return afterTime;
        } else if (pointsDuration[1] > 0 && timeMills > pointsDuration[1] * originalFps) {
            // Between the first end and the second start, only the first span adds (p1 - p0) *
            // originalFps * (realFps - 1); for example points [1, 2, 0, 0], originalFps 10,
            // realFps 4 and time 30 give 10 * 3 + 30 = 60.
            long afterTime = (long) ((pointsDuration[1] - pointsDuration[0]) * originalFps) * (realFps - 1);
            afterTime += timeMills;
            return afterTime;
        } else if (pointsDuration[0] >= 0 && timeMills > pointsDuration[0] * originalFps) {
            // Inside the first section, the part before it is kept and the part inside is
            // multiplied; with the same numbers, time 15 gives 10 + 5 * 4 = 30.
            long afterTime = (long) (pointsDuration[0] * originalFps);
            afterTime += (long) (timeMills - pointsDuration[0] * originalFps) * realFps;
            return afterTime;
        } else {
            return timeMills;
        }
    }

    /**
     * Check whether a camera supports high frame rate recording at the given size and fps.
     *
     * @param context context.
     * @param vw      video width.
     * @param vh      video height.
     * @param fps     Real FPS.
     * @return true if high frame rate(HFR) recording is supported.
     */
    public static boolean isCameraSupportHFR(Context context, int vw, int vh, int fps) {
        // Non-positive sizes return false before the camera service is queried.
        if (vw <= 0 || vh <= 0) {
            return false;
        }
        try {
            // Comparing areas lets a larger listed size cover a smaller video; for example a
            // 1280x720 video (921600) matches a listed 1920x1080 size (2073600) whenever the fps
            // matches.
            final int videoArea = vw * vh;
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            final String[] cameraIds = cameraManager.getCameraIdList();
            for (final String id : cameraIds) {
                final CameraCharacteristics cs = cameraManager.getCameraCharacteristics(id);
                if (cs == null) {
                    continue;
                }
                final StreamConfigurationMap smc = cs.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (smc == null) {
                    continue;
                }
                final Size[] sizes = smc.getHighSpeedVideoSizes();
                for (final Size size : sizes) {
                    final Range<Integer>[] ranges = smc.getHighSpeedVideoFpsRangesFor(size);
                    for (final Range<Integer> range : ranges) {
                        if (range == null) {
                            continue;
                        }
                        // The requested rate must equal the upper bound of a listed range exactly;
                        // the first match on any camera returns true.
                        if (fps == range.getUpper() && videoArea <= size.getHeight() * size.getWidth()) {
                            return true;
                        }
                    }
                }
            }
        } catch (final Exception e) {
            // Any exception while querying the cameras is logged, and the method ends in false.
            final String format = "[isCameraSupportHFR] High speed video FPS ranges for %dfps and size(%d, %d) cannot be found";
            GLog.e(TAG, String.format(Locale.ENGLISH, format, fps, vw, vh));
        }
        return false;
    }

    /**
     * check VideoDuration is HFR(high frame rate).
     * PUBLIC METHOD
     *
     * @param videoDuration videoDuration.
     * @return true if the VideoDuration is High frame rate(HFR) .
     */
    public static boolean isHFR(String videoDuration) {
        // Matches the suffix anywhere in the lowercased text, so a full tag such as
        // "0slow_motion_hfr_120:0,0,0,0" is recognized; null or empty text gives false.
        return !TextUtils.isEmpty(videoDuration)
                && videoDuration.toLowerCase().contains(HFR_SLOW_MOTION_SUFFIX);
    }

    /**
     * check VideoDuration is HSR(high speed rate).
     * PUBLIC METHOD
     *
     * @param videoDuration videoDuration.
     * @return true if the VideoDuration is High speed rate(HSR).
     */
    public static boolean isHSR(String videoDuration) {
        // Same substring rule as isHFR, using the HSR suffix.
        return !TextUtils.isEmpty(videoDuration)
                && videoDuration.toLowerCase().contains(HSR_SLOW_MOTION_SUFFIX);
    }

    /**
     * if Slow Motion Video, see {@link #isHFR(String)} and {@link #isHSR(String)}.
     * PUBLIC METHOD
     *
     * @param videoDuration videoDuration.
     * @return true if the SlowMotionVideo.
     */
    public static boolean isSlowMotionVideo(String videoDuration) {
        return isHFR(videoDuration) || isHSR(videoDuration);
    }

    /**
     * parse slow motion.
     * PUBLIC METHOD
     *
     * @param context        context.
     * @param isSlowMotion   real time slow motion.
     * @param pointsDuration points.
     * @param realFps        Real FPS.
     * @param videoWidth     video width.
     * @param videoHeight    video height.
     * @param duration       duration.
     * @return SlowMotion.
     */
    public static SlowMotion parseSlowMotion(Context context, boolean isSlowMotion, float[] pointsDuration,
                                             int realFps, int videoWidth, int videoHeight, long duration) {
        // Parameters like slow motion information are needed.
        if (pointsDuration.length < 2) {
            // pointsDuration must be non-null; fewer than two points yield null.
            return null;
        }
        // Each point is scaled by duration / 1000, the same scale as the duration passed on; for
        // example HSR at 120 fps with points [0.25, 0.5] and duration 8000 gives
        // "0slow_motion_hsr_120:2,4,0,0" and a duration of 8.
        final StringBuilder tag = new StringBuilder();
        if (isSlowMotion) {
            // HFR
            tag.append(HFR_SLOW_MOTION_SUFFIX).append("_").append(realFps).append(":");
            // Start Time.
            tag.append((int) (pointsDuration[0] * duration / MILLIS_TIME)).append(",");
            // End Time.
            tag.append((int) (pointsDuration[1] * duration / MILLIS_TIME));
            // HFR tags never carry a second section, so both of its fields are zero.
            tag.append(",0,0");
        } else {
            // HSR
            tag.append(HSR_SLOW_MOTION_SUFFIX).append("_").append(realFps).append(":");
            // Start Time.
            tag.append((int) (pointsDuration[0] * duration / MILLIS_TIME)).append(",");
            // End Time.
            tag.append((int) (pointsDuration[1] * duration / MILLIS_TIME)).append(",");

            // See the comments in reflectSlowMotionTime() and mapSlowMotionTime() for how to deal with multiple
            // video clips.
            if (pointsDuration.length == 4) {
                // A second section is written only when exactly four points are given; any other
                // length writes zeros, which the parser skips as no second section when the
                // duration is positive.
                tag.append((int) (pointsDuration[2] * duration / MILLIS_TIME)).append(',');
                tag.append((int) (pointsDuration[3] * duration / MILLIS_TIME));
            } else {
                tag.append("0,0");
            }
        }
        // The parser receives duration / 1000, so its clamping compares the same units as the
        // scaled points.
        return parseSlowMotion(context, tag.toString(), videoWidth, videoHeight, duration / MILLIS_TIME);
    }

    /**
     * parse slow motion.
     * PUBLIC METHOD
     *
     * @param context    context.
     * @param tag        tag.
     * @param videoWidth video width.
     * @param videoHeight video height.
     * @param duration   duration.
     * @return SlowMotion.
     */
    public static SlowMotion parseSlowMotion(
            Context context, String tag, int videoWidth, int videoHeight, long duration) {
        // Tags carrying neither suffix, including null, return null before any parsing.
        final boolean isHFR = isHFR(tag);
        final boolean isHSR = isHSR(tag);
        if (!isHFR && !isHSR) {
            // Not Slow Motion.
            return null;
        }
        try {
            // e.g. 0slow_motion_hsr_120:0,0,30,60
            final SlowMotion.SlowMotionBuilder builder = new SlowMotion.SlowMotionBuilder();
            builder.tag = tag;
            builder.duration = duration;

            // The builder is still built when the tag lacks exactly one colon, four times and four
            // or five underscore fields; the result is then a TYPE_NORMAL SlowMotion with fps 0
            // and no sections.
            final String[] fieldEnd = tag.split(":");
            if (fieldEnd.length == 2) {
                // "0slow_motion_hsr_120" splits into four fields, and the rate is always taken
                // from the last one.
                final String[] types = fieldEnd[0].split("_");
                // split time
                final String[] timePeriods = fieldEnd[1].split(",");
                if (timePeriods.length == 4 && (types.length == 5 || types.length == 4)) {
                    // A non-numeric field throws NumberFormatException, which the catch below
                    // turns into a logged warning and a null result.
                    final long range0Start = Long.parseLong(timePeriods[0]);
                    final long range0End = Long.parseLong(timePeriods[1]);
                    final long range1Start = Long.parseLong(timePeriods[2]);
                    final long range1End = Long.parseLong(timePeriods[3]);
                    final int realFps = Integer.parseInt(types[types.length - 1]);
                    int slowMotionVideoType;
                    if (isHFR(tag)) {
                        slowMotionVideoType = SlowMotion.TYPE_HFR;
                    } else if (isHSR(tag)) {
                        slowMotionVideoType = SlowMotion.TYPE_HSR;
                    } else {
                        slowMotionVideoType = SlowMotion.TYPE_NORMAL;
                    }
                    if (realFps == SUPPORT_SLOW_MOTION_FPS_120 || realFps == SUPPORT_SLOW_MOTION_FPS_240
                            || realFps == SUPPORT_SLOW_MOTION_FPS_480) {
                        // Supported FPS.
                        builder.slowMotionType = slowMotionVideoType;
                        builder.fps = realFps;
                        // Sections are clamped to the duration, checking in order. A first start
                        // at or past the end makes the whole video one section, a first end past
                        // it truncates that section, a second start past it drops the second
                        // section, and a second end past it truncates the second section. With
                        // times 2,4,0,0 and duration 8 none apply, so the last branch adds only
                        // [2, 4].
                        if (range0Start >= duration) {
                            builder.addRange(0, duration);
                        } else if (range0End >= duration) {
                            builder.addRange(range0Start, duration);
                        } else if (range1Start >= duration) {
                            builder.addRange(range0Start, range0End);
                        } else if (range1End >= duration) {
                            builder.addRange(range0Start, range0End);
                            builder.addRange(range1Start, duration);
                        } else if (range0Start == 0 && range0End == 0) {
                            // A first start and end of zero mean the whole video, 0 to duration,
                            // is slow motion.
                            builder.addRange(0, duration);
                        } else {
                            builder.addRange(range0Start, range0End);
                            // A second section of 0,0 is skipped, so sections end up with one or
                            // two rows.
                            if (range1Start != 0 || range1End != 0) {
                                builder.addRange(range1Start, range1End);
                            }
                        }
                    } else {
                        // Unsupported FPS.
                        final String format = "[parseSlowMotion] slow motion FPS isn't support, "
                                + "current is %dfps adjust to %dfps";
                        GLog.w(TAG, String.format(Locale.ENGLISH, format, realFps, DEFAULT_OPTIMAZED_FPS));
                        // For any other rate no sections are added and the type falls back to
                        // normal, with fps set to 25.
                        builder.slowMotionType = SlowMotion.TYPE_NORMAL;
                        builder.fps = DEFAULT_OPTIMAZED_FPS;
                    }

                    // This check also runs when the rate was unsupported; it only downgrades the
                    // type and leaves fps and sections as set above.
                    if (slowMotionVideoType == SlowMotion.TYPE_HFR
                            && !isCameraSupportHFR(context, videoWidth, videoHeight, realFps)) {
                        // If the camera does not support HFR, treat the video as normal.
                        builder.slowMotionType = SlowMotion.TYPE_NORMAL;
                    }
                }
            }
            return builder.build();
        } catch (final Exception e) {
            GLog.w(TAG, String.format(Locale.ENGLISH, "[parseSlowMotion] an error occurred during "
                    + "tag parsing, tag is '%s'", tag), e);
        }
        return null;
    }

    /**
     * slow motion.
     */
    public static class SlowMotion {
        /**
         * normal video.
         */
        public static final int TYPE_NORMAL = 0;
        /**
         * high frame rate(HFR).
         */
        public static final int TYPE_HFR = 2;
        /**
         * high speed rate(HSR).
         */
        public static final int TYPE_HSR = 1;
        /**
         * rang start.
         */
        public static final int RANG_START = 0;
        /**
         * rang end.
         */
        public static final int RANG_END = 1;
        /**
         * tag.
         */
        public String tag = null;
        /**
         * duration.
         */
        public long duration = 0;
        /**
         * speed Multiplier.
         */
        public int speedMultiplier = 0;
        /**
         * Each row holds [start, end], indexed by RANG_START and RANG_END, in the same units as
         * duration; mapSlowMotionTime and reflectSlowMotionTime read at most the first two rows.
         */
        public long[][] sections = null;
        public int slowMotionType = TYPE_NORMAL;
        /**
         * The constructor overwrites this; the float type makes toString print values such as
         * 120.0.
         */
        public float fps = DEFAULT_OPTIMAZED_FPS;

        /**
         * Allocates sectionSize rows of zeros, which SlowMotionBuilder.build replaces with its own
         * arrays; speedMultiplier stays 0 for any rate other than 120, 240 or 480, and a zero
         * multiplier makes both time conversions skip the section arithmetic.
         */
        public SlowMotion(
                String tag, int videoType, long duration, int realFps, int sectionSize) {
            this.tag = tag;
            this.duration = duration;
            this.slowMotionType = videoType;
            this.fps = realFps;
            this.sections = new long[sectionSize][2];
            if (realFps == SUPPORT_SLOW_MOTION_FPS_120) {
                speedMultiplier = 4;
            } else if (realFps == SUPPORT_SLOW_MOTION_FPS_240) {
                speedMultiplier = 8;
            } else if (realFps == SUPPORT_SLOW_MOTION_FPS_480) {
                speedMultiplier = 16;
            }
        }

        /**
         * is full ange slow motion.
         *
         * @param duratioin duration.
         * @return true if the full range slow motion.
         */
        public boolean isFullRangeSlowMotion(long duratioin) {
            // full ange slow motion
            return sections.length == 1 && sections[0][RANG_START] == 0 && sections[0][RANG_END] == duratioin;
        }

        /**
         * get SlowMotionFPS.
         * PUBLIC METHOD
         *
         * @return float - fps.
         */
        public float getSlowMotionFPS() {
            return fps;
        }

        /**
         * get SlowMotionVideoType.
         * PUBLIC METHOD
         *
         * @return TYPE_NORMAL,TYPE_HFR or TYPE_HSR.
         */
        public int getSlowMotionType() {
            return slowMotionType;
        }

        /**
         * get Tag.
         * PUBLIC METHOD
         *
         * @return Tag.
         */
        public String getTag() {
            return tag;
        }

        /**
         * get RangeCount.
         * PUBLIC METHOD
         *
         * @return count.
         */
        public int getRangeCount() {
            return sections.length;
        }

        /**
         * get Section Position.
         * PUBLIC METHOD
         *
         * @return position.
         */
        public long getSectionPosition(int pointIndex, int index) {
            // pointIndex picks the section row and index picks RANG_START or RANG_END;
            // out-of-range values throw.
            return sections[pointIndex][index];
        }

        /**
         * videoTypeToString.
         * PUBLIC METHOD
         *
         * @param videoType videoType.
         * @return string.
         */
        public static String videoTypeToString(int videoType) {
            // Used by toString; any value other than the three types gives "UNKNOWN".
            switch (videoType) {
                case SlowMotion.TYPE_HSR:
                    return "SLOW_MOTION_HSR";

                case SlowMotion.TYPE_HFR:
                    return "SLOW_MOTION_HFR";

                case SlowMotion.TYPE_NORMAL:
                    return "NORMAL";

                default:
                    return "UNKNOWN";
            }
        }

        /**
         * mapSlowMotionTime.
         * PUBLIC METHOD
         *
         * @param originalTime originalTime.
         * @return time.
         */
        public long mapSlowMotionTime(long originalTime) {
            // Normal videos and rates without a multiplier return the time unchanged, while an
            // empty section array returns 0.
            final int realSpeed = speedMultiplier;
            if (slowMotionType == TYPE_NORMAL || realSpeed == 0) {
                return originalTime;
            }

            if (sections.length < 1) {
                return 0;
            }

            // Here we only handle videos with up to two clips.
            long range0Start = sections[0][RANG_START];
            long range0End = sections[0][RANG_END];
            // For HFR, the section keeps its recorded length and time outside it is divided by the
            // multiplier; with section [8, 16] and multiplier 4, slowMotionStart is 2 and
            // slowMotionEnd is 10, so 4 maps to 1, 12 maps to 12 - 8 + 2 = 6, and 20 maps to 8 +
            // (20 - 16 + 8) / 4 = 11.
            if (slowMotionType == TYPE_HFR) {
                final long slowMotionStart = (long) (range0Start / (float) realSpeed);
                final long slowMotionEnd = slowMotionStart + range0End - range0Start;
                if (range0Start > 0 && originalTime <= range0Start) {
                    return (long) (originalTime / (float) realSpeed);
                } else if (range0End > 0 && originalTime <= range0End) {
                    return originalTime - range0Start + slowMotionStart;
                } else if (originalTime >= slowMotionEnd) {
                    return range0End - range0Start + (long) ((originalTime - range0End + range0Start)
                            / (float) realSpeed);
                } else {
                    return 0;
                }
            } else {
                // For HSR, every section is stretched by the multiplier and time outside keeps its
                // length; a missing second row is read as 0, 0, which adds nothing to the shift.
                long range1Start = 0;
                long range1End = 0;
                if (sections.length >= 2) {
                    range1Start = sections[1][RANG_START];
                    range1End = sections[1][RANG_END];
                }
                if (range0Start > 0 && originalTime <= range0Start) {
                    return originalTime;
                }
                if (range0End > 0
                        && originalTime <= range0End) {
                    // Inside the first section, each unit past its start gains multiplier - 1
                    // extra units; with section [2, 4] and multiplier 4, 3 maps to 3 + 1 * 3 = 6.
                    return originalTime + (originalTime - range0Start) * (realSpeed - 1);
                }

                // shiftTime gathers the first section's span plus the part of the second section
                // that lies before the time; multiplied by multiplier - 1 it is the added length.
                // With section [2, 4], multiplier 4 and no second section, 6 maps to 6 + 2 * 3 =
                // 12.
                long shiftTime = 0;
                if (range1Start > 0 && originalTime <= range1Start) {
                    shiftTime = range0End - range0Start + range1Start;
                } else if (range1End > 0
                        && originalTime <= range1End) {
                    shiftTime = range0End - range0Start + originalTime;
                } else {
                    shiftTime = range0End - range0Start + range1End;
                }
                // Subtracting the second start turns the absolute times picked above into the
                // covered length of the second section; the first branch added range1Start only so
                // that this cancels it.
                shiftTime -= range1Start;
                shiftTime = shiftTime * (realSpeed - 1);
                return originalTime + shiftTime;
            }
        }

        /**
         * reflectSlowMotionTime.
         * PUBLIC METHOD
         *
         * @param timeRatio timeRatio.
         * @return time.
         */
        public long reflectSlowMotionTime(float timeRatio) {
            // Normal videos scale the ratio against the plain duration. Otherwise the ratio is
            // applied to the converted full length and then inverted; for example HSR with section
            // [2, 4], multiplier 4 and duration 8 converts to 14, ratio 0.5 gives 7, and
            // reflecting 7 gives (7 + 2 * 3) / 4 = 3.
            if (slowMotionType == TYPE_NORMAL || speedMultiplier == 0) {
                return (long) (timeRatio * (float) duration);
            }

            final long slowMotionVideoDuration = (long) (timeRatio * (float) mapSlowMotionTime(duration));
            final long originTime = reflectSlowMotionTime(slowMotionVideoDuration);
            return originTime;
        }

        /**
         * reflectSlowMotionTime.
         * PUBLIC METHOD
         *
         * @param originalTime originalTime.
         * @return time.
         */
        public long reflectSlowMotionTime(long originalTime) {
            final int realSpeed = speedMultiplier;
            if (slowMotionType == TYPE_NORMAL || realSpeed == 0) {
                return originalTime;
            }

            // Unlike mapSlowMotionTime, an empty section array returns the time unchanged rather
            // than 0.
            if (sections.length < 1) {
                return originalTime;
            }

            // Here we only handle videos with up to two clips.
            long range0Start = sections[0][RANG_START];
            long range0End = sections[0][RANG_END];
            // Inverts the HFR conversion: with section [8, 16] and multiplier 4, 1 gives 4, 6
            // gives 6 - 2 + 8 = 12, and 11 gives (11 - 10) * 4 + 16 = 20; a section starting at 0
            // makes slowMotionStart 0, so the first branch is skipped.
            if (slowMotionType == TYPE_HFR) {
                final long slowMotionStart = (long) (range0Start / (float) realSpeed);
                final long slowMotionEnd = slowMotionStart + range0End - range0Start;
                if (slowMotionStart > 0 && originalTime <= slowMotionStart) {
                    return originalTime * realSpeed;
                } else if (originalTime <= slowMotionEnd) {
                    return (originalTime - slowMotionStart + range0Start);
                } else {
                    return (originalTime - slowMotionEnd) * realSpeed + range0End;
                }
            } else {
                long range1Start = 0;
                long range1End = 0;
                if (sections.length >= 2) {
                    range1Start = sections[1][RANG_START];
                    range1End = sections[1][RANG_END];
                }
                if (range0Start > 0 && originalTime <= range0Start) {
                    return originalTime;
                }
                long shiftTime = 0;
                // Each bound is a section end moved by the extra length of the sections up to it,
                // which is where that end lands after conversion; results inside a stretched
                // section use integer division, so values that mapSlowMotionTime did not produce
                // round down, for example 7 with section [2, 4] and multiplier 4 gives 3.
                if (range0End > 0
                        && originalTime <= range0End + ((range0End - range0Start) * (realSpeed - 1))) {
                    return (originalTime + range0Start * (realSpeed - 1)) / realSpeed;
                } else if (range1Start > 0
                        && originalTime <= range1Start + ((range0End - range0Start) * (realSpeed - 1))) {
                    // Between the sections, only the first section's extra length is removed.
                    return originalTime - ((range0End - range0Start) * (realSpeed - 1));
                } else if (range1End > 0
                        && originalTime <= range1End + ((range0End - range0Start + range1End - range1Start)
                        * (realSpeed - 1))) {
                    // Inside the second section the conversion gave time * multiplier plus (first
                    // span - second start) * (multiplier - 1), so that term is removed before
                    // dividing.
                    originalTime = (originalTime - ((range0End - range0Start - range1Start) * (realSpeed - 1)));
                    return originalTime / realSpeed;
                } else {
                    // After all sections, both sections' extra length is removed; with section [2,
                    // 4] and multiplier 4, 12 gives 12 - 6 = 6.
                    shiftTime = (range0End - range0Start + range1End - range1Start) * (realSpeed - 1);
                    originalTime = originalTime - shiftTime;
                }
                return originalTime;
            }
        }

        @NonNull
        @Override
        public String toString() {
            if (slowMotionType == TYPE_NORMAL) {
                return "[INVALID_SLOW_MOTION]";
            }

            final StringBuilder builder = new StringBuilder("[");
            builder.append(videoTypeToString(slowMotionType));
            builder.append("@").append(fps).append("fps:");

            final int count = sections.length;
            for (int i = 0; i < count; ++i) {
                builder.append("(").append(sections[i][RANG_START]);
                builder.append(", ").append(sections[i][RANG_END]).append(")");
                builder.append("-");
            }

            // Drops the "-" left after the last section; with no sections nothing is removed.
            if (count > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            return builder.toString();
        }

        /**
         * Collects the fields and ranges parseSlowMotion decides on; build sizes the sections
         * array from however many ranges were added.
         */
        public static class SlowMotionBuilder {
            /**
             * Insertion order becomes section order; no sorting or overlap check is done.
             */
            public List<long[]> ranges = new LinkedList<long[]>();
            public int fps = 0;
            public int slowMotionType = TYPE_NORMAL;
            public String tag = "";
            public long duration = 0;

            /**
             * addRange.
             * PUBLIC METHOD
             *
             * @param start start.
             * @param end   end.
             * @return SlowMotionBuilder.
             */
            public SlowMotionBuilder addRange(long start, long end) {
                // Stores a new two-element array; duplicate or reversed ranges are kept as given.
                ranges.add(new long[]{start, end});
                return this;
            }

            /**
             * build.
             * PUBLIC METHOD
             *
             * @return SlowMotion.
             */
            public SlowMotion build() {
                // n may be 0, which gives a SlowMotion with no sections.
                final int n = ranges.size();
                final SlowMotion sm = new SlowMotion(tag, slowMotionType, duration, fps, n);
                for (int i = 0; i < n; ++i) {
                    // The builder's arrays become the rows directly, replacing the zero rows the
                    // constructor allocated.
                    sm.sections[i] = ranges.get(i);
                }
                // Clearing lets the builder be reused, but tag, duration, fps and type keep their
                // values for the next build.
                ranges.clear();
                return sm;
            }
        }
    }
}
