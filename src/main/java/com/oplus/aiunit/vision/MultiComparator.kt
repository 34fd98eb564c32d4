/*
 * Provides one Comparator class whose integer mode, fixed at construction, picks among seventeen
 * ordering rules for palette swatches, popup items, numbers, locations, tasks, cloud-sync
 * metadata, reflected fields, map entries and player types. The companion holds one shared
 * instance per mode, and mode is the only state, so an instance can be reused across sorts. Each
 * compare call casts both arguments to the type its mode expects, so an argument of another type
 * throws ClassCastException. Several branches start from a default result of 1 and return it when
 * none of their rules decides.
 */
package com.oplus.aiunit.vision

import androidx.palette.graphics.Palette
import com.garberex.appcompat.colorpicker.COUIColorPickerUtils
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.oplus.gallery.business_lib.cloud.TransferPriority
import com.oplus.gallery.business_lib.model.data.location.api.MultiLocation
import com.oplus.gallery.foundation.gstartup.task.Task
import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData
import com.oplus.gallery.framework.abilities.gcloudsync.task.GFileTransferTask
import com.oplus.tbl.exoplayer2.Format
import com.oplus.tbl.exoplayer2.metadata.mp4.SlowMotionData
import com.oplus.tbl.exoplayer2.trackselection.BaseTrackSelection
import com.oplus.tbl.exoplayer2.trackselection.DefaultTrackSelector
import com.oplus.tbl.exoplayer2.upstream.cache.CacheSpan
import com.oplus.tbl.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.soldalix.classifier.postprocess.FrequencyPostProcessor
import java.lang.reflect.Field
import java.util.Collections

class MultiComparator(@JvmField val mode: Int) : Comparator<Any?> {
    /**
     * 多功能比较器，根据不同的mode比较两个对象
     */
    companion object {
        /**
         * Each field is a shared instance bound to one mode; modes 0 to 15 select their own
         * branch, and 16, like any other value, falls to the last branch.
         */
        @JvmField
        val paletteSwatchComparator = MultiComparator(0)

        @JvmField
        val popupListItemComparator = MultiComparator(1)

        @JvmField
        val doubleComparator = MultiComparator(2)

        @JvmField
        val addressInfoComparator = MultiComparator(3)

        @JvmField
        val geoPositionComparator = MultiComparator(4)

        @JvmField
        val taskPriorityComparator = MultiComparator(5)

        @JvmField
        val transferTaskComparator = MultiComparator(6)

        @JvmField
        val fileMetaDataComparator = MultiComparator(7)

        @JvmField
        val fieldNameComparator = MultiComparator(8)

        @JvmField
        val entryValueDescComparator = MultiComparator(9)

        @JvmField
        val intervalOverlapComparator = MultiComparator(10)

        @JvmField
        val slowMotionSegmentComparator = MultiComparator(11)

        @JvmField
        val formatComparator = MultiComparator(12)

        @JvmField
        val trackGroupIdComparator = MultiComparator(13)

        @JvmField
        val integerComparator = MultiComparator(14)

        @JvmField
        val cacheSpanComparator = MultiComparator(15)

        /**
         * Orders Map.Entry<String, Float> items through FrequencyPostProcessor.compareByScoreDesc.
         */
        @JvmField
        val mapEntryComparator = MultiComparator(16)
    }

    /** Compares two objects and returns a value indicating their relative order.
     * This function contains multiple implementations, and the appropriate one is selected based on the mode value.
     *
     * @param obj The first object to be compared.
     * @param obj2 The second object to be compared.
     * @return Returns an integer that indicates the relative order between the two objects.
     *         - Returns a positive number if obj should come after obj2.
     *         - Returns a negative number if obj should come before obj2.
     *         - Returns 0 if obj and obj2 are considered equal.
     * @see [mode] Determines which implementation of the function to use.
     */
    override fun compare(obj: Any?, obj2: Any?): Int {
        // Default result returned by modes 3, 4, 6 and 10 when no rule decides, so those branches
        // can report "after" but do not all report a tie.
        var priority = 1
        when (mode) {
            // Modes 0, 1 and 11 to 15 only cast both arguments and pass them to a static method of
            // the named class, so their ordering comes from that method.
            0 -> return COUIColorPickerUtils.a(obj as Palette.Swatch?, obj2 as Palette.Swatch?)
            1 -> return COUIPopupListWindow.b(obj as PopupListItem?, obj2 as PopupListItem?)
            2 -> return (obj as Double).compareTo(obj2 as Double)
            3 -> {
                val info = obj as MultiLocation.AddressInfo?
                val info2 = obj2 as MultiLocation.AddressInfo?
                if (info === info2) {
                    priority = 0
                } else if (info2 == null) {
                    priority = -1
                } else if (info != null) {
                    priority = Integer.compare(info2.mCount, info.mCount)
                }
                return priority
            }
            4 -> {
                // Ascending by timestamp; a null obj2 gives -1, and a null obj with a non-null
                // obj2 returns the default 1.
                val position = obj as MultiLocation.GeoPosition?
                val position2 = obj2 as MultiLocation.GeoPosition?
                if (position === position2) {
                    priority = 0
                } else if (position2 == null) {
                    priority = -1
                } else if (position != null) {
                    priority = java.lang.Long.compare(position.timestamp, position2.timestamp)
                }
                return priority
            }
            // Lower executePriority values sort first.
            5 -> return (obj as Task).executePriority.value - (obj2 as Task).executePriority.value
            6 -> {
                val task1 = obj as GFileTransferTask
                val task2 = obj2 as GFileTransferTask
                // With equal priorityType, MAX tasks put the newer createTime first, while other
                // tasks put normal files before big ones and then the older createTime first.
                if (task1.priorityType === task2.priorityType) {
                    if (task1.priorityType === TransferPriority.MAX) {
                        priority = task2.createTime.compareTo(task1.createTime)
                    } else {
                        val isBigFile = task1.file.isBigFile
                        // Normal files come before big files, otherwise older tasks come first
                        if (isBigFile != task2.file.isBigFile) {
                            // A big obj paired with a normal obj2 keeps the default 1, so it sorts
                            // after.
                            if (!isBigFile) {
                                priority = -1
                            }
                        } else {
                            priority = task1.createTime.compareTo(task2.createTime)
                        }
                    }
                } else {
                    // The higher value, the higher priority
                    priority = task2.priorityType.value.compareTo(task1.priorityType.value)
                }
                return priority
            }
            // Ascending by localFileStatus.
            7 -> return (obj as GFileMetaData).localFileStatus - (obj2 as GFileMetaData).localFileStatus
            // Sorts reflected fields by name, ignoring case.
            8 -> return (obj as Field).name.compareTo((obj2 as Field).name, ignoreCase = true)
            9 -> {
                // Descending order by value
                return -((obj as Map.Entry<*, *>).value as Int).compareTo((obj2 as Map.Entry<*, *>).value as Int)
            }
            10 -> {
                // Each value is an IntArray whose even indices go to the starts lists and odd
                // indices to the ends lists; each array needs at least two elements, or
                // Collections.min and max throw on an empty list.
                val intervals = (obj as Map.Entry<*, *>).value as IntArray
                val intervals2 = (obj2 as Map.Entry<*, *>).value as IntArray
                val starts = ArrayList<Int>()
                val ends = ArrayList<Int>()
                val starts2 = ArrayList<Int>()
                val ends2 = ArrayList<Int>()
                for (index in intervals.indices) {
                    if (index % 2 == 0) {
                        starts.add(intervals[index])
                    } else {
                        ends.add(intervals[index])
                    }
                }
                for (index in intervals2.indices) {
                    if (index % 2 == 0) {
                        starts2.add(intervals2[index])
                    } else {
                        ends2.add(intervals2[index])
                    }
                }
                val max = Collections.max(ends)
                val max2 = Collections.max(ends2)
                val min = Collections.min(ends)
                val min2 = Collections.min(ends2)
                // Overlap of the two odd-index spans [min, max], clamped to zero when they are
                // disjoint.
                val overlap = Math.min(max, max2) - Math.max(min, min2)
                val clampedOverlap = if (overlap >= 0) overlap else 0
                val min4 = Collections.min(starts)
                val min5 = Collections.min(starts2)
                // Odd-indexed ranges overlapping by at least 60%: order by the smallest even-indexed value,
                // otherwise by the smallest odd-indexed value
                val isBefore = if (clampedOverlap / (Math.min(max - min, max2 - min2) + 1e-07) >= 0.6) {
                    min4 < min5
                } else {
                    min < min2
                }
                // Returns only -1 or 1, never 0, so two entries with the same values still get an
                // order.
                return if (isBefore) -1 else priority
            }
            11 -> return SlowMotionData.Segment.c(obj as SlowMotionData.Segment?, obj2 as SlowMotionData.Segment?)
            12 -> return BaseTrackSelection.a(obj as Format?, obj2 as Format?)
            13 -> return DefaultTrackSelector.b(obj as Int?, obj2 as Int?)
            14 -> return DefaultTrackSelector.a(obj as Int?, obj2 as Int?)
            15 -> return LeastRecentlyUsedCacheEvictor.a(obj as CacheSpan?, obj2 as CacheSpan?)
            else -> return FrequencyPostProcessor.compareByScoreDesc(
                obj as Map.Entry<String, Float>?,
                obj2 as Map.Entry<String, Float>?
            )
        }
    }
}
